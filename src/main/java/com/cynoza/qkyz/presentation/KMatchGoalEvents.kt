/*
 * Turns football score updates into goal events by keeping the last parsed score of each match and
 * comparing each new score against it. accept is the single entry point: it skips other sports,
 * clears the history when the owner changes, and drops out-of-order updates. It posts an event
 * through KFlowEvent when either side's score rises. The map keeps insertion order, so once it
 * holds more than 4000 entries the earliest-added matches are removed first.
 */
package com.cynoza.qkyz.presentation

import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.data.GoalEvent
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport

internal object KMatchGoalEvents {
    /**
     * The last score applied for a match, with the epoch and cursor of the update that set it.
     */
    private data class Score(val home: Int, val away: Int, val epoch: String, val cursor: Long)

    private val scores = linkedMapOf<String, Score>()
    private var owner: Any? = null

    fun accept(items: List<MatchItem>, sport: MatchSport, owner: Any?, epoch: String, cursor: Long) {
        if (sport != MatchSport.FOOTBALL) return
        // A new owner starts with an empty score history
        if (this.owner != owner) {
            this.owner = owner
            scores.clear()
        }
        items.forEach { item ->
            val values = Regex("\\d+").findAll(item.score).mapNotNull { it.value.toIntOrNull() }.toList()
            if (values.size != 2 || item.matchId.isBlank()) return@forEach
            val key = "${sport.name}:${item.matchId}"
            val previous = scores[key]
            // Ignore updates older than the stored one within the same epoch
            if (previous != null && epoch.isNotEmpty() && epoch == previous.epoch && cursor < previous.cursor) {
                return@forEach
            }
            val current = Score(values[0], values[1], epoch, cursor)
            scores[key] = current
            // The first sighting of a match only records it. A lower score overwrites silently,
            // while 1-0 to 1-1 posts an event with the home flag false.
            if (previous != null && (current.home > previous.home || current.away > previous.away)) {
                KFlowEvent.postNow(
                    GoalEvent(
                        item.matchId,
                        item.homeTeam,
                        item.awayTeam,
                        current.home,
                        current.away,
                        current.home > previous.home,
                        item.status,
                        item.league,
                        sport == MatchSport.FOOTBALL
                    )
                )
            }
        }
        // Drop the oldest entries once the cache grows past its cap
        while (scores.size > 4000) scores.remove(scores.keys.first())
    }
}
