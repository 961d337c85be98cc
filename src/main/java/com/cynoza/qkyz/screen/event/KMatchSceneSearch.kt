/*
 * Adds a search entry inside the match list's scene header when a boolean resource enables it, and
 * wires its click to the callback.
 */
package com.cynoza.qkyz.screen.event

import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentMatchListBinding
import com.cynoza.qkyz.binding.KViewMatchSceneSearchBinding
import com.cynoza.qkyz.foundation.support.click

/**
 * 场景栏搜索入口（配置开关 [R.bool.event_search_in_scene_header]）。
 */
fun KFragmentMatchListBinding.setupSceneSearch(onSearch: () -> Unit) {
    if (!root.resources.getBoolean(R.bool.event_search_in_scene_header)) return
    val searchBinding = KViewMatchSceneSearchBinding.inflate(
        LayoutInflater.from(root.context),
        layoutSceneHeader,
        true,
    )
    searchBinding.root.click { onSearch() }
    // The tab scroller's end moves from the parent edge to the search view's start so that the two
    // do not overlap; UNSET removes the old constraint.
    hsvSceneTabs.updateLayoutParams<ConstraintLayout.LayoutParams> {
        endToEnd = ConstraintLayout.LayoutParams.UNSET
        endToStart = searchBinding.root.id
    }
}
