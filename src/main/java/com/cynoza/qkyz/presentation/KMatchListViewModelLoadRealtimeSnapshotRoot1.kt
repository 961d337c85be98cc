package com.cynoza.qkyz.presentation

private class KMatchListViewModelLoadRealtimeSnapshotRoot1(
    val url: String,
    val firstRaw: String,
    val model: KMatchListViewModel
) {
    suspend operator fun invoke(pageUrl: String): String {
        // The first page has already been fetched; reuse its body.
        return if (pageUrl == "$url&page=1") {
            firstRaw
        } else {
            model.requestRaw(pageUrl)
        }
    }
}
