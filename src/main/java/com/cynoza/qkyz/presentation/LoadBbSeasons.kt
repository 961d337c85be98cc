/*
 * Loads the basketball seasons of a competition and publishes the list through the view model's
 * seasons holder.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.SeasonItem
import kotlinx.coroutines.coroutineScope

internal suspend fun KDatabaseViewModel.loadBbSeasons(competitionId: Int) {
    coroutineScope {
        val url = HostManager.currentHost + "/api" + "/data/basketball/seasons"
        val seasons = Get<List<SeasonItem>>(url) {
            param("competition_id", competitionId)
        }.await()
        // The label is needed because the local seasons hides the property. A failed await throws
        // before this line, so the old value stays.
        this@loadBbSeasons.seasons.value = seasons
    }
}
