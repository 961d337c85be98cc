package com.cynoza.qkyz.presentation

internal fun KHotMatchViewModel.fetchDataIfIdle(
    showLoading: Boolean,
    silent: Boolean,
    updateTabs: Boolean,
    forceNetwork: Boolean,
) {
    // A silent refresh is skipped while a list load is still running.
    if (silent && listJob?.isActive == true) return
    // Non-silent requests proceed even while a list load is running.
    fetchDataOnMain(showLoading, silent, updateTabs, forceNetwork)
}
