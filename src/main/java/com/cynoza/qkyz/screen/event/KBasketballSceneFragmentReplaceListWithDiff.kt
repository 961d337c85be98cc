/*
 * Swaps the match list shown by the fragment's adapter for a new one, computing the DiffUtil
 * difference on Dispatchers.Default so the main thread is not blocked. Row identity comes from
 * buildItemKey and content equality from sameContent, and detectMoves is true so reordered rows
 * animate as moves.
 */
package com.cynoza.qkyz.screen.event

import androidx.recyclerview.widget.DiffUtil
import com.dorvetor.qyty.data.MatchItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun KBasketballSceneFragment.replaceListWithDiff(
    version: Long,
    oldList: List<MatchItem>,
    newList: List<MatchItem>
) {
    val diffResult = withContext(Dispatchers.Default) {
        DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldList.size

                override fun getNewListSize(): Int = newList.size

                override fun areItemsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    return buildItemKey(oldList[oldItemPosition]) ==
                        buildItemKey(newList[newItemPosition])
                }

                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    return sameContent(oldList[oldItemPosition], newList[newItemPosition])
                }
            },
            true
        )
    }

    // The diff ran off the main thread, so a newer render (listRenderVersion changed) or a
    // destroyed view makes this result stale, and it is dropped.
    if (version != listRenderVersion || bindingOrNull() == null) return

    // The anchor is read from oldList before the models are replaced, then restored against
    // newList once the updates are dispatched.
    val anchor = captureScrollAnchor(oldList)
    replaceAdapterModels(newList)
    diffResult.dispatchUpdatesTo(getMatchAdapter())
    restoreScrollAnchor(anchor, newList)
}
