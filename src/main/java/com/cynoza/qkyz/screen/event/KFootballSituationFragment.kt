/*
 * Draws the situation page of a football match from data held by its base class: localData
 * (header, stats and key events), trendPayload, matchIncidentsPayload and extraStats. setupContent
 * runs first and wires the deep-stats link and the two lists. renderContent then fills the event
 * timeline, the momentum chart, the stat figures, the proportional bars and the pie charts. The
 * bars and share helpers are reused by the bottom-sheet dialog, which shows the same stats plus
 * off-target shots, taken from the data present when it opens.
 */
package com.cynoza.qkyz.screen.event

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KDialogFootballDeepStatsBinding
import com.cynoza.qkyz.binding.KFragmentFootballDetailBinding
import com.cynoza.qkyz.binding.KItemKeyEventTimelineBinding
import com.cynoza.qkyz.binding.KItemStatBarBinding
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KFootballDetailViewModel
import com.dorvetor.qyty.data.EventType
import com.dorvetor.qyty.data.ExtraStatItem
import com.dorvetor.qyty.data.KeyEventData
import com.dorvetor.qyty.data.MatchEvent
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MomentumPoint
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONArray
import unnamed.ResourceIds

/** The "situation" tab: key events, momentum and the technical stats of a football match, and the deep-stats dialog. */
class KFootballSituationFragment : KFootballDetailBaseFragment<KFootballDetailViewModel, KFragmentFootballDetailBinding>() {

    companion object {
        /**
         * The full width of a pair of stat bars, which the two sides split between them.
         */
        private const val BAR_WIDTH_DP = 120

        fun newInstance(item: MatchItem): KFootballSituationFragment = KFootballSituationFragment().apply {
            arguments = newContentArguments(item)
        }
    }

    /**
     * Both flags are true for this page, and renderMomentum reads both trendPayload and
     * matchIncidentsPayload.
     */
    override val needsTrendPayload: Boolean get() = true
    override val needsMatchIncidentsPayload: Boolean get() = true

    override fun setupContent(binding: KFragmentFootballDetailBinding) {
        binding.layoutSituationContent.visible()
        binding.tvDeepStats.text = getString(R.string.event_deep_stats)
        binding.tvDeepStats.click { showDeepStats() }
        binding.rvKeyEvents.linear().setup {
            addType<KeyEventData>(R.layout.item_key_event_timeline)
            // A row wraps its content; the node view draws to any height it is given, so it fills the row.
            onCreate {
                itemView.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                getBinding<KItemKeyEventTimelineBinding>().timelineView.updateLayoutParams { height = ViewGroup.LayoutParams.MATCH_PARENT }
            }
            // The position and item count are passed so the first and last rows can hide the
            // connecting line beyond them.
            onBind { bindKeyEvent(getBinding(), getModel(), modelPosition, adapter.itemCount) }
        }
        // Nested scrolling is off, so the list moves with the enclosing page instead of scrolling
        // on its own.
        binding.rvKeyEvents.isNestedScrollingEnabled = false
        setupStatRows(binding.rvExtraStats)
    }

    override fun renderContent(binding: KFragmentFootballDetailBinding) {
        // Events are shown newest first, so events at 12, 45 and 78 appear as 78, 45, 12.
        val events = localData.keyEvents.sortedByDescending { it.occurTime }
        binding.tvKeyEventsEmpty.visibleOrGone(events.isEmpty())
        binding.rvKeyEvents.models = events
        renderMomentum(binding)
        val s = localData.stats
        // The empty label depends on the view model's hasStatsData check over the base stats and
        // the extra rows. The figures below are written either way.
        binding.tvTechStatsEmpty.visibleOrGone(!detailViewModel.hasStatsData(s, extraStats))
        binding.tvPossessionHome.text = "${s.possessionHome}%"
        binding.tvPossessionAway.text = "${s.possessionAway}%"
        binding.tvShotHome.text = s.shotsHome.toString()
        binding.tvShotAway.text = s.shotsAway.toString()
        binding.tvShotTargetHome.text = s.shotsOnTargetHome.toString()
        binding.tvShotTargetAway.text = s.shotsOnTargetAway.toString()
        binding.tvAttackHome.text = s.attackHome.toString()
        binding.tvAttackAway.text = s.attackAway.toString()
        binding.tvDangerAttackHome.text = s.dangerAttackHome.toString()
        binding.tvDangerAttackAway.text = s.dangerAttackAway.toString()
        binding.tvCornerHome.text = s.cornerHome.toString()
        binding.tvCornerAway.text = s.cornerAway.toString()
        binding.tvYellowHome.text = s.yellowHome.toString()
        binding.tvYellowAway.text = s.yellowAway.toString()
        binding.tvRedHome.text = s.redHome.toString()
        binding.tvRedAway.text = s.redAway.toString()
        // Attacks and dangerous attacks are drawn as bars, while possession, shots and shots on
        // target are drawn as pies.
        bars(binding.barAttackHome, binding.barAttackAway, s.attackHome, s.attackAway)
        bars(binding.barDangerAttackHome, binding.barDangerAttackAway, s.dangerAttackHome, s.dangerAttackAway)
        share(binding.chartPossession, s.possessionHome, s.possessionAway)
        share(binding.chartShots, s.shotsHome, s.shotsAway)
        share(binding.chartOnTarget, s.shotsOnTargetHome, s.shotsOnTargetAway)
        binding.rvExtraStats.models = extraStats
    }

    private fun bindKeyEvent(b: KItemKeyEventTimelineBinding, e: KeyEventData, position: Int, count: Int) {
        // Any team value other than 2 is drawn on the home side.
        val home = e.team != 2
        // An icon type outside the five listed gets no icon.
        val icon = when (e.iconType) {
            "goal" -> "⚽"; "yellow_card" -> "🟨"; "red_card" -> "🟥"; "substitution" -> "↻"; "corner" -> "🚩"; else -> ""
        }
        // isInvisible keeps the hidden card's space, so both columns of the row keep their places.
        b.layoutHomeCard.isInvisible = !home
        b.layoutAwayCard.isInvisible = home
        b.tvHomeIcon.text = if (home) icon else ""
        b.tvHomeContent.text = if (home) e.content else ""
        b.tvAwayIcon.text = if (home) "" else icon
        b.tvAwayContent.text = if (home) "" else e.content
        b.timelineView.setMinuteText(formatMinute(e.occurTime))
        // The line above is hidden on the first row and the line below on the last, so a single
        // event shows neither.
        b.timelineView.setLineVisible(position > 0, position < count - 1)
    }

    /** The trend's per-minute values (home positive, away negative, ±100) as the two areas, with the incidents as markers. */
    private fun renderMomentum(binding: KFragmentFootballDetailBinding) {
        val trend = trendPayload
        binding.momentumView.visibleOrGone(trend != null)
        trend ?: return
        // Nested arrays of any depth are flattened in order: data [[30,-20],[0]] gives 30, -20, 0.
        // An entry that is not a number reads as 0 through optInt.
        val values = ArrayList<Int>()
        fun flatten(a: JSONArray) {
            for (i in 0 until a.length()) a.optJSONArray(i).let { if (it != null) flatten(it) else values.add(a.optInt(i)) }
        }
        trend.optJSONArray("data")?.let(::flatten)
        // The number of minutes between values. A missing value gives 1, and 0 or a negative value
        // is raised to 1.
        val per = trend.optInt("per", 1).coerceAtLeast(1)
        // Point i sits at minute (i + 1) * per, so per 2 places values at minutes 2, 4 and 6. A
        // value of 30 becomes 0.3 for home and 0 for away, and -20 becomes 0 for home and 0.2 for
        // away.
        val homePoints = values.mapIndexed { i, v -> MomentumPoint((i + 1) * per, v.coerceAtLeast(0) / 100f) }
        val awayPoints = values.mapIndexed { i, v -> MomentumPoint((i + 1) * per, (-v).coerceAtLeast(0) / 100f) }
        // The separate incidents payload is used first, then the trend's own incidents list, and
        // with neither there are no markers.
        val incidents = matchIncidentsPayload ?: trend.optJSONArray("incidents") ?: JSONArray()
        // Entries that are not JSON objects are dropped.
        val events = (0 until incidents.length()).mapNotNull { incidents.optJSONObject(it) }.map {
            // Type codes not listed here fall back to a shot marker.
            val type = when (it.optInt("type")) {
                1, 17 -> EventType.GOAL; 3, 15 -> EventType.YELLOW; 4 -> EventType.RED; 9 -> EventType.SUB; else -> EventType.SHOT
            }
            // The third argument is true only when position is 1.
            MatchEvent(it.optInt("time"), type, it.optInt("position") == 1)
        }
        binding.momentumView.setData(homePoints, awayPoints, events)
    }

    /**
     * Used both for the page's extra stats and for the dialog's list, so rows in both bind the
     * same way.
     */
    private fun setupStatRows(rv: RecyclerView) {
        rv.linear().setup {
            addType<ExtraStatItem>(R.layout.item_stat_bar)
            onBind {
                val b = getBinding<KItemStatBarBinding>()
                val item = getModel<ExtraStatItem>()
                b.tvStatName.text = item.name
                b.tvStatHome.text = item.home.toString()
                b.tvStatAway.text = item.away.toString()
                bars(b.barStatHome, b.barStatAway, item.home, item.away)
            }
        }
        rv.isNestedScrollingEnabled = false
    }

    /** Each side's bar takes its share of the pair: 30 against 10 gives 90dp and 30dp. */
    private fun bars(homeBar: View, awayBar: View, home: Int, away: Int) {
        // A total of at least 1 avoids division by zero, so 0 against 0 gives both bars zero
        // width. Multiplying before dividing keeps integer precision.
        val total = maxOf(1, home + away)
        homeBar.updateLayoutParams { width = BAR_WIDTH_DP.dp * home / total }
        awayBar.updateLayoutParams { width = BAR_WIDTH_DP.dp * away / total }
    }

    private fun share(chart: PieChart, home: Int, away: Int) {
        // Colors are listed home first, matching the order of the entries below.
        val colors = listOf(ResourceIds.Color2.color_FFFF4C5F, ResourceIds.Color2.color_FF5774FF)
        chart.data = PieData(PieDataSet(listOf(PieEntry(home.toFloat()), PieEntry(away.toFloat())), "").apply {
            this.colors = colors.map { ContextCompat.getColor(requireContext(), it) }
            setDrawValues(false)
        })
        // invalidate redraws the chart with the new data.
        chart.invalidate()
    }

    private fun showDeepStats() {
        // Each tap builds a fresh layout and dialog. Values are read once from localData at that
        // moment and do not update while the sheet is open.
        val d = KDialogFootballDeepStatsBinding.inflate(layoutInflater)
        val h = localData.header
        val s = localData.stats
        d.tvDeepTitle.text = getString(R.string.event_deep_stats)
        d.tvDeepHomeTeam.text = h.homeTeam
        d.tvDeepAwayTeam.text = h.awayTeam
        d.tvDeepPossessionHome.text = "${s.possessionHome}%"
        d.tvDeepPossessionAway.text = "${s.possessionAway}%"
        d.tvDeepAttackHome.text = s.attackHome.toString()
        d.tvDeepAttackAway.text = s.attackAway.toString()
        d.tvDeepDangerHome.text = s.dangerAttackHome.toString()
        d.tvDeepDangerAway.text = s.dangerAttackAway.toString()
        d.tvDeepCornerHome.text = s.cornerHome.toString()
        d.tvDeepCornerAway.text = s.cornerAway.toString()
        d.tvDeepYellowHome.text = s.yellowHome.toString()
        d.tvDeepYellowAway.text = s.yellowAway.toString()
        d.tvDeepRedHome.text = s.redHome.toString()
        d.tvDeepRedAway.text = s.redAway.toString()
        d.tvDeepOnTargetHome.text = s.shotsOnTargetHome.toString()
        d.tvDeepOnTargetAway.text = s.shotsOnTargetAway.toString()
        d.tvDeepOffTargetHome.text = s.shotsOffTargetHome.toString()
        d.tvDeepOffTargetAway.text = s.shotsOffTargetAway.toString()
        // Unlike the page, the dialog adds off-target shots and shows attacks and dangerous
        // attacks as pies.
        bars(d.barDeepOnTargetHome, d.barDeepOnTargetAway, s.shotsOnTargetHome, s.shotsOnTargetAway)
        bars(d.barDeepOffTargetHome, d.barDeepOffTargetAway, s.shotsOffTargetHome, s.shotsOffTargetAway)
        share(d.chartDeepPossession, s.possessionHome, s.possessionAway)
        share(d.chartDeepAttack, s.attackHome, s.attackAway)
        share(d.chartDeepDanger, s.dangerAttackHome, s.dangerAttackAway)
        // The dialog list gets its own adapter setup before its models are assigned.
        setupStatRows(d.rvDeepStats)
        d.rvDeepStats.models = extraStats
        BottomSheetDialog(requireContext()).apply { setContentView(d.root) }.show()
    }
}
