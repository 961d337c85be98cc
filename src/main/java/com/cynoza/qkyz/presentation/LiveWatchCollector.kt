/*
 * Filters pairs of watch progress and acknowledgement and writes the viewer count into the view
 * model's heartbeat state.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.LiveHeartbeatResult
import com.dorvetor.qyty.data.LiveWatchAck
import com.dorvetor.qyty.data.LiveWatchProgress
import kotlinx.coroutines.flow.FlowCollector

class LiveWatchCollector(
    private val model: KLiveViewModel
) : FlowCollector<Pair<LiveWatchProgress, LiveWatchAck>> {
    override suspend fun emit(pair: Pair<LiveWatchProgress, LiveWatchAck>) {
        val progress = pair.component1()
        val ack = pair.component2()
        // Negative counts are skipped; zero passes.
        if (ack.viewers < 0) return
        val detail = model.liveDetail.value
        // Drops progress when no detail is loaded or it belongs to another live.
        if (detail == null || progress.liveId != detail.id) return
        if (progress.ownerTokenHash == KLiveWatchReporter.ownerHash()) {
            model.liveHeartbeat.value = LiveHeartbeatResult(ack.viewers)
        }
    }
}
