/*
 * Marks notices of one type as read by posting to the message API. If the same account is still
 * current, it clears the home repository, refetches the home page and reports success.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope

/**
 * 标记消息已读的请求参数。
 *
 * ids 为空白时不传该参数。
 */
public fun noticesParamsBlock(type: String, ids: String): (BodyRequest.() -> Unit)? {
  return {
    param("type", type)
    if (!ids.isBlank()) {
      param("ids", ids)
    }
  }
}

suspend fun CoroutineScope.markNoticesReadRun(
    owner: AccountIdentity,
    model: KMessagePageViewModel,
    onResult: (Boolean) -> Unit,
    type: String,
    ids: String
) {
    val url = HostManager.getAuthenticatedHostOrCurrent() + "/api/message" + "/notices/read"
    val params = noticesParamsBlock(type, ids)
    Post<String>(url, block = params).await()
    // The account may have changed during the await, so stop before refreshing another identity's
    // data.
    if (!UserCache.instance.isCurrentIdentity(owner)) return
    KMessageHomeRepository.invalidate()
    model.fetchHome(true)
    // Checked again so that onResult fires only while the original account is still current.
    if (!UserCache.instance.isCurrentIdentity(owner)) return
    onResult(true)
}
