/*
 * Sends the chosen avatar id to the server and, once the request returns, marks success on the
 * model's upAvatarResult.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.upAvatar(model: KMineViewModel, id: Int) {
    Post<String>(HostManager.currentHost + "/api" + "/user/avatar") {
        param("id", id)
    }.await()
    model.upAvatarResult.value = true
}
