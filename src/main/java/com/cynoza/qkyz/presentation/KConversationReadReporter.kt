/*
 * Merges read reports per identity, type and target. The first markRead for a key launches one
 * coroutine that sends. Later calls only raise the stored seq, which that coroutine picks up after
 * each send until nothing newer arrived or identity() changed.
 */
package com.cynoza.qkyz.presentation

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 按会话合并已读上报。网络请求串行执行，且只发送最后看到的消息 seq。
 */
class KConversationReadReporter<S>(
    private val scope: CoroutineScope,
    private val identity: () -> S,
    private val send: suspend (type: String, targetId: String, seq: Long) -> Unit,
    private val changed: () -> Unit,
    private val acknowledged: (type: String, targetId: String, seq: Long) -> Unit = { _, _, _ -> },
) {
    // Including owner keeps seqs from different identities from ever being merged.
    private data class Key<out S>(val owner: S, val type: String, val target: String)

    private val pending = mutableMapOf<Key<S>, Long>()

    fun markRead(type: String, target: String, seq: Long) {
        if (type !in listOf("private", "group") || target.isBlank() || seq <= 0L) return
        val key = Key(identity(), type, target)
        val previous = pending[key]
        pending[key] = maxOf(previous ?: 0L, seq)
        /**
         * An existing entry means a coroutine is already sending for this key, so only the raised
         * seq is kept.
         */
        if (previous != null) return
        scope.launch {
            try {
                if (identity() != key.owner) return@launch
                var reported = pending[key] ?: return@launch
                while (true) {
                    send(type, target, reported)
                    if (identity() != key.owner) break
                    acknowledged(type, target, reported)
                    changed()
                    // For example, if 9 arrives while 5 is being sent, the loop sends 9 next; if
                    // pending still holds 5, it stops.
                    if (pending[key] == reported || identity() != key.owner) break
                    reported = pending[key] ?: break
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // 上报失败时直接放弃，下次标记已读时会重新上报
            } finally {
                // The entry is removed after success or failure, so the next markRead launches a
                // new coroutine.
                pending.remove(key)
            }
        }
    }
}
