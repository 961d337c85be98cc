/*
 * Posts a quit request for a group to the authenticated host, then reports success through the
 * callback.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import unnamed.UrlUtils

/** 退出群聊。 */
suspend fun CoroutineScope.quitGroup(groupId: Long, onResult: (success: Boolean) -> Unit){
    val path = "${UrlUtils.join(HostManager.getAuthenticatedHostOrCurrent(), "/api/social", "/groups")}/$groupId/quit"
    // 无 Body、无 Query，后端返回表示成功
    Post<String>(path).await()
    // Reached only if await returns, so a thrown error skips the callback.
    onResult(true)
}
