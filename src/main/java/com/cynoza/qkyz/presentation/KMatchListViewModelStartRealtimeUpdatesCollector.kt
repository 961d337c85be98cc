/*
 * On each emitted tick, whose value is ignored, schedules a realtime refresh only when the follow
 * scene is shown and the followed ids differ from the last snapshot's.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchScene
import kotlinx.coroutines.flow.FlowCollector

private class KMatchListViewModelStartRealtimeUpdatesCollector(
    private val model: KMatchListViewModel
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        if (model.currentScene == MatchScene.FOLLOW &&
            model.snapshotFollowIds != null &&
            model.snapshotFollowIds != model.currentFollowIds()
        ) {
            model.scheduleRealtimeRefresh()
        }
    }
}
