/*
 * Fetches stats JSON for one of two sports from the current host, choosing the path and
 * competition_id from the sport string.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.internal.NetDeferred
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonElement

internal suspend fun CoroutineScope.fetchNicknameStarsResult(sport: String): JsonElement? {
    // Only the exact string "basketball" takes this branch; any other value falls to football with
    // competition_id 82.
    return if (sport == "basketball") {
        // A fresh SupervisorJob detaches the request from the calling scope's Job, while await
        // still rethrows its failure.
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            getJsonElement(
                url = HostManager.getCurrentHost() + "/api" + "/data/basketball/stats",
                tag = null
            ) { param("competition_id", 1) }
        }).await()
    } else {
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            getJsonElement(
                url = HostManager.getCurrentHost() + "/api" + "/data/football/stats",
                tag = null
            ) { param("competition_id", 82) }
        }).await()
    }
}
