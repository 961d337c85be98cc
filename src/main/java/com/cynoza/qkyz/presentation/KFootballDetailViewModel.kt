package com.cynoza.qkyz.presentation

import android.util.Log
import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.FootballDetailRawCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KFootballDetailViewModel {
    suspend fun CoroutineScope.loadDetail(showPageLoading: Boolean, kickoffTs: Long, matchId: String) {
        if (showPageLoading) {
            detailLoading.h(true)
        }
        kickoffTimestamp = kickoffTs
        try {
            // Show the disk copy first, then refresh from the network
            val diskCached = withContext(Dispatchers.IO) {
                // Read failures fall back to "", so a broken cache still lets the network refresh
                // run.
                try {
                    FootballDetailRawCache.detail(matchId)
                } catch (e: Throwable) {
                    ""
                }
            }
            if (!diskCached.isBlank()) {
                parsePayloadOnDefault(diskCached)?.let { detailParsed.h(it) }
            }
            val url = (HostManager.currentHost + "/sport/v5") + "/football/match/live" + "?id=" + matchId
            val refreshed = Get<String>(url).await() ?: ""
            // A blank response keeps the disk copy shown.
            if (refreshed.isBlank()) return
            // A failed cache write is only logged, so fresh data still shows.
            withContext(Dispatchers.IO) {
                runCatching { FootballDetailRawCache.saveDetail(matchId, refreshed) }
                    .onFailure { Log.w("FootballDetailVM", "Detail cache write failed", it) }
            }
            parsePayloadOnDefault(refreshed)?.let { detailParsed.h(it) }
        } finally {
            // Runs on early return, exception or cancellation, pairing the loading call above.
            if (showPageLoading) {
                detailLoading.i(false)
            }
        }
    }
}
