/*
 * Tells subscribers when a match's status or score changes, by polling one endpoint on a
 * background thread and comparing each result with the last one seen. Per-match watchers and list
 * listeners share one scheduled task. The first subscription starts it, and the last unsubscribe
 * cancels it and forgets the stored states. Each round sends the watched ids and compares each
 * returned "status|score" with the stored one. It then posts the changed match's watchers and, at
 * most once per round, every list listener to the main looper.
 */
package com.cynoza.qkyz.realtime

import android.os.Handler
import android.os.Looper
import com.dorvetor.qyty.api.HostManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Match score changes: a watched match's subscribers, and every list subscriber, are told when a
 * match's score or status changes. It polls the backend's /sport/v5/match/state every few seconds
 * while anyone subscribes (the backend has no socket yet); callbacks run on the main thread.
 */
object KMatchRealtimeSocketManager {
    private const val PERIOD_MS = 5_000L
    private val client by lazy { OkHttpClient() }
    /**
     * Match id to subscriber key to callback; a repeated key for the same match replaces its
     * earlier callback.
     */
    private val watchers = ConcurrentHashMap<String, ConcurrentHashMap<String, () -> Unit>>()
    private val listeners = ConcurrentHashMap<String, () -> Unit>()
    /**
     * Last "status|score" per match id; a match's first appearance only records a baseline and
     * signals nothing.
     */
    private val states = ConcurrentHashMap<String, String>()
    private val main = Handler(Looper.getMainLooper())
    private val executor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "match-realtime").apply { isDaemon = true } }
    /**
     * Read and written only inside the two synchronized methods below, so at most one polling task
     * exists.
     */
    private var task: ScheduledFuture<*>? = null

    fun watchMatch(matchId: String, subscriberKey: String, onEvent: () -> Unit) {
        if (matchId.isBlank()) return
        watchers.getOrPut(matchId) { ConcurrentHashMap() }[subscriberKey] = onEvent
        ensureRunning()
    }

    fun unwatchMatch(matchId: String, subscriberKey: String) {
        // The inner map is dropped once it is empty, so the id leaves the ids list of the next
        // poll.
        watchers[matchId]?.let { it.remove(subscriberKey); if (it.isEmpty()) watchers.remove(matchId) }
        stopIfIdle()
    }

    fun startForList(subscriberKey: String, onEvent: () -> Unit) {
        listeners[subscriberKey] = onEvent
        ensureRunning()
    }

    fun stopForList(subscriberKey: String) {
        listeners.remove(subscriberKey)
        stopIfIdle()
    }

    @Synchronized
    private fun ensureRunning() {
        // runCatching keeps a failed request or unparsable body from ending the repeating task;
        // the first round runs at once.
        if (task == null) task = executor.scheduleWithFixedDelay({ runCatching { poll() } }, 0, PERIOD_MS, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    private fun stopIfIdle() {
        // Clearing states makes a new session start from fresh baselines instead of signalling
        // against values from an earlier one.
        if (watchers.isEmpty() && listeners.isEmpty()) { task?.cancel(false); task = null; states.clear() }
    }

    /** One round: fetch the states, compare with the last ones, and signal the changed matches. */
    private fun poll() {
        val ids = watchers.keys.joinToString(",")
        // live=1 only while some list listener is registered; the ids parameter is empty when only
        // list listeners exist.
        val url = "${HostManager.currentHost}/sport/v5/match/state?ids=$ids&live=${if (listeners.isEmpty()) 0 else 1}"
        val body = client.newCall(Request.Builder().url(url).build()).execute().use { it.body?.string() }.orEmpty()
        val root = JSONObject(body)
        val list = root.optJSONArray("data") ?: JSONArray()
        var anyChange = false
        for (i in 0 until list.length()) {
            val row = list.getJSONObject(i)
            val id = row.optString("id")
            val state = row.optString("status") + "|" + row.optString("score")
            val old = states.put(id, state)
            // For example a stored "2|1-0" followed by "2|2-0" signals; a null old value (first
            // sighting) does not.
            if (old != null && old != state) {
                anyChange = true
                watchers[id]?.values?.forEach { cb -> main.post { cb() } }
            }
        }
        if (anyChange) listeners.values.forEach { cb -> main.post { cb() } }
    }
}
