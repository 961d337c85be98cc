package unnamed

import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.data.TrackBatchResponse
import com.dorvetor.qyty.data.TrackEvent
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.coroutineScope

/** An event as handed to [TrackReporter.enqueueEvent], before it is stored in the queue. */
data class TrackEventRecord(
    val eventType: String,
    val params: Map<String, String>,
    val clearQueueAfter: Boolean,
    val expireAfterMs: Long,
    val timestamp: Long,
)

/** The body of a batch upload: the JSON payload, sent within [timeoutSeconds]. */
class TrackBatchBody(private val payload: String, private val timeoutSeconds: Int) : (BodyRequest) -> Unit {
    override fun invoke(request: BodyRequest) {
        request.json(payload)
        request.okHttpClient = request.okHttpClient.newBuilder().callTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS).build()
    }
}

object ApiClient {
    /** POST /api/track/batch; throws when the upload fails. */
    suspend fun trackBatch(payload: String): TrackBatchResponse = coroutineScope { sendTrackBatch(payload) } ?: error("track batch failed")
}

private val trackingEnabledFlag = AtomicBoolean(false)
private val networkCallbackFlag = AtomicBoolean(false)
private const val MAX_QUEUE = 500

/** Set after consent: events are uploaded only then. */
val TrackReporter.trackingEnabled: AtomicBoolean get() = trackingEnabledFlag
val TrackReporter.networkCallbackRegistered: AtomicBoolean get() = networkCallbackFlag
val TrackReporter.isInitialized: Boolean get() = initialized.get() && trackingEnabledFlag.get()

/** Queues [eventType] with the app's common properties added to [extra]. */
fun TrackReporter.enqueueEventWithDefaults(eventType: String, extra: Map<String, String> = emptyMap()) {
    val defaults = mapOf(
        "app_version" to AppHeaderInterceptor.appVersionName,
        "channel" to AppHeaderInterceptor.channel,
        "os" to "android",
        "os_version" to android.os.Build.VERSION.RELEASE.orEmpty(),
        "device_model" to android.os.Build.MODEL.orEmpty(),
    )
    enqueueEvent(eventType, defaults + extra)
}

/** The reporter's loop: takes events off the channel into the stored queue and flushes it once tracking is on. */
suspend fun TrackReporter.runStartTask() {
    initialized.set(true)
    for (record in eventChannel) {
        val now = System.currentTimeMillis()
        if (now - record.timestamp > record.expireAfterMs) continue
        val event = TrackEvent(
            eventId = UUID.randomUUID().toString(),
            eventName = record.eventType,
            params = encodeParams(record.params).ifBlank { "{}" },
            sessionId = sessionId,
            anonDeviceId = getAnonDeviceId(),
            timestamp = record.timestamp,
        )
        synchronized(TrackEventQueue) {
            var queue = TrackEventQueue.loadQueue() + event
            if (queue.size > MAX_QUEUE) queue = queue.filterNot { TrackEventQueue.isLowValueEvent(it) }.takeLast(MAX_QUEUE)
            TrackEventQueue.saveQueue(queue)
        }
        if (trackingEnabledFlag.get()) requestFlush(force = record.clearQueueAfter)
    }
}

