/*
 * Requests update info from the current host's update endpoint, identified by channel, version
 * name, version code and package. The request runs in the receiver scope.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.model.UpdateInfo
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadShareDownloadUrl(
    channel: String,
    version: String,
    versionCode: Int,
    packageName: String
): UpdateInfo? {
    return Get<UpdateInfo>(
        HostManager.getCurrentHost() + "/api" + "/app/update"
    ) {
        param("channel", channel)
        param("version", version)
        param("version_code", versionCode)
        param("package_name", packageName)
    }.await()
}
