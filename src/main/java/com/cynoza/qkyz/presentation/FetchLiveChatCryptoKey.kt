/*
 * Fetches a room's chat crypto key, stores it in the model's per-room cache and publishes it as
 * the current key.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveChatCryptoKey
import kotlinx.coroutines.CoroutineScope

/**
 * 拉聊天密钥并按房间缓存。无回退逻辑：失败时不写入。
 */
suspend fun CoroutineScope.fetchLiveChatCryptoKey(model: KLiveViewModel, roomId: String) {
    try {
        val url = "${HostManager.currentHost}/api" + "/live/chat/key"
        Get<LiveChatCryptoKey>(url) { param("chatroom_id", roomId) }.await()
            .also {
                model.liveChatCryptoKeyCache[roomId] = it
                model.liveChatCryptoKey.value = it
            }
    } finally {
        // Runs on failure too, and clears the loading marker only if no other room's load has
        // replaced it.
        if (model.liveChatCryptoKeyLoadingRoom == roomId) model.liveChatCryptoKeyLoadingRoom = ""
    }
}
