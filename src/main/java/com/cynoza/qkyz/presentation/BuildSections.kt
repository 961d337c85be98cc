/*
 * Builds a sectioned list of all filtered matches and one with hidden matches removed.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.WorldCupVisibilityStore

internal fun KHotMatchViewModel.buildSections(
    filtered: List<MatchItem>,
): Pair<List<*>, List<*>> {
    val visible = filtered.filterNot { WorldCupVisibilityStore.shouldHide(it) }
    // First holds every match, second only the visible ones.
    return addSectionHeaders(filtered) to addSectionHeaders(visible)
}
