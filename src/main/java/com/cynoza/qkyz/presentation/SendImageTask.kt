/*
 * Posts one private image message to toUid. onResult(true) is called only if
 * model.currentOwner(owner) still holds after the request returns.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.ImPrivateAllow
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.sendImage(
    model: KChatViewModel,
    owner: AccountIdentity,
    onResult: (Boolean) -> Unit,
    toUid: Long,
    imageUrl: String,
) {
    // The host is read from HostManager on each call, and the fixed send-image path is appended to
    // it.
    val path = HostManager.authenticatedHostOrCurrent + "/api/social" + "/private/send-image"
    fun addSendParams(toUid: Long, url: String, config: BodyRequest) {
        config.param("toUid", toUid)
        config.param("imageUrl", url)
    }
    val deferred = Post<ImPrivateAllow>(path) {
        addSendParams(toUid, imageUrl, this)
    }
    deferred.await()
    // The result is dropped if the owner check fails once the request has finished.
    if (model.currentOwner(owner))
        onResult(true)
}
