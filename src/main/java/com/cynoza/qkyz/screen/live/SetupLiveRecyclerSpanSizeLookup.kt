package com.cynoza.qkyz.screen.live

import androidx.recyclerview.widget.GridLayoutManager
import com.drake.brv.BindingAdapter
import com.cynoza.qkyz.binding.KFragmentAnchorLiveCategoryBinding

// Header rows take the full span; all other items take a single cell.
class SetupLiveRecyclerSpanSizeLookup(
    private val binding: KFragmentAnchorLiveCategoryBinding,
    private val liveListSpanCount: Int,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // With no adapter attached yet, each position takes one cell.
        val adapter = binding.rvLive.adapter ?: return 1
        // A header fills a whole row only when liveListSpanCount equals the GridLayoutManager span
        // count.
        return if (adapter is BindingAdapter && adapter.isHeader(position)) liveListSpanCount else 1
    }
}
