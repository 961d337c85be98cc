/*
 * Publishes a match list straight away, then looks up live anchors for the matches that lack them
 * and publishes again with anchor fields filled. The lookups run concurrently in one job on the
 * given scope. Each submit or reset cancels the running job, so an older lookup cannot republish
 * over a newer list.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/** Publishes a match list at once, then again with the live anchors of the matches that lack them. */
class KMatchAnchorEnricher(
    private val scope: CoroutineScope,
    private val fetchDetail: suspend (String, String) -> String?,
    private val publishVisibleMatches: (List<MatchItem>) -> Unit,
    private val loadAnchors: suspend (String, String) -> List<MatchAnchorItem>
) {
    /**
     * The lookup started by the last submit; null when none is running.
     */
    private var job: Job? = null

    fun reset() { job?.cancel(); job = null }

    fun submit(visibleMatches: List<MatchItem>, missingAnchorMatches: List<MatchItem>) {
        reset()
        publishVisibleMatches(visibleMatches)
        // Without matches to enrich, no job is started and the first publish is final.
        if (missingAnchorMatches.isEmpty()) return
        job = scope.launch {
            // Each match loads in its own async. A failed load counts as an empty list, and only
            // anchors with islive == 1 are kept. Matches left with no anchors drop out of the map.
            val found = missingAnchorMatches.map { m ->
                async { m.matchId to runCatching { loadAnchors(m.matchId, m.sport) }.getOrDefault(emptyList()).filter { it.islive == 1 } }
            }.awaitAll().filter { it.second.isNotEmpty() }.toMap()
            // If nothing was found, the first publish stands.
            if (found.isEmpty()) return@launch
            publishVisibleMatches(visibleMatches.map { m ->
                val a = found[m.matchId] ?: return@map m
                // Example: three live anchors give anchorTotalCount 3 and the first anchor's
                // liveId. sectionHeader is assigned again on the copy so the header stays.
                m.copy(anchorAvatars = a.map { it.anchorAvatar }, anchorNames = a.map { it.anchor }, anchorTotalCount = a.size, anchorLiveId = a.first().liveId)
                    .also { it.sectionHeader = m.sectionHeader }
            })
        }
    }
}
