/*
 * Fetches the hot-competitions list by appending a fixed path to the current host and awaiting a
 * typed GET request.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.HotCompetition
import kotlinx.coroutines.coroutineScope

class HotCompetitionLoader : suspend () -> List<HotCompetition> {
    override suspend fun invoke(): List<HotCompetition> {
        return coroutineScope {
            // The host is read on every call, so a change to HostManager.currentHost applies to
            // the next invocation.
            val api = HostManager.currentHost + "/sport/v5" + "/hot/competitions"
            val response = Get<List<HotCompetition>>(api)
            response.await()
        } ?: emptyList()
    }
}
