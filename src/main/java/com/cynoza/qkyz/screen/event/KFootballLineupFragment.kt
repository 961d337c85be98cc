/*
 * Renders the lineup tab of a football match detail screen. It shows a pitch board with both
 * sides' starters, plus two grids (starters and substitutes) for whichever team is currently
 * selected. renderContent runs whenever the detail changes. It calls setupLineup, which fills the
 * board, sets formations and binds the team-switch clicks once, and then refreshLineupPlayerList,
 * which fills the grids. Player data comes from the base class's lineup JSON payload. Ratings,
 * goal counts and event icons are added from the per-player stats map and the match incidents
 * payload. When no player array exists, the board falls back to fixed eleven-player default
 * formations.
 */
package com.cynoza.qkyz.screen.event

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentFootballDetailBinding
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KFootballDetailViewModel
import com.dorvetor.qyty.data.FootballDetailParsed
import com.dorvetor.qyty.data.LineupPlayerItem
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.PlayerEventIcon
import com.dorvetor.qyty.data.PlayerNode
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/**
 * 阵容详情 Tab。
 */
class KFootballLineupFragment : KFootballDetailBaseFragment<KFootballDetailViewModel, KFragmentFootballDetailBinding>() {

    companion object {
        /**
         * Both player grids use two columns per row.
         */
        const val LINEUP_PLAYER_SPAN_COUNT = 2

        fun newInstance(item: MatchItem): KFootballLineupFragment {
            return KFootballLineupFragment().apply {
                // The match item is stored in the fragment arguments through the base class
                // helper, so the fragment itself needs no constructor parameters.
                arguments = KFootballDetailBaseFragment.newContentArguments(item)
            }
        }
    }

    /**
     * All three payload flags of the base class are set to true. Stats feed ratings and goal
     * counts, incidents feed goal minutes and icons, and the lineup feeds both the board and the
     * grids.
     */
    override val needsPlayerStatsPayload: Boolean
        get() = true

    override val needsMatchIncidentsPayload: Boolean
        get() = true

    override val needsLineupPayload: Boolean
        get() = true

    /**
     * Keeps the team-switch listeners from being attached more than once. setupContent resets it
     * so fresh binding views get their listeners on the next successful setupLineup.
     */
    private var lineupClicksBound = false
    /**
     * Chooses which side's players the two grids list; the board always draws both sides. Starts
     * on the home team.
     */
    private var isHomeLineupSelected = true

    /**
     * Placeholder 4-2-3-1 shown when the home side has no usable player data. Each entry is name,
     * shirt number, then x and y as fractions of the board. Home players sit in the upper half (y
     * from 0.055 to 0.48), roughly the same band that real home coordinates are mapped into.
     */
    private fun defaultHomeLineup(): List<PlayerNode> = listOf(
        PlayerNode("门将", 1, 0.5f, 0.055f),
        PlayerNode("左后卫", 3, 0.18f, 0.19f),
        PlayerNode("中卫", 4, 0.38f, 0.19f),
        PlayerNode("中卫", 5, 0.62f, 0.19f),
        PlayerNode("右后卫", 2, 0.82f, 0.19f),
        PlayerNode("后腰", 6, 0.36f, 0.31f),
        PlayerNode("后腰", 8, 0.64f, 0.31f),
        PlayerNode("左前卫", 11, 0.20f, 0.41f),
        PlayerNode("前腰", 10, 0.50f, 0.42f),
        PlayerNode("右前卫", 7, 0.80f, 0.41f),
        PlayerNode("前锋", 9, 0.50f, 0.48f)
    )

    /**
     * Away placeholder in a 4-3-3 shape, kept in the lower half. The goalkeeper at 0.925 matches
     * the upper bound of the away y mapping.
     */
    private fun defaultAwayLineup(): List<PlayerNode> = listOf(
        PlayerNode("门将", 1, 0.50f, 0.925f),
        PlayerNode("左后卫", 3, 0.18f, 0.80f),
        PlayerNode("中卫", 4, 0.38f, 0.80f),
        PlayerNode("中卫", 5, 0.62f, 0.80f),
        PlayerNode("右后卫", 2, 0.82f, 0.80f),
        PlayerNode("中场", 6, 0.28f, 0.70f),
        PlayerNode("中场", 8, 0.50f, 0.69f),
        PlayerNode("中场", 10, 0.72f, 0.70f),
        PlayerNode("左边锋", 11, 0.22f, 0.61f),
        PlayerNode("中锋", 9, 0.50f, 0.55f),
        PlayerNode("右边锋", 7, 0.78f, 0.61f)
    )

    /**
     * The recyclers are configured here, before any render, because refreshLineupPlayerList only
     * assigns models and relies on adapters already being set up.
     */
    override fun setupContent(binding: KFragmentFootballDetailBinding) {
        binding.layoutLineupContent.visible()
        lineupClicksBound = false
        setupLineupPlayerRecyclers()
    }

    /**
     * The parsed argument is not used; the content is rebuilt from the fragment's current payload
     * state.
     */
    override fun onDetailChanged(parsed: FootballDetailParsed) {
        renderContent(binding)
    }

    /**
     * Swaps the loading view against the board and the team switch; the starter and substitute
     * lists are left as they are.
     */
    private fun renderLineupLoadingState(loading: Boolean) {
        binding.layoutLineupLoading.visibility = if (loading) View.VISIBLE else View.GONE
        binding.lineupBoardView.visibility = if (loading) View.GONE else View.VISIBLE
        binding.layoutLineupTeamSwitch.visibility = if (loading) View.GONE else View.VISIBLE
    }

    /**
     * Both grids share one item layout and one binder. Nested scrolling is turned off, so they
     * don't run their own nested scrolling inside the page.
     */
    private fun setupLineupPlayerRecyclers() {
        binding.rvLineupStarters.layoutManager = GridLayoutManager(requireContext(), LINEUP_PLAYER_SPAN_COUNT)
        binding.rvLineupStarters.setup {
            addType<LineupPlayerItem>(R.layout.item_lineup_player)
            onBind {
                bindLineupPlayerItem(itemView, getModel<LineupPlayerItem>())
            }
        }
        binding.rvLineupStarters.isNestedScrollingEnabled = false

        binding.rvLineupSubs.layoutManager = GridLayoutManager(requireContext(), LINEUP_PLAYER_SPAN_COUNT)
        binding.rvLineupSubs.setup {
            addType<LineupPlayerItem>(R.layout.item_lineup_player)
            onBind {
                bindLineupPlayerItem(itemView, getModel<LineupPlayerItem>())
            }
        }
        binding.rvLineupSubs.isNestedScrollingEnabled = false
    }

    /**
     * Views are looked up by id on every bind, and the events row is rebuilt from scratch each
     * time.
     */
    private fun bindLineupPlayerItem(view: View, item: LineupPlayerItem) {
        val tvNumber = view.findViewById<TextView>(R.id.tvPlayerNumber)
        val ivPhoto = view.findViewById<ImageView>(R.id.ivPlayerPhoto)
        val tvName = view.findViewById<TextView>(R.id.tvPlayerName)
        val tvPosition = view.findViewById<TextView>(R.id.tvPlayerPosition)
        val tvRating = view.findViewById<TextView>(R.id.tvPlayerRating)
        val layoutEvents = view.findViewById<LinearLayout>(R.id.layoutPlayerEvents)

        tvNumber.text = item.number.toString()
        tvName.text = if (item.isCaptain) "${item.name} (C)" else item.name
        tvPosition.text = item.position
        if (item.rating.isNotBlank()) {
            tvRating.visible()
            tvRating.text = item.rating
        } else {
            tvRating.gone()
        }

        if (item.photoUrl.isNotBlank()) {
            ivPhoto.loadImg(item.photoUrl, isCircle = true)
        }

        // Clearing first stops event labels piling up when a recycled row is bound to another
        // player.
        layoutEvents.removeAllViews()
        layoutEvents.visibility = if (item.events.isEmpty()) View.GONE else View.VISIBLE
        item.events.forEach { event ->
            val density = view.resources.displayMetrics.density
            // Roughly one dp converted to pixels, and never less than 1 px.
            val padding = if (density >= 1) density.toInt() else 1
            val tv = TextView(view.context)
            val minute = event.minute
            // A purely numeric minute gets a prime mark, so "35" becomes "35'", while a value such
            // as "45+2" is shown unchanged.
            val minuteText = if (minute.isNotBlank() && minute.all { it.isDigit() }) "$minute'" else minute
            tv.text = buildString {
                append(event.type)
                if (minuteText.isNotBlank()) {
                    append(minuteText)
                }
            }
            tv.maxLines = 1
            tv.includeFontPadding = false
            tv.textSize = 10f
            tv.setPadding(padding, 0, padding, 0)
            layoutEvents.addView(tv)
        }
    }

    private fun setupLineup() {
        // Only the loading view shows while a lineup is expected, not yet loaded and the payload
        // is still null. The click binding below is skipped too, so it happens on a later call.
        if (!lineupLoaded && hasLineup && lineupPayload == null) {
            renderLineupLoadingState(true)
            return
        }
        val payload = lineupPayload
        val homeTeam = localData.header.homeTeam.ifBlank { "主队" }
        val awayTeam = localData.header.awayTeam.ifBlank { "客队" }

        binding.tvLineupHomeTeam.text = homeTeam
        binding.tvLineupAwayTeam.text = awayTeam

        // These defaults match the shapes of the placeholder formations, and are used when the
        // payload is null or the field is blank.
        val homeFormation = payload?.optString("home_formation", "")?.ifBlank { "4-2-3-1" } ?: "4-2-3-1"
        val awayFormation = payload?.optString("away_formation", "")?.ifBlank { "4-3-3" } ?: "4-3-3"

        // A null array is passed on as is, and buildLineupNodes then returns the placeholder
        // nodes.
        val homeNodes = buildLineupNodes(payload?.optJSONArray("home"), true)
        val awayNodes = buildLineupNodes(payload?.optJSONArray("away"), false)

        binding.lineupBoardView.setLineup(
            homeTeam = homeTeam,
            awayTeam = awayTeam,
            homeFormation = homeFormation,
            awayFormation = awayFormation,
            homePlayers = homeNodes,
            awayPlayers = awayNodes
        )
        renderLineupLoadingState(false)

        // The handlers capture this context. Each one restyles both tabs and rebuilds the grids
        // for the chosen side.
        if (!lineupClicksBound) {
            lineupClicksBound = true
            val context = requireContext()
            binding.tvLineupHomeTeam.click {
                isHomeLineupSelected = true
                binding.tvLineupHomeTeam.setBackgroundResource(R.drawable.bg_detail_tab_selected)
                binding.tvLineupHomeTeam.setTextColor(
                    ContextCompat.getColor(context, R.color.white)
                )
                binding.tvLineupAwayTeam.setBackgroundResource(R.drawable.bg_detail_tab_normal)
                binding.tvLineupAwayTeam.setTextColor(
                    ContextCompat.getColor(context, R.color.detail_text_dark)
                )
                refreshLineupPlayerList()
            }
            binding.tvLineupAwayTeam.click {
                isHomeLineupSelected = false
                binding.tvLineupAwayTeam.setBackgroundResource(R.drawable.bg_detail_tab_selected)
                binding.tvLineupAwayTeam.setTextColor(
                    ContextCompat.getColor(context, R.color.white)
                )
                binding.tvLineupHomeTeam.setBackgroundResource(R.drawable.bg_detail_tab_normal)
                binding.tvLineupHomeTeam.setTextColor(
                    ContextCompat.getColor(context, R.color.detail_text_dark)
                )
                refreshLineupPlayerList()
            }
        }
    }

    /**
     * setupLineup runs first so the loading state is set. refreshLineupPlayerList then returns
     * early while the payload is null, leaving the grids as they were.
     */
    override fun renderContent(binding: KFragmentFootballDetailBinding) {
        setupLineup()
        refreshLineupPlayerList()
    }

    private fun refreshLineupPlayerList() {
        val payload = lineupPayload ?: return
        // If the selected side has no array, both lists are hidden.
        val jsonArr = payload.optJSONArray(if (isHomeLineupSelected) "home" else "away") ?: JSONArray()
        val starters = mutableListOf<LineupPlayerItem>()
        val subs = mutableListOf<LineupPlayerItem>()
        // Entries that are not JSON objects are skipped. The split uses the "first" flag, where 1
        // means starter.
        for (i in 0 until jsonArr.length()) {
            val playerJson = jsonArr.optJSONObject(i) ?: continue
            val item = parsePlayerItem(playerJson)
            if (item.isStarter) starters.add(item) else subs.add(item)
        }
        if (starters.isNotEmpty()) {
            binding.tvLineupSectionStarter.visible()
            binding.rvLineupStarters.visible()
            binding.rvLineupStarters.models = starters
        } else {
            binding.tvLineupSectionStarter.gone()
            binding.rvLineupStarters.gone()
        }
        if (subs.isNotEmpty()) {
            binding.tvLineupSectionSub.visible()
            binding.rvLineupSubs.visible()
            binding.rvLineupSubs.models = subs
        } else {
            binding.tvLineupSectionSub.gone()
            binding.rvLineupSubs.gone()
        }
    }

    /**
     * Position codes G, D, M and F are mapped to labels, and any other value is passed through
     * unchanged. Missing numbers default to 0, and the starter and captain flags are true only
     * when the value equals 1.
     */
    private fun parsePlayerItem(playerJson: JSONObject): LineupPlayerItem {
        return LineupPlayerItem(
            name = playerJson.optString("name", ""),
            number = playerJson.optInt("shirt_number", 0),
            position = when (playerJson.optString("position", "")) {
                "G" -> "门将"
                "D" -> "后卫"
                "M" -> "中场"
                "F" -> "前锋"
                else -> playerJson.optString("position", "")
            },
            photoUrl = playerJson.optString("logo", ""),
            rating = parsePlayerRating(playerJson),
            isStarter = playerJson.optInt("first", 0) == 1,
            isCaptain = playerJson.optInt("captain", 0) == 1,
            events = parsePlayerEvents(playerJson)
        )
    }

    /**
     * Picks the players to draw for one side. The candidates are entries flagged first == 1; if
     * fewer than 11 are flagged, every entry is used instead. For example, 10 flagged out of 18
     * means all 18 are considered. Placeholders are returned when the array is missing, empty or
     * has no object entries.
     */
    private fun buildLineupNodes(playersArray: JSONArray?, isHome: Boolean): List<PlayerNode> {
        val defaults = if (isHome) defaultHomeLineup() else defaultAwayLineup()
        if (playersArray == null || playersArray.length() == 0) return defaults

        var starters = mutableListOf<JSONObject>()
        for (i in 0 until playersArray.length()) {
            val playerJson = playersArray.optJSONObject(i) ?: continue
            if (playerJson.optInt("first", 0) == 1) starters.add(playerJson)
        }
        if (starters.size < 11) {
            starters = mutableListOf()
            for (i in 0 until playersArray.length()) {
                playersArray.optJSONObject(i)?.let { starters.add(it) }
            }
        }
        if (starters.isEmpty()) return defaults

        // Real positions are used only if at least six candidates have positive x and y values.
        val hasCoordinates = starters.count { playerJson ->
            playerJson.optDouble("x", 0.0) > 0 && playerJson.optDouble("y", 0.0) > 0
        } >= 6

        if (!hasCoordinates) {
            // Without coordinates, the placeholder slots are filled in order by candidate index.
            // The result always has as many nodes as the placeholder list, keeping each slot's
            // position with fallback name and number for slots with no candidate.
            return defaults.mapIndexed { index, fallback ->
                val playerJson = starters.getOrNull(index)
                PlayerNode(
                    name = playerJson?.optString("name")?.ifBlank { fallback.name } ?: fallback.name,
                    number = playerJson?.optInt("shirt_number", fallback.number) ?: fallback.number,
                    xPercent = fallback.xPercent,
                    yPercent = fallback.yPercent,
                    photoUrl = playerJson?.optString("logo") ?: "",
                    rating = parsePlayerRating(playerJson),
                    goalCount = parsePlayerGoalCount(playerJson)
                )
            }
        }

        // maxRaw is the largest x or y value over all candidates. Above 100, that maximum becomes
        // the divisor for both axes. Between 1 and 100, values are read as percentages. At 1 or
        // below, they are already fractions. For example, a largest value of 80 gives a range of
        // 100, so x = 50 becomes 0.5.
        val maxRaw = starters.maxOfOrNull { maxOf(it.optDouble("x", 0.0), it.optDouble("y", 0.0)) }?.toFloat() ?: 1f
        val maxRange = when {
            maxRaw > 100f -> maxRaw
            maxRaw > 1f -> 100f
            else -> 1f
        }

        // At most 11 nodes are drawn. x is kept between 0.06 and 0.94. Home y maps 0–1 onto
        // 0.035–0.455, so 0.8 becomes 0.371. Away y is mirrored, so 0.8 becomes 0.925 − 0.312 =
        // 0.613. A missing coordinate counts as 0.
        return starters.take(11).map { playerJson ->
            val normalizedX = (playerJson.optDouble("x", 0.0).toFloat() / maxRange).coerceIn(0f, 1f)
            val normalizedY = (playerJson.optDouble("y", 0.0).toFloat() / maxRange).coerceIn(0f, 1f)
            val xPct = normalizedX.coerceIn(0.06f, 0.94f)
            val yPct = if (isHome) {
                (normalizedY * 0.42f + 0.035f).coerceIn(0.035f, 0.47f)
            } else {
                (0.925f - normalizedY * 0.39f).coerceIn(0.52f, 0.925f)
            }
            PlayerNode(
                name = playerJson.optString("name").ifBlank { "球员" },
                number = playerJson.optInt("shirt_number", 0),
                xPercent = xPct,
                yPercent = yPct,
                photoUrl = playerJson.optString("logo", ""),
                rating = parsePlayerRating(playerJson),
                goalCount = parsePlayerGoalCount(playerJson)
            )
        }
    }

    /**
     * The player's own rating field wins. Otherwise the stats entry found through the player id is
     * used. A null player gives an empty string, which hides the rating.
     */
    private fun parsePlayerRating(playerJson: JSONObject?): String {
        if (playerJson == null) return ""
        val direct = formatRating(playerJson.optString("rating", ""))
        if (direct.isNotBlank()) return direct
        return formatRating(statForPlayer(playerJson)?.optString("rating", "") ?: "")
    }

    /**
     * Non-numeric, zero or negative input gives "". One decimal is used when value × 10 is a whole
     * number within 0.001, so 6.8 becomes "6.8", and two decimals otherwise, so 7.25 becomes
     * "7.25". The default locale decides the decimal separator.
     */
    private fun formatRating(raw: String): String {
        var value = raw.trim().toDoubleOrNull() ?: return ""
        if (value <= 0.0) return ""
        // Values above 20 are treated as hundredths (e.g. 725 -> 7.25)
        if (value > 20.0) value /= 100.0
        val scaled = 10.0 * value
        return if (abs(scaled - scaled.roundToInt()) < 0.001) {
            String.format(Locale.getDefault(), "%.1f", value)
        } else {
            String.format(Locale.getDefault(), "%.2f", value)
        }
    }

    /**
     * Looks up the stats map only for a positive player id.
     */
    private fun statForPlayer(playerJson: JSONObject): JSONObject? {
        val playerId = playerIdOf(playerJson)
        return if (playerId > 0) playerStatsByPlayerId[playerId] else null
    }

    /**
     * If the match feed contains any goal at all, the count comes from it alone, and may be 0 for
     * this player. Otherwise the player's own incidents of type 1 or 17 are counted. If none are
     * found, the stats entry's "goals" field is used, or the player JSON's own field when there is
     * no stats entry.
     */
    private fun parsePlayerGoalCount(playerJson: JSONObject?): Int {
        if (playerJson == null) return 0
        val playerId = playerIdOf(playerJson)
        if (hasMatchGoalIncidents()) {
            return goalEventsFromMatchIncidents(playerId).size
        }
        var goals = 0
        val incidents = playerJson.optJSONArray("incidents")
        if (incidents != null) {
            for (i in 0 until incidents.length()) {
                val incident = incidents.optJSONObject(i) ?: continue
                val type = incident.optInt("type")
                if ((type == 1 || type == 17) && eventPlayerId(incident) == playerId) {
                    goals++
                }
            }
        }
        if (goals > 0) return goals
        return statForPlayer(playerJson)?.optInt("goals", 0) ?: playerJson.optInt("goals", 0)
    }

    /**
     * Goal minutes from the match feed are added first. Then the player's own incidents are turned
     * into icons, skipping any icon and minute pair already present. Last, stat totals are added
     * only for icon types still missing.
     */
    private fun parsePlayerEvents(playerJson: JSONObject): List<PlayerEventIcon> {
        val events = mutableListOf<PlayerEventIcon>()
        val playerId = playerIdOf(playerJson)

        goalEventsFromMatchIncidents(playerId).forEach { minute ->
            events.add(PlayerEventIcon("⚽", minute))
        }

        val matchHasGoals = hasMatchGoalIncidents()
        val incidents = playerJson.optJSONArray("incidents")
        if (incidents != null) {
            for (i in 0 until incidents.length()) {
                val incident = incidents.optJSONObject(i) ?: continue
                val type = incident.optInt("type")
                val minute = incident.optString("time", "")

                val icon = when (type) {
                    // A goal from the player's own incidents shows only when the match feed has no
                    // goals, which avoids listing it twice. Otherwise the incident can still mark
                    // an assist.
                    1, 17 -> if (!matchHasGoals && eventPlayerId(incident) == playerId) {
                        "⚽"
                    } else if (playerId in eventAssistPlayerIds(incident)) {
                        "助"
                    } else {
                        null
                    }

                    // Cards are credited when the player id is unknown or when the incident names
                    // no player, so an unattributed card shows on that player.
                    3 -> if (eventBelongsToPlayer(incident, playerId)) "🟨" else null
                    4 -> if (eventBelongsToPlayer(incident, playerId)) "🟥" else null
                    // Type 9 marks the player as substituted off when the out_player id matches.
                    // In every other case it marks them as coming on.
                    9 -> {
                        val outPlayer = incident.optJSONObject("out_player")
                        val outId = outPlayer?.optInt("id", 0) ?: 0
                        if (outId == playerId) "🔻" else "🔺"
                    }

                    else -> null
                }
                if (icon != null && !events.any { it.type == icon && it.minute == minute }) {
                    events.add(PlayerEventIcon(icon, minute))
                }
            }
        }

        // Falls back to the player JSON itself when there is no stats entry for this id.
        val stat = statForPlayer(playerJson) ?: playerJson

        // A total shows only if no icon of that type exists yet. For example, goals = 2 with no
        // goal incidents adds "⚽" with the suffix "x2".
        addStatEvent(events, "⚽", stat.optInt("goals", 0))
        addStatEvent(events, "助", stat.optInt("assists", 0))
        addStatEvent(events, "🟨", stat.optInt("yellow_cards", 0))
        addStatEvent(events, "🟥", stat.optInt("red_cards", 0))
        return events
    }

    /** Minutes of goal incidents (types 1 and 17) scored by the given player in the match feed. */
    private fun goalEventsFromMatchIncidents(playerId: Int): List<String> {
        // Returns nothing for an unknown id or a missing match feed.
        if (playerId <= 0) return emptyList()
        val incidents = matchIncidentsPayload ?: return emptyList()
        val minutes = mutableListOf<String>()
        for (i in 0 until incidents.length()) {
            val incident = incidents.optJSONObject(i) ?: continue
            val type = incident.optInt("type")
            if ((type == 1 || type == 17) && eventPlayerId(incident) == playerId) {
                // Falls back to a minute computed from the numeric fields when "time" is blank.
                // distinct() then collapses two goals recorded with the same minute into one
                // entry.
                val minute = incident.optString("time").ifBlank { formatIncidentMinute(incident) }
                minutes.add(minute)
            }
        }
        return minutes.distinct()
    }

    /**
     * True when any goal of type 1 or 17 exists in the match feed, whoever scored it.
     */
    private fun hasMatchGoalIncidents(): Boolean {
        val incidents = matchIncidentsPayload ?: return false
        for (i in 0 until incidents.length()) {
            val incident = incidents.optJSONObject(i) ?: continue
            val type = incident.optInt("type")
            if (type == 1 || type == 17) return true
        }
        return false
    }

    /**
     * Seconds take priority: for example, 61 seconds gives minute 2. Otherwise a positive numeric
     * "time" is used, and "" is returned when neither is positive.
     */
    private fun formatIncidentMinute(incident: JSONObject): String {
        val second = incident.optInt("second", 0)
        if (second > 0) {
            // Round seconds up to the next whole minute
            return ((second + 59) / 60).toString()
        }
        val time = incident.optInt("time", 0)
        if (time > 0) return time.toString()
        return ""
    }

    /**
     * Collects ids from up to three assist keys and ignores values that are zero or below; the set
     * removes duplicates.
     */
    private fun eventAssistPlayerIds(incident: JSONObject): Set<Int> {
        return listOf("assist1", "assist2", "assist_player").mapNotNull { key ->
            incident.optJSONObject(key)?.optInt("id", 0)?.takeIf { it > 0 }
        }.toSet()
    }

    private fun eventBelongsToPlayer(incident: JSONObject, playerId: Int): Boolean {
        // An unknown player id matches every incident.
        if (playerId <= 0) return true
        val eventPlayer = eventPlayerId(incident)
        return eventPlayer == 0 || eventPlayer == playerId
    }

    /**
     * Tries "player_id" first, then "player.id", then "player.player_id", and returns 0 when none
     * is positive.
     */
    private fun eventPlayerId(incident: JSONObject): Int {
        val directId = incident.optInt("player_id", 0)
        if (directId > 0) return directId
        val player = incident.optJSONObject("player")
        val nestedId = player?.optInt("id", 0) ?: 0
        if (nestedId > 0) return nestedId
        return player?.optInt("player_id", 0) ?: 0
    }

    /**
     * Tries "id" first, then "player_id", then the nested "player.id"; 0 means the player cannot
     * be matched to stats or incidents.
     */
    private fun playerIdOf(playerJson: JSONObject): Int {
        return playerJson.optInt("id", 0).takeIf { it > 0 }
            ?: playerJson.optInt("player_id", 0).takeIf { it > 0 }
            ?: playerJson.optJSONObject("player")?.optInt("id", 0) ?: 0
    }

    private fun addStatEvent(list: MutableList<PlayerEventIcon>, icon: String, count: Int) {
        if (count <= 0) return
        if (list.any { it.type == icon }) return
        // A count of 1 shows the icon alone, while larger counts add a suffix such as "x3".
        val suffix = if (count > 1) "x$count" else ""
        list.add(PlayerEventIcon(icon, suffix))
    }

}
