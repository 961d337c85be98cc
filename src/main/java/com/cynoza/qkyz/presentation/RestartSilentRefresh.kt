package com.cynoza.qkyz.presentation

internal fun KFootballDetailViewModel.restartSilentRefreshIfWatching(expectedGeneration: Long, expectedId: String) {
    // Both must match; a callback from an earlier watch does nothing.
    val stillOnMatch = watchingGeneration == expectedGeneration && watchingMatchId == expectedId
    if (stillOnMatch) {
        // Score snapshot requirement is left at its default
        silentRefresh(expectedId)
    }
}
