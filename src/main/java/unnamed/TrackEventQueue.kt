/*
 * Persists a list of tracking events as one JSON string in MMKV and keeps an in-memory copy, so
 * storage is read only on the first load. saveQueue replaces both copies, and incrementRetryCount
 * rewrites the queue with bumped retry counts. isLowValueEvent classifies events by name suffix or
 * exact name.
 */
package unnamed

import com.dorvetor.qyty.data.TrackEvent
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object TrackEventQueue {
    private const val QUEUE_KEY = "track_event_queue_v1"
    private var cachedQueue: List<TrackEvent>? = null

    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    /** 判断是否为低优先级事件。 */
    fun isLowValueEvent(event: TrackEvent): Boolean {
        return event.eventName.endsWith("_exposure") ||
                event.eventName.endsWith("_snapshot") ||
                event.eventName == "live_room_stay" ||
                event.eventName == "live_room_stay_milestone" ||
                event.eventName == "live_playback_first_frame" ||
                event.eventName == "live_playback_recover"
    }

    fun loadQueue(): List<TrackEvent> {
        // Once set, the cache is returned without reading storage again, and that includes an
        // empty list.
        cachedQueue?.let { return it }
        val cacheQueueStr = MMKVUtil.getString(QUEUE_KEY, "").orEmpty()
        if (cacheQueueStr.isBlank()) {
            return emptyList<TrackEvent>().also { cachedQueue = it }
        }
        val queue = runCatching {
            json.decodeFromString(ListSerializer(TrackEvent.serializer()), cacheQueueStr)
        }.getOrElse { emptyList() }
        cachedQueue = queue
        return queue
    }

    fun saveQueue(queue: List<TrackEvent>) {
        // Copies the caller's list so later changes to a mutable argument do not alter the cache.
        val safeQueue = queue.toList()
        cachedQueue = safeQueue
        val jsonStr = runCatching {
            json.encodeToString(ListSerializer(TrackEvent.serializer()), safeQueue)
        }.getOrElse { "[]" }
        MMKVUtil.putString(QUEUE_KEY, jsonStr)
    }

    @Synchronized
    fun incrementRetryCount(events: List<TrackEvent>) {
        if (events.isEmpty()) return
        // The new count comes from the passed event, not the cached one. Passing retryCount 2
        // stores 3 for that eventId. With duplicate ids the last one wins, and ids not in the
        // queue are ignored.
        val retryMap = events.associate { it.eventId to it.retryCount + 1 }
        saveQueue(loadQueue().map { cached ->
            retryMap[cached.eventId]?.let { cached.copy(retryCount = it) } ?: cached
        })
    }
}
