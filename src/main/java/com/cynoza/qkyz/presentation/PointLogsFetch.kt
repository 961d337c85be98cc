/*
 * Loads one page of point logs on the IO dispatcher and stores the result in the view model's
 * pointLogs holder.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.internal.NetDeferred
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal suspend inline fun CoroutineScope.fetchPointLogs(viewModel: KMineViewModel, page: Int, limit: Int) {
    val pointLogsLiveData = viewModel.pointLogs
    val result = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
        getPointLogPageData(
            url = HostManager.getCurrentHost() + "/api" + "/points/logs",
            tag = null
        ) {
            // The page and limit are passed through unchanged, with no range check on either.
            param("page", page)
            param("limit", limit)
        }
    }).await()
    // Runs in the caller's context after await; if the request throws, this is skipped and the
    // previous value stays.
    pointLogsLiveData.setValue(result)
}
