/*
 * Adapts the view model's permissionSession call into a plain String-returning function.
 */
package com.cynoza.qkyz.presentation

private class PermissionSessionLoader(
    private val receiver: KChatViewModel
) : () -> String {
    override fun invoke(): String = receiver.permissionSession()
}
