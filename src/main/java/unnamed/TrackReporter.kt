/*
 * Collects analytics events and uploads the persisted queue in batches with exponential backoff.
 * Nothing is enqueued or flushed until initialized is true and appContext is set. enqueueEvent
 * only pushes records onto eventChannel. Flushing reads TrackEventQueue under a lock on that
 * object and removes the acknowledged events. flushInProgress lets only one flush run at a time.
 * The MMKV value NEXT_FLUSH_AT_KEY holds the earliest time a non-forced flush may start.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dorvetor.qyty.data.TrackBatchRequest
import com.dorvetor.qyty.data.TrackBatchResponse
import com.dorvetor.qyty.data.TrackEvent
import com.dorvetor.tybase.utils.MMKVUtil
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object TrackReporter {
    /**
     * With SupervisorJob, a failing launched task does not cancel the other tasks in the scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * explicitNulls = false leaves null fields out of the encoded JSON.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    val initialized = AtomicBoolean(false)
    val started = AtomicBoolean(false)
    val splashReported = AtomicBoolean(false)
    private val flushInProgress = AtomicBoolean(false)
    val loggingEnabled = AtomicBoolean(false)
    /**
     * With a capacity of 1024, trySend fails once 1024 records are waiting.
     */
    val eventChannel = Channel<TrackEventRecord>(capacity = 1024)
    lateinit var appContext: Context

    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
    var pendingTag: String = ""

    /** The form Java callers use for [enqueueEventWithDefaults] (the last argument is unused). */
    @JvmStatic fun enqueueEventWithDefaults(reporter: TrackReporter, eventType: String, extra: Map<String, String>, unused: Int) =
        reporter.enqueueEventWithDefaults(eventType, extra)

    fun trackLiveRoomClick(params: Map<String, String>) {
        // The flag is written before enqueueEvent runs, so it is set even if the event itself is
        // dropped.
        MMKVUtil.putBoolean("retention_has_watched_live", true)
        enqueueEvent(
            eventType = "live_room_click",
            params = params
        )
    }

    fun reportSplashPrivacyOnce() {
        // Three things make this run at most once: the persisted flag stops repeats across runs,
        // and the compare-and-set stops repeats within a run. The flag is written only after
        // enqueueEvent returns.
        if (!initialized.get() || !::appContext.isInitialized || MMKVUtil.getBoolean(FIRST_OPEN_SENT_KEY, false)) return
        if (splashReported.compareAndSet(false, true)) {
            val trigger = "splash_privacy_granted"
            scope.launch {
                enqueueEvent(eventType = trigger, params = emptyMap())
                MMKVUtil.putBoolean(FIRST_OPEN_SENT_KEY, true)
            }
        }
    }

    fun enqueueEvent(
        eventType: String,
        params: Map<String, String>,
        clearQueueAfter: Boolean = false,
        expireAfterMs: Long = 86_400_000L
    ) {
        // Blank types, and any call made before initialization, are dropped silently.
        if (eventType.isBlank() || !initialized.get() || !::appContext.isInitialized) return
        val now = System.currentTimeMillis()
        val event = TrackEventRecord(
            eventType,
            params.toMap(),
            clearQueueAfter,
            expireAfterMs,
            now
        )
        // When the channel is full, the event is sent from a coroutine that suspends until there
        // is space. The caller never blocks, but that event may arrive after later ones.
        val enqueued = eventChannel.trySend(event).isSuccess
        if (!enqueued) {
            scope.launch {
                eventChannel.send(event)
            }
        }
    }

    fun requestFlush(force: Boolean) {
        if (!initialized.get() || !::appContext.isInitialized) return
        scope.launch {
            tryFlush(force)
        }
    }

    private suspend fun tryFlush(force: Boolean) {
        if (!initialized.get() || !::appContext.isInitialized || !isNetworkAvailable()) return
        val nextFlushAt = MMKVUtil.getLong(NEXT_FLUSH_AT_KEY, 0L)
        // A timestamp of 0 means a flush is due now. force skips the backoff wait but not the
        // network check or the in-progress guard.
        if (!force && nextFlushAt > System.currentTimeMillis()) return
        // Concurrent callers return at once instead of waiting. The finally block clears the flag
        // even if flushBatch throws.
        if (!flushInProgress.compareAndSet(false, true)) return
        try {
            flushBatch()
        } finally {
            flushInProgress.set(false)
        }
    }

    private suspend fun flushBatch() {
        // The loop moves to the next batch only after a batch is fully acknowledged. It stops on
        // an empty queue, lost network, a failed call or any retry.
        while (true) {
            if (!isNetworkAvailable()) return
            val batch = synchronized(TrackEventQueue) {
                TrackEventQueue.loadQueue().take(BATCH_SIZE)
            }
            if (batch.isEmpty()) return

            // Any failure while encoding or calling becomes null. Every event in the batch is then
            // retried with backoff.
            val response = runCatching {
                val body = json.encodeToString(TrackBatchRequest.serializer(), TrackBatchRequest(batch))
                coroutineScope {
                    ApiClient.trackBatch(body)
                }
            }.getOrNull()

            if (response == null) {
                TrackEventQueue.incrementRetryCount(batch)
                scheduleNextFlush(batch)
                return
            }

            // For example, batch {a,b,c} with accepted {a,c} gives retry {b}.
            val batchEventIds = batch.map { it.eventId }.toSet()
            val acceptedIds = ackedEventIds(response, batchEventIds)
            val retryIds = batchEventIds - acceptedIds

            synchronized(TrackEventQueue) {
                if (acceptedIds.isNotEmpty()) {
                    // The queue is reloaded under the lock, so events added during the upload are
                    // kept. Only accepted ids are removed.
                    val latest = TrackEventQueue.loadQueue()
                    TrackEventQueue.saveQueue(
                        latest.filterNot { acceptedIds.contains(it.eventId) }
                    )
                }
            }

            if (retryIds.isNotEmpty()) {
                val retryEvents = batch.filter { retryIds.contains(it.eventId) }
                TrackEventQueue.incrementRetryCount(retryEvents)
                scheduleNextFlush(retryEvents)
                return
            }

            // A full success resets the backoff before the next batch is loaded.
            MMKVUtil.putLong(NEXT_FLUSH_AT_KEY, 0L)
        }
    }

    /**
     * The acknowledgement rules are tried in order: the queued flag, then the id lists, then the
     * counts.
     */
    private fun ackedEventIds(
        response: TrackBatchResponse,
        batchEventIds: Set<String>
    ): Set<String> {
        if (batchEventIds.isEmpty()) return emptySet()

        val queued = response.queued
        // A non-null queued is all or nothing. For a 50-event batch, queued=true, dropped=0 and
        // queuedEvents=50 acknowledge all 50; anything less acknowledges none.
        if (queued != null) {
            val queuedWithoutDrop = queued &&
                response.dropped == 0 &&
                response.queuedEvents >= batchEventIds.size
            return if (queuedWithoutDrop) batchEventIds else emptySet()
        }

        // Duplicate and rejected ids count as acknowledged, so those events leave the queue and
        // are never retried. Ids outside the batch are ignored.
        val responseAckedIds = response.acceptedEventIds
            .plus(response.duplicateEventIds)
            .plus(response.rejectedEventIds)
            .toSet()
            .intersect(batchEventIds)

        val responseFailedIds = response.failedEventIds
            .toSet()
            .intersect(batchEventIds)

        // When any list names a batch event, the listed acknowledgements decide. Failed and
        // unlisted events are retried.
        if (responseAckedIds.isNotEmpty() || responseFailedIds.isNotEmpty()) {
            return responseAckedIds
        }

        // Counts are the last resort. For 50 events, failed=0 with 45+3+2 acknowledges all of
        // them; a total of 49 acknowledges none.
        val countFullyConsumed = response.failed <= 0 &&
            (response.accepted + response.duplicate + response.rejected) >= batchEventIds.size
        if (countFullyConsumed) {
            return batchEventIds
        }

        return emptySet()
    }

    /**
     * 获取 Android 内部匿名设备 ID
     *
     * 第一次读取时生成随机 UUID。
     */
    fun getAnonDeviceId(): String {
        // The id is generated once, then reused from storage on later calls.
        val savedDeviceId = MMKVUtil.getString(ANON_DEVICE_ID_KEY, "").orEmpty()
        if (savedDeviceId.isNotBlank()) {
            return savedDeviceId
        }

        return UUID.randomUUID().toString().also { newDeviceId ->
            MMKVUtil.putString(ANON_DEVICE_ID_KEY, newDeviceId)
        }
    }

    /**
     * 将业务参数 Map 编码为 JSON 字符串
     */
    fun encodeParams(params: Map<String, String>): String {
        // Insertion order is kept. Keys are normalized, so "Page Name" and "page_name" collide,
        // and the later value wins. Values are trimmed and cut to 120 characters, and blank values
        // are dropped.
        val normalized = linkedMapOf<String, String>()
        params.forEach { (key, value) ->
            val finalKey = normalizeEventType(key)
            val finalValue = value.trim().take(MAX_PARAM_LENGTH)
            if (finalKey.isNotBlank() && finalValue.isNotBlank()) {
                normalized[finalKey] = finalValue
            }
        }
        if (normalized.isEmpty()) return ""
        // An empty result or an encoding failure both give "".
        return runCatching { json.encodeToString(normalized) }.getOrDefault("")
    }

    /**
     * 构造华为侧支持的自定义行为映射。
     */
    fun buildCustomActionParams(
        customAction: String,
        actionParam: String
    ): Map<String, String> {
        val finalAction = normalizeEventType(customAction)
        if (finalAction.isBlank()) return emptyMap()
        // action_param is cut to 1024 characters and left out when blank.
        return buildMap {
            put("huawei_action_type", "101")
            put("huawei_event", "101")
            put("custom_action", finalAction)
            if (actionParam.isNotBlank()) {
                put("action_param", actionParam.take(1024))
            }
        }
    }

    fun track(eventType: String, params: Map<String, String>) = enqueueEvent(eventType, params)

    /**
     * normalizeId and toTrackId apply the same rule used for event types.
     */
    fun normalizeId(value: String): String = normalizeEventType(value)

    fun toTrackId(value: String): String = normalizeEventType(value)

    fun reportMatchClick(page: String, position: String, sport: String, item: com.dorvetor.qyty.data.MatchItem) =
        MatchEventTracker.trackMatchClick(page, position, sport, item)

    /**
     * 规范化事件类型。
     */
    private fun normalizeEventType(eventType: String): String {
        // Blank input becomes "unknown". Input is lowercased, and every character other than a
        // letter, digit, '_' or '-' becomes '_'. For example, " Page View!" becomes "page_view_".
        // The result is cut to 96 characters.
        val base = eventType.trim().lowercase().ifBlank { "unknown" }
        return base.map { c ->
            when {
                c.isLetterOrDigit() || c == '_' || c == '-' -> c
                else -> '_'
            }
        }.joinToString("").take(MAX_EVENT_TYPE_LENGTH).ifBlank { "unknown" }
    }

    private fun isNetworkAvailable(): Boolean {
        // Returns false when there is no connectivity service, no active network, or no INTERNET
        // capability.
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val active = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(active) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * 指数退避重试。
     */
    private fun scheduleNextFlush(events: List<TrackEvent>) {
        // The delay comes from the highest retryCount, limited to 10, and doubles from 15 s per
        // retry. For example, 3 retries give 120 s and 5 give 480 s. At 6 the doubled value (960
        // s) passes 15 minutes and is capped at 900 s.
        val retryCount = events.maxOfOrNull { it.retryCount } ?: 0
        val safeRetry = retryCount.coerceIn(0, 10)
        var delayMs = 15_000L
        repeat(safeRetry) {
            delayMs *= 2
            if (delayMs > 15 * 60_000L) {
                delayMs = 15 * 60_000L
                return@repeat
            }
        }
        // The due time is stored for later tryFlush checks, and a non-forced flush is also
        // scheduled after the delay.
        MMKVUtil.putLong(NEXT_FLUSH_AT_KEY, System.currentTimeMillis() + delayMs)
        scope.launch {
            delay(delayMs)
            tryFlush(force = false)
        }
    }

    private const val BATCH_SIZE = 50
    private const val MAX_PARAM_LENGTH = 120
    private const val MAX_EVENT_TYPE_LENGTH = 96
    private const val NEXT_FLUSH_AT_KEY = "track_next_flush_at_v1"
    private const val ANON_DEVICE_ID_KEY = "track_anon_device_id_v1"
    private const val FIRST_OPEN_SENT_KEY = "track_app_first_open_sent_v1"

}
