/*
 * Loads the crypto key for a private chat with one user, caches it per user and publishes it, but
 * only if the account and key version are still current. The finally block clears the loading
 * target even when the request fails, under the same check, so a newer load's marker is left
 * alone.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.PrivateChatCryptoKey
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope

private class PrivateChatCryptoKeyAction(
    private val model: KChatViewModel,
    private val owner: AccountIdentity,
    private val version: Long,
    private val toUid: Long
) {
    suspend fun invoke(scope: CoroutineScope) {
        try {
            val path = HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/key"
            val key = scope.Get<PrivateChatCryptoKey>(path) {
                param("toUid", toUid)
            }.await()
            if (model.currentOwner(owner) && version == model.privateChatCryptoKeyVersion) {
                model.privateChatCryptoKeyCache[toUid] = key
                model.privateChatCryptoKey.value = key
            }
        } finally {
            if (model.currentOwner(owner) && version == model.privateChatCryptoKeyVersion) {
                model.privateChatCryptoKeyLoadingTarget = 0L
            }
        }
    }
}
