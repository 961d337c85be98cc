/*
 * Completes a points task by its code and publishes the returned points center to both
 * taskCompleteResult and pointsCenter.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.PointsCenterData
import kotlinx.coroutines.coroutineScope

internal suspend fun KMineViewModel.completePointTask(
    code: String
) = coroutineScope {
    val url = HostManager.currentHost + "/api" + "/points/task/complete"
    val result = Post<PointsCenterData>(url) {
        param("code", code)
    }.await()
    taskCompleteResult.publish(result)
    // The reply is already PointsCenterData, so no second request is needed.
    pointsCenter.publish(result)
}
