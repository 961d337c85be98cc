/*
 * Loads one live item by id and posts it to the model's liveNoticeDetail after awaiting the
 * visibility check. It posts null instead when WorldCupVisibilityStore says the item should be
 * hidden.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import kotlinx.coroutines.CoroutineScope

class LiveNoticeRefresher(
    private val model: KLiveViewModel,
    private val liveId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        model.ensureWorldCupVisibilityReady()
        val response =
            coroutineScope.Get<LiveItem>("${HostManager.currentHost}/api/live/view") {
                param("id", liveId)
            }.await()
        // A hidden item posts null, so observers receive no detail.
        model.liveNoticeDetail.postValue(response.takeUnless(WorldCupVisibilityStore::shouldHide))
    }
}
