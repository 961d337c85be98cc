/*
 * Runs the permission fetch inside a fresh coroutineScope and returns its result.
 */
package com.cynoza.qkyz.presentation

import kotlinx.coroutines.coroutineScope

private suspend fun permissionLoader(toUid: Long): Any? = coroutineScope {
    fetchPermissionAllowed(toUid)
}
