/*
 * Queues live-watch progress records in an outbox and posts them to the current host's
 * watch-report endpoint from a single background retry loop. submit stores a record and then
 * starts the loop. Each pass of the loop prunes the outbox, sends the entries that belong to the
 * current user's token hash, records each reply, and then backs off. One mutex guards both the
 * outbox and retryJob.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveWatchAck
import com.dorvetor.qyty.data.LiveWatchOutbox
import com.dorvetor.qyty.data.LiveWatchProgress
import com.dorvetor.tybase.cache.UserCache
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object KLiveWatchReporter {
    private const val MAX_ATTEMPTS = 12
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others launched in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    private val outbox = LiveWatchOutbox()
    private var retryJob: Job? = null
    /**
     * With no subscriber or a full buffer, tryEmit drops the pair instead of suspending the retry
     * loop.
     */
    val acknowledgements = MutableSharedFlow<Pair<LiveWatchProgress, LiveWatchAck>>(extraBufferCapacity = 8)

    fun ownerHash(): String {
        val token = UserCache.getInstance().identitySnapshot().token.toByteArray()
        val digest = MessageDigest.getInstance("SHA-256").digest(token)
        // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff, so the
        // result is always 64 lowercase hex characters.
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    fun retryPending() {
        scope.launch {
            startRetrying()
        }
    }

    suspend fun startRetrying() {
        mutex.withLock {
            // Keeps at most one retry loop running, so a call made while one is active does
            // nothing.
            if (retryJob?.isActive == true) {
                return
            }
            retryJob = scope.launch {
                var attempt = 0
                while (attempt < MAX_ATTEMPTS) {
                    val requestOwner = ownerHash()
                    val pending = mutex.withLock {
                        outbox.prune(System.currentTimeMillis())
                        // Only the current user's entries are sent. retryJob is cleared under the
                        // same lock that sees an empty list, so a later submit can start a fresh
                        // loop.
                        outbox.entries().filter { it.ownerTokenHash == requestOwner }.toList()
                            .also { if (it.isEmpty()) retryJob = null }
                    }
                    if (pending.isEmpty()) {
                        return@launch
                    }
                    for (item in pending) {
                        // If the token changed during a pass, sending the old owner's items stops,
                        // and the next pass reads the new hash.
                        if (ownerHash() != requestOwner) {
                            break
                        }
                        try {
                            val ack = coroutineScope {
                                Post<LiveWatchAck>("${HostManager.getCurrentHost()}/api/live/watch-report") {
                                    param("live_id", item.liveId)
                                    param("session_id", item.sessionId)
                                    param("started_ms", item.startedMs)
                                    param("ended_ms", item.endedMs)
                                    param("watched_ms", item.watchedMs)
                                    param("danmaku_count", item.danmakuCount)
                                    param("owner_token_hash", item.ownerTokenHash)
                                }.await()
                            }
                            mutex.withLock {
                                outbox.acknowledge(item, ack)
                            }
                            if (ownerHash() == requestOwner) {
                                acknowledgements.tryEmit(item to ack)
                            }
                        } catch (e: CancellationException) {
                            // Rethrown so that cancellation stops the loop instead of counting as
                            // a failed send.
                            throw e
                        } catch (e: Exception) {
                            // A failed send ends this pass, and the unsent items stay in the
                            // outbox for the next attempt.
                            break
                        }
                    }
                    // After pass 1 the wait is 5 s and after pass 12 it reaches 60 s, after which
                    // the loop ends and its job becomes inactive.
                    attempt++
                    // Linear backoff, capped at one minute
                    delay(minOf(60_000L, 5_000L * attempt))
                }
            }
        }
    }

    fun submit(progress: LiveWatchProgress) {
        // Records without a positive live id are ignored.
        if (progress.liveId <= 0) {
            return
        }
        scope.launch {
            mutex.withLock { outbox.put(progress, System.currentTimeMillis()) }
            // Called only after the put has released the mutex, because Mutex is not reentrant.
            startRetrying()
        }
    }
}
