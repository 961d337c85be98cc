package com.cynoza.qkyz.presentation

/** Refreshes the app config; the result is discarded. */
suspend fun requestAppConfig(forceRefresh: Boolean) {
    // Exceptions from the repository propagate to the caller unchanged.
    KAppConfigRepository.request(forceRefresh)
}
