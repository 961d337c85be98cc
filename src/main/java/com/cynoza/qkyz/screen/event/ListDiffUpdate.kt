/*
 * Computes a DiffUtil result between the old and new match lists on the Default dispatcher, then
 * applies it only if this request is still the latest and the view still exists.
 */
package com.cynoza.qkyz.screen.event

import androidx.recyclerview.widget.DiffUtil
import com.dorvetor.qyty.data.MatchItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun KFootballSceneFragment.applyListDiff(
    version: Long,
    oldList: List<MatchItem>,
    next: List<MatchItem>
) {
    val diff = withContext(Dispatchers.Default) {
        DiffUtil.calculateDiff(ReplaceListDiffCallback(oldList, next, this@applyListDiff), true)
    }
    // A newer render request superseded this one, or the view is gone
    if (version != listRenderVersion || bindingOrNull() == null) return
    // The anchor is taken from the old list before the adapter models are replaced, and restored
    // against the new list after the updates are dispatched.
    val anchor = captureScrollAnchor(oldList)
    replaceAdapterModels(next)
    diff.dispatchUpdatesTo(matchAdapter)
    restoreScrollAnchor(anchor, next)
}
