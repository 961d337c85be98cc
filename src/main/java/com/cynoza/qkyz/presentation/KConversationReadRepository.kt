package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MessageConversation
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope

internal object KConversationReadRepository {
    /**
     * SupervisorJob keeps one failed report from cancelling the scope and every other pending
     * report.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var revision = 0L
    /**
     * Identity and host together define the owner, so a switch of account or host clears all
     * acknowledgements.
     */
    private val state = KConversationReadState(::stateSnapshot)
    private val reporter = KConversationReadReporter(
        scope = scope,
        identity = ::reporterSnapshot,
        send = { type, targetId, beforeMs ->
            coroutineScope {
                // The host is read on every request, so a report goes to whichever host is current
                // when it is sent.
                Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/message" + "/conversations/read") {
                    param("type", type)
                    param("targetId", targetId)
                    param("beforeMs", beforeMs)
                }.await()
            }
        },
        changed = ::notifyChanged,
        acknowledged = state::acknowledge
    )

    private fun stateSnapshot(): Pair<AccountIdentity?, String?> {
        return UserCache.getInstance().identitySnapshot() to HostManager.getAuthenticatedHostOrCurrent()
    }

    private fun reporterSnapshot(): Pair<AccountIdentity?, String?> {
        return UserCache.getInstance().identitySnapshot() to HostManager.getAuthenticatedHostOrCurrent()
    }

    fun getRevision(): Long = revision

    fun markRead(type: String, targetId: String, beforeMs: Long) {
        // Logged-out calls are dropped, so nothing is sent and no acknowledgement is recorded.
        if (!UserCache.getInstance().isLogin()) return
        reporter.markRead(type, targetId, beforeMs)
    }

    fun unread(conversation: MessageConversation, fallbackUnread: Int = 0, fallbackUpdatedAt: Long = 0L): Int {
        return state.unread(conversation, fallbackUnread, fallbackUpdatedAt)
    }

    fun notifyChanged() {
        // Readers that cache the result of getRevision can compare it to spot any change.
        revision += 1
        KMessageHomeRepository.invalidate()
        KFlowEvent.postNow(MessageUnreadChangedEvent)
    }
}
