/*
 * Reports a finished external-app points task to the server and publishes the reply to
 * externalTaskCompleteResult. It then fetches the points center and publishes it to pointsCenter.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.PointExternalTaskCompleteData
import com.dorvetor.qyty.data.PointsCenterData
import kotlinx.coroutines.coroutineScope

internal suspend fun KMineViewModel.completeExternalAppTask(
    code: String,
    completionToken: String,
    sourcePackage: String
) = coroutineScope {
    val url = HostManager.currentHost + "/api" + "/points/task/app-callback"
    val result = Post<PointExternalTaskCompleteData>(url) {
        param("code", code)
        param("completion_token", completionToken)
        // source_package is sent only when it is non-blank, so an empty or whitespace-only value
        // is left out of the request.
        if (!sourcePackage.isBlank()) {
            param("source_package", sourcePackage)
        }
    }.await()
    externalTaskCompleteResult.publish(result)
    // A second request is needed because the callback reply is PointExternalTaskCompleteData, not
    // PointsCenterData.
    val centerUrl = HostManager.currentHost + "/api" + "/points/center"
    pointsCenter.publish(Get<PointsCenterData>(centerUrl).await())
}
