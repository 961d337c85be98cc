/*
 * Loads the private-chat permission for one peer within the current session and sends every state
 * change to the publish callback. load starts a coroutine through launchRequest that fetches with
 * one retry under an overall timeout. The generation counter, the peer and the session string
 * together decide whether a finished request may still write its result. acceptSendResult lets a
 * permission returned by a send replace the state directly, and current returns an empty state
 * whenever the peer or session no longer match.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.ImPrivateAllow
import com.dorvetor.qyty.data.PrivateChatPermissionPhase
import com.dorvetor.qyty.data.PrivateChatPermissionState
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The default nowMillis is derived from System.nanoTime, so the two-second reuse check measures
 * elapsed time and is not affected by wall-clock changes.
 */
internal class KPrivateChatPermissionLoader(
    private val launchRequest: ((suspend CoroutineScope.() -> Unit) -> Job),
    private val currentSession: () -> String,
    private val fetch: suspend (Long) -> ImPrivateAllow,
    private val publish: (PrivateChatPermissionState) -> Unit,
    private val onFailure: (Long, Exception) -> Unit = { _, _ -> },
    private val retryDelay: suspend () -> Unit = { delay(750L) },
    private val nowMillis: () -> Long = { System.nanoTime() / 1_000_000L },
    private val requestTimeoutMillis: Long = 15_000L
) {
    var state: PrivateChatPermissionState = PrivateChatPermissionState()
        private set

    // A request captures this value when it starts and ignores its own result once load or
    // acceptSendResult has incremented it.
    private var generation = 0L
    private var peer = 0L
    private var session = ""
    private var job: Job? = null
    private var loadedAt = 0L

    fun current(peer: Long): PrivateChatPermissionState {
        // Returns an empty state for the requested peer rather than a stale one, for example after
        // the session has changed since the last load.
        return if (peer <= 0L || peer != this.peer || session.isBlank() || session != currentSession()) {
            PrivateChatPermissionState(peer)
        } else {
            state
        }
    }

    fun load(peer: Long, force: Boolean = false) {
        val nextSession = currentSession()
        if (this.peer == peer && session == nextSession && !force) {
            // A repeated call while a request for the same peer and session is still running is
            // dropped.
            if (state.phase == PrivateChatPermissionPhase.LOADING && job?.isActive == true) return
            // A ready state younger than two seconds is reused.
            if (state.isReady && nowMillis() - loadedAt in 0L until 2_000L) return
        }

        // The increment and cancel happen before the peer and session check, so even an invalid
        // peer invalidates any running request.
        val requestId = ++generation
        job?.cancel()
        this.peer = peer
        session = nextSession
        if (peer <= 0L || nextSession.isBlank()) {
            emit(PrivateChatPermissionState(peer))
            return
        }

        emit(PrivateChatPermissionState(peer, PrivateChatPermissionPhase.LOADING))
        job = launchRequest {
            try {
                // Yields null only when the whole sequence, including retryDelay, exceeds
                // requestTimeoutMillis; every other exit returns true.
                val completed = withTimeoutOrNull(requestTimeoutMillis) {
                    repeat(2) { attempt ->
                        if (!accepts(requestId, peer, nextSession)) return@withTimeoutOrNull true
                        try {
                            val permission = fetch(peer)
                            // The IllegalStateException thrown by check is caught below like any
                            // fetch failure, so a mismatched response is also retried once.
                            check(permission.toUid == peer) { "Permission response peer mismatch" }
                            if (accepts(requestId, peer, nextSession)) {
                                loadedAt = nowMillis()
                                emit(PrivateChatPermissionState(peer, PrivateChatPermissionPhase.READY, permission))
                            }
                            return@withTimeoutOrNull true
                        } catch (error: CancellationException) {
                            // Rethrown so that cancel() and the timeout end the loop instead of
                            // counting as a failed attempt.
                            throw error
                        } catch (error: Exception) {
                            if (!accepts(requestId, peer, nextSession)) return@withTimeoutOrNull true
                            // The first failure is retried after retryDelay, the second one is reported.
                            if (attempt != 0) {
                                emit(PrivateChatPermissionState(peer, PrivateChatPermissionPhase.FAILED))
                                onFailure(peer, error)
                            } else {
                                retryDelay()
                            }
                        }
                    }
                    true
                }
                if (completed == null && accepts(requestId, peer, nextSession)) {
                    emit(PrivateChatPermissionState(peer, PrivateChatPermissionPhase.FAILED))
                    onFailure(peer, TimeoutException("Private permission query timed out"))
                }
            } finally {
                // If the coroutine ends while still LOADING and no newer request has taken over,
                // for example after cancellation, the state falls back to empty.
                if (accepts(requestId, peer, nextSession) && state.phase == PrivateChatPermissionPhase.LOADING) {
                    emit(PrivateChatPermissionState(peer))
                }
            }
        }
    }

    fun acceptSendResult(receiver: Long, sendToken: String, sendPermission: ImPrivateAllow) {
        // A result is accepted only for the tracked peer, with a token equal to both the stored
        // session and the current session.
        if (receiver != peer || sendPermission.toUid != receiver || sendToken.isBlank() ||
            sendToken != session || sendToken != currentSession()
        ) {
            return
        }
        // Incrementing generation makes any in-flight fetch discard its result, so an older query
        // cannot overwrite this permission.
        generation++
        job?.cancel()
        loadedAt = nowMillis()
        emit(PrivateChatPermissionState(receiver, PrivateChatPermissionPhase.READY, sendPermission))
    }

    private fun emit(value: PrivateChatPermissionState) {
        state = value
        publish(value)
    }

    private fun accepts(requestId: Long, expectedPeer: Long, expectedSession: String): Boolean {
        // Comparing with currentSession() discards results after a session change even when load
        // was not called again.
        return requestId == generation && peer == expectedPeer && session == expectedSession &&
            expectedSession == currentSession()
    }
}
