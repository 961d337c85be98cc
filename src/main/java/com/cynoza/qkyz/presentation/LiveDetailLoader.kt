/*
 * Fetches one live entry's detail and publishes it only while the request is still the latest and
 * belongs to the current account.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity

internal suspend fun KLiveViewModel.loadLiveDetail(
    liveId: Int,
    request: Long,
    owner: AccountIdentity
) {
    try {
        val detail: LiveItem? = KLivePlaybackRecoveryRepository.requestForEntry(liveId)
        // Drop results of superseded requests or of another account
        if (request == liveDetailRequest && UserCache.getInstance().isCurrentIdentity(owner)) {
            liveDetail.value = detail
        }
    } finally {
        // Only the latest request clears the loading flag, so an older call finishing late cannot
        // end a newer load's spinner.
        if (request == liveDetailRequest && isLoading.value == true) {
            isLoading.value = false
        }
    }
}
