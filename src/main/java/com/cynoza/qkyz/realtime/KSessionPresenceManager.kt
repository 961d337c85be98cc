/*
 * Keeps a server session marked online with heartbeat POSTs while the app is in the foreground,
 * and reports it offline once the app goes to the background. onForeground starts a loop job that
 * calls sendHeartbeatIfDue once per interval. onActivityResumed and repeat onForeground calls
 * trigger one-off attempts through requestHeartbeatIfDue. Every heartbeat attempt runs under
 * requestMutex and reads and updates the shared token and timestamp cache. onBackground cancels
 * the loop and launches the offline report, while shutdown cancels both jobs and clears the cache.
 */
package com.cynoza.qkyz.realtime

import android.os.SystemClock
import android.util.Log
import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 会话在线状态（App 级单例）。
 *
 * - **回前台**：启动周期心跳任务，约每分钟发送一次心跳。
 * - **回后台**：取消心跳任务，确认仍在后台且 token 未变后上报 offline，成功后清心跳缓存。
 * - **onResume**：按需补发一次心跳，是否真正发送由 [sendHeartbeatIfDue] 判断。
 *
 * 缓存上次成功心跳的 (token, SystemClock 时间)；token 为空时清空缓存。
 */
object KSessionPresenceManager {

    /** 心跳间隔：1 分钟。 */
    const val HEARTBEAT_INTERVAL_MS = 60_000L

    /** 两次心跳尝试之间的最小间隔（毫秒）。 */
    const val RESUME_RETRY_THROTTLE_MS = 10_000L

    /** 上次成功心跳所用的 token。 */
    @Volatile var lastHeartbeatToken: String = ""

    /** SystemClock.elapsedRealtime() at last successful heartbeat for [lastHeartbeatToken]. */
    @Volatile var lastHeartbeatAt: Long = 0L

    /** SystemClock.elapsedRealtime() at last heartbeat attempt started (success or failure). */
    @Volatile var lastAttemptAt: Long = 0L

    /**
     * Serializes the loop and resume-triggered attempts, so two callers cannot both pass the
     * freshness and throttle checks and post twice; the offline report does not take this lock.
     */
    val requestMutex = Mutex()

    /** App 是否在前台的应用级状态。 */
    val foreground = AtomicBoolean(false)

    /** App 回前台后的周期性心跳任务；回后台或退出时取消。 */
    @Volatile var heartbeatJob: Job? = null

    /** App 退到后台后的 offline 上报任务；回前台或退出时取消。 */
    @Volatile var offlineJob: Job? = null

    fun onActivityResumed(scope: CoroutineScope) {
        // Resumes that arrive before onForeground has set the flag are ignored, because the loop
        // started there sends the first heartbeat.
        if (!foreground.get()) return
        requestHeartbeatIfDue(scope)
    }

    /** App 退到后台时停止运行中的心跳 Job，确认仍未回前台且 token 未变后上报离线。 */
    fun onBackground(scope: CoroutineScope) {
        foreground.set(false)
        heartbeatJob?.cancel()
        heartbeatJob = null
        offlineJob?.cancel()
        // The token is captured here and compared again inside the job, so the offline report is
        // skipped if the user logs out or switches accounts in between.
        val expectedToken = UserCache.instance.token.trim()
        if (expectedToken.isBlank()) {
            resetHeartbeatState()
            offlineJob = null
            return
        }
        offlineJob = scope.launch(Dispatchers.IO) {
            // Rechecks after launch, since the app may have returned to the foreground or the
            // token may have changed before the IO dispatcher ran the job.
            if (foreground.get() || UserCache.instance.token.trim() != expectedToken) return@launch

            val result = runCatching {
                val offlineUrl = (HostManager.authenticatedHostOrCurrent + "/api") + "/session/offline"
                Post<String>(offlineUrl).await()
            }

            // Clearing the cache after going offline means the next foreground heartbeat is sent
            // immediately instead of being skipped as still fresh.
            if (result.isSuccess && !foreground.get() &&
                UserCache.instance.token.trim() == expectedToken
            ) {
                resetHeartbeatState()
            }
            if (result.isFailure) {
                val throwable = result.exceptionOrNull()
                // runCatching also catches cancellation; rethrowing lets a job cancelled by
                // onForeground end as cancelled instead of logging a failure.
                if (throwable is CancellationException) throw throwable
                Log.w(TAG, "offline report failed: ${throwable?.message}")
            }
        }
    }

    /** App 回到前台时启动周期心跳 Job；已有运行中的 Job 时只按需补发一次，不重复创建任务。 */
    fun onForeground(scope: CoroutineScope) {
        foreground.set(true)
        offlineJob?.cancel()
        offlineJob = null

        // An active loop is kept so that a second loop is never started, and only one extra
        // attempt is requested.
        if (heartbeatJob?.isActive == true) {
            requestHeartbeatIfDue(scope)
            return
        }

        heartbeatJob = scope.launch(Dispatchers.IO) {
            // Once foreground is false, the loop exits after its current delay even if the job was
            // not cancelled.
            while (isActive && foreground.get()) {
                sendHeartbeatIfDue()
                delay(HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    /** fire-and-forget 入口：异步执行一次 [sendHeartbeatIfDue]。 */
    fun requestHeartbeatIfDue(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            sendHeartbeatIfDue()
        }
    }

    /** 清空心跳缓存状态。 */
    fun resetHeartbeatState() {
        lastHeartbeatToken = ""
        lastHeartbeatAt = 0L
        lastAttemptAt = 0L
    }

    /**
     * - 不在前台：不发送。
     * - token 为空：清空状态，不发送。
     * - 同 token 且距离上次**成功**心跳不足 1 分钟：跳过。
     * - 距离上次尝试不足 [RESUME_RETRY_THROTTLE_MS]：跳过。
     * - 否则发送心跳；成功且仍在前台、token 未变时记录本次成功。
     */
    suspend fun sendHeartbeatIfDue() {
        if (!foreground.get()) return
        requestMutex.withLock {
            // Checked again after the lock is acquired, because a caller may have queued before
            // the app went to the background.
            if (!foreground.get()) return
            val token = UserCache.instance.token.trim()
            if (token.isBlank()) {
                resetHeartbeatState()
                return
            }

            val now = SystemClock.elapsedRealtime()
            val tokenChanged = token != lastHeartbeatToken
            // Example: same token, last success at 100_000 ms, now 150_000 gives 50_000 < 60_000,
            // so the attempt is skipped; at 160_000 it sends. A changed token is never fresh.
            val lastSuccessFresh = !tokenChanged && (now - lastHeartbeatAt < HEARTBEAT_INTERVAL_MS)
            if (lastSuccessFresh) return

            // A value of 0 means no attempt since the last reset. Example: a failed attempt at
            // 100_000 blocks a call at 105_000, and a call at 110_000 may proceed.
            if (lastAttemptAt > 0L
                && now - lastAttemptAt < RESUME_RETRY_THROTTLE_MS
            ) {
                return
            }
            // Recorded before the request, so failed attempts also count toward the throttle.
            lastAttemptAt = now

            val result = runCatching {
                coroutineScope {
                    val url = HostManager.authenticatedHostOrCurrent + "/api" + "/session/heartbeat"
                    Post<String>(url).await()
                }
            }
            // A success is recorded only if the token did not change during the request, so an old
            // token's response never marks a new token as fresh.
            if (result.isSuccess && foreground.get()) {
                val tokenAfterMutation = UserCache.instance.token.trim()
                if (tokenAfterMutation == token) {
                    lastHeartbeatToken = token
                    lastHeartbeatAt = SystemClock.elapsedRealtime()
                }
            }
            if (result.isFailure) {
                val throwable = result.exceptionOrNull()
                if (throwable is CancellationException) throw throwable
                Log.w(TAG, "heartbeat failed: ${throwable?.message}")
            }
        }
    }

    /** 停止心跳与 offline 任务，并清除心跳状态。 */
    fun shutdown() {
        foreground.set(false)
        heartbeatJob?.cancel()
        heartbeatJob = null
        offlineJob?.cancel()
        offlineJob = null
        resetHeartbeatState()
    }

    const val TAG = "SessionPresence"
}
