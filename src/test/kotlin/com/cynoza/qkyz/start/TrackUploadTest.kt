/*
 * Launches the reporter's start task unless it is already started, turns tracking on, and waits
 * for initialization. It then counts the ids the server holds, enqueues one event and waits until
 * the count grows.
 */
package com.cynoza.qkyz.start

import com.cynoza.qkyz.testing.AppTest
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.TrackReporter
import unnamed.runStartTask
import unnamed.trackingEnabled

/** S11: an analytics event reaches /api/track/batch once tracking is on. */
class TrackUploadTest : AppTest() {
    @Test
    fun eventIsUploaded() {
        TrackReporter.appContext = app
        // compareAndSet launches the start task only when no one has started it yet.
        if (TrackReporter.started.compareAndSet(false, true)) TrackReporter.scope.launch { TrackReporter.runStartTask() }
        TrackReporter.trackingEnabled.set(true)
        waitFor { TrackReporter.initialized.get() }
        // The server is shared across tests, so growth is measured from the count before the
        // event.
        val before = (server.snapshot()["track_event_ids"] as List<*>).size
        TrackReporter.enqueueEvent("test_open", mapOf("page" to "main"), clearQueueAfter = true)
        assertTrue(waitFor(20_000) { (server.snapshot()["track_event_ids"] as List<*>).size > before })
    }
}
