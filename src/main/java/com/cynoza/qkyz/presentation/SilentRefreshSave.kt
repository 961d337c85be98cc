/*
 * Writes a raw detail payload to the disk cache for a match, logging any failure instead of
 * throwing, the same way loadDetail handles its cache write.
 */
package com.cynoza.qkyz.presentation

import android.util.Log
import com.dorvetor.qyty.data.FootballDetailRawCache

/**
 * Disk sync for silent background refresh.
 */
suspend fun silentRefreshSave(matchId: String, raw: String) {
    try {
        FootballDetailRawCache.saveDetail(matchId, raw)
    } catch (e: Throwable) {
        Log.w("FootballDetailVM", "Detail cache write failed", e)
    }
}
