package com.cynoza.qkyz.presentation

import androidx.lifecycle.viewModelScope
import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.ImPrivateAllow
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.launch

class KChatViewModel : SMMViewModel<ChatState, ChatInput, ChatSideEffect>(ChatState()) {
    val permissionLoader =
        KIdentityPrivateAllowLoader(
            identityLoader = { identity ->
                identity?.let {
                    // The owner's own allowance is looked up by passing its own uid as the peer; a
                    // null identity yields null without a lookup.
                    CachedPrivateMessageProvider.getPrivateAllow(it, it.uid)
                }
            },
            peerLoader = { identity, toUid, force ->
                CachedPrivateMessageProvider.getPrivateAllow(identity, toUid, forceNetwork = force)
            },
            isOwnerActive = ::currentOwner,
            onPermissionUpdate = { allow -> permission.value = allow },
        )

    fun setBlock(owner: AccountIdentity, toUid: Long, blocked: Boolean) {
        viewModelScope.launch {
            Post<String>(HostManager.authenticatedHostOrCurrent + "/api/social" + "/private/block") {
                param("toUid", toUid)
                // The flag is sent as 1 or 0, not as true or false.
                param("blocked", if (blocked) 1 else 0)
            }.await()
            // The owner may have switched accounts while the request was running
            if (!currentOwner(owner)) return@launch
            val text = if (blocked) "\u5df2\u52a0\u5165\u9ed1\u540d\u5355" else "\u5df2\u79fb\u51fa\u9ed1\u540d\u5355"
            blockResult.value = Pair(blocked, text)
            blockState.value = blocked
        }
    }

    fun setPrivateMute(owner: AccountIdentity, toUid: Long, muted: Boolean, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            Post<String>(HostManager.authenticatedHostOrCurrent + "/api/social" + "/private/mute") {
                param("toUid", toUid)
                param("muted", if (muted) 1 else 0)
            }.await()
            // onResult is only ever called with true, and only while the same owner is active;
            // after an account switch the caller gets no callback at all.
            if (currentOwner(owner)) {
                onResult(true)
            }
        }
    }

    fun trackSend(owner: AccountIdentity, session: String, toUid: Long, content: String) {
        viewModelScope.launch {
            val allow = Post<ImPrivateAllow>(HostManager.authenticatedHostOrCurrent + "/api/social" + "/private/send") {
                param("toUid", toUid)
                // A blank content is left out entirely, so the request then carries only toUid.
                if (!content.isBlank()) {
                    param("content", content)
                }
            }.await()
            // Only apply the result if it still belongs to the active owner and session
            if (currentOwner(owner) && session == permissionSession()) {
                // The loader gets the send result before sendQuotaUpdate publishes it.
                permissionLoader.acceptSendResult(toUid, session, allow)
                sendQuotaUpdate.value = allow
            }
        }
    }
}
