/*
 * Holds a private chat screen's state and makes its network calls: history, send permission, block
 * state, per-peer crypto keys, media URL refresh, mute, report and send tracking. Each call
 * captures the account identity when it starts. It publishes a result only if that identity is
 * still current, so replies from an earlier login are dropped. History and key loads also carry
 * version counters, so a newer request or a reset makes older replies be ignored.
 * bindCurrentAccount cancels every coroutine in viewModelScope and clears all per-account values
 * when the logged-in identity has changed.
 */
package com.cynoza.qkyz.presentation

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.screen.social.KTestCosMediaRefreshGate
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.PrivateChatCryptoKey
import com.dorvetor.qyty.data.PrivateChatPermissionState
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import com.dorvetor.qyty.data.ImPrivateAllow
import unnamed.MutableLiveValue

class KChatViewModel : KBaseViewModel() {
    /**
     * Captured at construction and replaced only by bindCurrentAccount; most calls check it before
     * starting and again before publishing.
     */
    private var screenOwner: AccountIdentity = UserCache.getInstance().identitySnapshot()
    val privatePermission = MutableLiveValue(PrivateChatPermissionState())
    /**
     * Permission queries go through the loader, which launches via this view model, tags work with
     * permissionSession and queries the allow endpoint for the peer. It publishes only while
     * screenOwner is current, and logs failures with just the peer and the exception class name.
     */
    private val permissionLoader = KPrivateChatPermissionLoader(
        launchRequest = { block -> launch(false, block = block) },
        currentSession = { permissionSession() },
        fetch = { peer -> coroutineScope { Get<ImPrivateAllow>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social/private/allow") { param("toUid", peer) }.await() } },
        publish = { state ->
            if (currentOwner()) privatePermission.setValue(state)
        },
        onFailure = { peerUid, error ->
            Log.w("ChatViewModel", "Private permission query failed: peer=$peerUid type=${error::class.java.simpleName}")
        },
    )
    val sendQuotaUpdate = MutableLiveValue<String?>()
    val sendQuotaError = MutableLiveValue<String?>()
    val blockState = MutableLiveValue<Boolean?>()
    val blockResult = MutableLiveValue<String?>()
    val historyMessages = MutableLiveValue<List<KMessageDto>?>()
    val privateChatCryptoKey = MutableLiveValue<PrivateChatCryptoKey?>()
    /**
     * Keys already fetched, keyed by peer uid; cleared on account change.
     */
    internal val privateChatCryptoKeyCache = mutableMapOf<Long, PrivateChatCryptoKey>()
    /**
     * Bumped by each key request and on account change; a reply whose captured version no longer
     * matches is discarded.
     */
    internal var privateChatCryptoKeyVersion = 0L
    /**
     * Peer whose key is being fetched, or 0 when none.
     */
    internal var privateChatCryptoKeyLoadingTarget = 0L
    /**
     * Incremented by each history fetch and when read tracking is deactivated, so only the latest
     * history reply is published.
     */
    internal var historyVersion = 0L
    internal val testMediaGate = KTestCosMediaRefreshGate()
    private var historyJob: Job? = null
    /**
     * Set by setReadOwner; markRead acts only while both identity and peer still match.
     */
    private var readOwner: AccountIdentity? = null
    private var readTarget = 0L

    fun bindCurrentAccount() {
        val owner = UserCache.getInstance().identitySnapshot()
        if (screenOwner == owner) return
        // Cancels every running child of viewModelScope, including the history job, before the
        // owner is swapped, so no old request can publish into the new account's state.
        viewModelScope.coroutineContext.cancelChildren()
        screenOwner = owner
        setReadOwner(0L, false)
        privateChatCryptoKeyCache.clear()
        // Also invalidates any key reply that is already in flight.
        privateChatCryptoKeyVersion += 1L
        privateChatCryptoKeyLoadingTarget = 0L
        privateChatCryptoKey.setValue(null)
        historyMessages.setValue(null)
        privatePermission.setValue(PrivateChatPermissionState())
        sendQuotaUpdate.setValue(null)
        sendQuotaError.setValue(null)
    }

    fun currentOwner(owner: AccountIdentity = screenOwner): Boolean =
        UserCache.getInstance().isCurrentIdentity(owner)

    fun currentPermission(peerUid: Long): PrivateChatPermissionState =
        permissionLoader.current(peerUid)

    fun setReadOwner(targetUid: Long, active: Boolean) {
        // Deactivating clears both target and owner, e.g. setReadOwner(42, false) sets readTarget
        // to 0, so markRead(42) returns early.
        readTarget = if (active) targetUid else 0L
        readOwner = if (active) UserCache.getInstance().identitySnapshot() else null
        if (!active) {
            // Bumping the version makes any in-flight history reply be ignored, in addition to
            // cancelling the job.
            historyVersion++
            historyJob?.cancel()
        }
    }

    fun markRead(targetUid: Long) {
        val owner = readOwner
        // Rejects an inactive screen, non-positive uids and any uid other than the active peer.
        if (owner == null || targetUid <= 0L || targetUid != readTarget) return
        if (!UserCache.getInstance().isCurrentIdentity(owner)) return
        // Records the read time in milliseconds for the "private" conversation, keyed by the uid
        // as text.
        KConversationReadRepository.markRead("private", targetUid.toString(), System.currentTimeMillis())
    }

    fun permissionSession(): String {
        val identity = UserCache.getInstance().identitySnapshot()
        if (identity.token.isBlank()) return ""
        // Combines generation and token, e.g. generation 3 with token abc gives "3|abc", so a
        // re-login with the same token still yields a different session.
        return "${identity.generation}|${identity.token}"
    }

    fun fetchHistory(targetUid: Long, limit: Int = 100) {
        val owner = UserCache.getInstance().identitySnapshot()
        // The version is taken before the old job is cancelled, so that job's failure handler sees
        // a mismatch and leaves historyMessages alone.
        val version = ++historyVersion
        historyJob?.cancel()
        historyJob = launch(false, { _ ->
            if (version == historyVersion) {
                UserCache.getInstance().withCurrentIdentity(owner) { historyMessages.setValue(null) }
            }
        }) {
            val messages = Get<List<KMessageDto>>(
                HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/history",
            ) {
                param("toUid", targetUid)
                param("limit", limit)
            }.await()
            // Publishes only if no newer fetch or deactivation happened in the meantime, through
            // withCurrentIdentity with the identity captured at the start.
            if (version == historyVersion) {
                UserCache.getInstance().withCurrentIdentity(owner) { historyMessages.setValue(messages) }
            }
        }
    }

    fun fetchAllow(peerUid: Long, force: Boolean = false) {
        if (!currentOwner()) return
        permissionLoader.load(peerUid, force)
    }

    fun fetchBlockState(toUid: Long) {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        launch(false) {
            val result = Get<Map<String, Boolean>>(
                HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/block",
            ) {
                param("toUid", toUid)
            }.await()
            // A missing or false "blocked" entry reports not blocked.
            if (currentOwner(owner)) blockState.setValue(result["blocked"] == true)
        }
    }

    fun setBlock(toUid: Long, block: Boolean) {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        launch(false) {
            Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/block") {
                param("toUid", toUid)
                param("block", block)
            }.await()
            // Publishes "ok:true" after blocking and "ok:false" after unblocking.
            if (currentOwner(owner)) blockResult.setValue("ok:$block")
        }
    }

    fun fetchPrivateChatCryptoKey(targetUid: Long, force: Boolean = false) {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        // A non-positive uid clears the published key and makes no request.
        if (targetUid <= 0L) {
            privateChatCryptoKey.setValue(null)
            return
        }
        // Example: at now = 1000 s, a key with expireAt 1050 fails 1050 > 1060 and is fetched
        // again, while expireAt 0 is always reused.
        if (!force) {
            // A cached key is reused unless it expires within the next minute.
            privateChatCryptoKeyCache[targetUid]?.takeIf { cached ->
                cached.expireAt <= 0L ||
                    cached.expireAt > System.currentTimeMillis() / 1000L + 60L
            }?.let { cached ->
                privateChatCryptoKey.setValue(cached)
                return
            }
            // A non-forced call for the peer that is already loading returns and relies on that
            // load to publish.
            if (privateChatCryptoKeyLoadingTarget == targetUid) return
        }
        // A forced call skips both checks and supersedes any in-flight load by taking a new
        // version.
        privateChatCryptoKeyLoadingTarget = targetUid
        val version = ++privateChatCryptoKeyVersion
        launch(false, { _ ->
            if (currentOwner(owner) && version == privateChatCryptoKeyVersion) {
                privateChatCryptoKeyLoadingTarget = 0L
                privateChatCryptoKey.setValue(null)
            }
        }) {
            val key = Get<PrivateChatCryptoKey>(
                HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/key",
            ) {
                param("toUid", targetUid)
            }.await()
            // Same guard as the failure path; a key is cached only when its reply is accepted.
            if (currentOwner(owner) && version == privateChatCryptoKeyVersion) {
                privateChatCryptoKeyLoadingTarget = 0L
                privateChatCryptoKeyCache[targetUid] = key
                privateChatCryptoKey.setValue(key)
            }
        }
    }

    fun refreshTestMediaUrls(
        messageId: Long,
        attachments: List<String>,
        privateMediaFileIds: List<String> = emptyList(),
        onDone: (Boolean) -> Unit,
    ) {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        val token = UserCache.getInstance().token
        if (messageId <= 0L || token.isBlank()) return
        // A key such as "abc|77" ties the gate entry to both the login token and the message.
        val requestKey = "$token|$messageId"
        // When the gate returns false, no request is made and onDone is not called.
        if (!testMediaGate.start(requestKey, attachments)) return
        // A failed request calls onDone(false); a failed or cancelled one also finishes the gate.
        launch(false, { if (currentOwner(owner)) onDone(false) }) {
            val urlMap = Get<Map<String, String>>(
                HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/media/urls",
            ) {
                param("messageId", messageId)
                // File ids are sent comma-joined, and only when some are given.
                if (privateMediaFileIds.isNotEmpty()) param("fileIds", privateMediaFileIds.joinToString(","))
            }.await()
            testMediaGate.finish(requestKey, privateMediaFileIds, urlMap)
            if (currentOwner(owner)) onDone(true)
        }.invokeOnCompletion { testMediaGate.finish(requestKey) }
    }

    fun setPrivateMute(peerUid: Long, muted: Boolean, onSuccess: (Boolean) -> Unit = {}) {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        launch(false, { _ ->
            if (currentOwner(owner)) onSuccess(false)
        }) {
            Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/mute") {
                param("peerUid", peerUid)
                param("muted", if (muted) 1 else 0)
            }.await()
            if (currentOwner(owner)) onSuccess(true)
        }
    }

    fun reportPrivate(toUid: Long, text: String, onDone: (Boolean) -> Unit) {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        launch(false, { _ ->
            if (currentOwner(owner)) onDone(false)
        }) {
            Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/report") {
                param("toUid", toUid)
                param("text", text)
            }.await()
            if (currentOwner(owner)) onDone(true)
        }
    }

    fun trackSend(peerUid: Long, content: String = "") {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        // The session is captured so that a reply arriving after a token change or re-login is
        // dropped, even if the identity check passes.
        val session = permissionSession()
        launch(false, { error ->
            if (currentOwner(owner) && session == permissionSession()) {
                // Uses the error's message, or a fixed fallback text when it has none, then forces
                // a fresh permission query for the peer.
                sendQuotaError.setValue(error.message ?: "发送失败")
                fetchAllow(peerUid, true)
            }
        }) {
            val quota = Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/send") {
                param("peerUid", peerUid)
                param("content", content)
            }.await()
            if (currentOwner(owner) && session == permissionSession()) sendQuotaUpdate.setValue(quota)
        }
    }

    fun trackSendImage(peerUid: Long, fileId: String, onDone: (Boolean) -> Unit = {}) {
        val owner = screenOwner
        if (!currentOwner(owner)) return
        // Failure reports false and success reports true, each only while the captured owner is
        // current.
        launch(false, { _ ->
            if (currentOwner(owner)) onDone(false)
        }) {
            Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/sendImage") {
                param("peerUid", peerUid)
                param("fileId", fileId)
            }.await()
            if (currentOwner(owner)) onDone(true)
        }
    }
}
