/*
 * Lets DiffUtil compare the old and next match lists, with identity decided by the fragment's
 * buildItemKey and content equality by sameContent.
 */
package com.cynoza.qkyz.screen.event

import androidx.recyclerview.widget.DiffUtil
import com.dorvetor.qyty.data.MatchItem

class ReplaceListDiffCallback(
    val oldList: List<MatchItem>,
    val next: List<MatchItem>,
    val fragment: KFootballSceneFragment
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int = next.size

    /**
     * Rows with equal built keys count as one item, so DiffUtil updates it in place instead of
     * removing and reinserting it.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        fragment.buildItemKey(oldList[oldItemPosition]) == fragment.buildItemKey(next[newItemPosition])

    /**
     * DiffUtil asks this only for pairs that passed areItemsTheSame; false marks the row as
     * changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        fragment.sameContent(oldList[oldItemPosition], next[newItemPosition])
}
