/*
 * Provides the shared base for a football match detail screen. It turns a MatchItem into an
 * argument bundle, seeds header data from those arguments, and re-renders subclass content each
 * time the view model publishes a parsed detail. With useActivityViewModel set, it reuses the host
 * activity's or parent fragment's view model and leaves fetching and loading to that host;
 * otherwise it fetches anchors in initData, loads in onResume and stops watching in onPause. Raw
 * lineup, player-stat, trend and incident JSON is parsed on a background dispatcher, and only the
 * kinds a subclass asks for through its needs flags are parsed. In shared mode, vertical drags on
 * the content go to the host activity's header, and a settle timer lets renders wait until
 * scrolling stops.
 */
package com.cynoza.qkyz.screen.event

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentFootballDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.presentation.KFootballDetailViewModel
import com.cynoza.qkyz.screen.database.KTeamDetailActivity
import com.dorvetor.qyty.data.DetailLocalData
import com.dorvetor.qyty.data.ExtraStatItem
import com.dorvetor.qyty.data.FootballDetailParsed
import com.dorvetor.qyty.data.HeaderData
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

abstract class KFootballDetailBaseFragment<VM: KFootballDetailViewModel, VB: KFragmentFootballDetailBinding>: KShyBaseFragment<VM, VB>() {

    companion object {
        /**
         * Horizontal movement must be larger than vertical movement times this factor to lock the
         * gesture as horizontal. For example, dx=23 and dy=20 gives 20*1.15=23, and 23 is not
         * greater than 23, so the gesture locks as vertical.
         */
        const val HORIZONTAL_GESTURE_BIAS = 1.15f
        /**
         * Quiet period after the last scroll or touch event before the content counts as idle.
         * Every new event cancels the pending timer and starts it again.
         */
        const val CONTENT_SCROLL_SETTLE_DELAY_MS = 160L

        /**
         * Axis-lock states for one gesture. The state is NONE until the finger passes the touch
         * slop and goes back to NONE on up or cancel.
         */
        const val TOUCH_DIRECTION_NONE = 0
        const val TOUCH_DIRECTION_HORIZONTAL = 1
        const val TOUCH_DIRECTION_VERTICAL = 2

        /**
         * Bundle keys. newArguments writes them, and buildInitialData, buildTrackMatchItem and the
         * arg helpers read them back, so all of these must use the same keys.
         */
        const val ARG_MATCH_ID = "extra_match_id"
        const val ARG_LEAGUE = "extra_league"
        const val ARG_TIME = "extra_time"
        const val ARG_STATUS = "extra_status"
        const val ARG_HOME_TEAM = "extra_home_team"
        const val ARG_AWAY_TEAM = "extra_away_team"
        const val ARG_SCORE = "extra_score"
        const val ARG_HALF_SCORE = "extra_half_score"
        const val ARG_ROUND = "extra_round"
        const val ARG_MATCH_TIMESTAMP = "extra_match_timestamp"
        const val ARG_HOME_LOGO = "extra_home_logo"
        const val ARG_AWAY_LOGO = "extra_away_logo"
        const val ARG_HOME_TEAM_ID = "extra_home_team_id"
        const val ARG_AWAY_TEAM_ID = "extra_away_team_id"
        const val ARG_HOME_POSITION = "extra_home_position"
        const val ARG_AWAY_POSITION = "extra_away_position"
        const val ARG_WEATHER_CODE = "extra_weather_code"
        const val ARG_WEATHER_TEXT = "extra_weather_text"
        const val ARG_TEMPERATURE = "extra_temperature"
        const val ARG_WIND = "extra_wind"
        const val ARG_VENUE = "extra_venue"
        const val ARG_HAS_LINEUP = "extra_has_lineup"
        /**
         * Keys below describe how the fragment is hosted rather than the match itself.
         */
        const val ARG_EMBEDDED = "embedded"
        const val ARG_ANCHOR_UID = "anchor_uid"
        const val ARG_HIDE_TITLE_BAR = "hide_title_bar"
        const val ARG_HIDE_TOP_CHIPS = "hide_top_chips"
        const val ARG_INITIAL_CHIP_INDEX = "initial_chip_index"
        const val ARG_USE_ACTIVITY_VIEW_MODEL = "use_activity_view_model"
        const val ARG_CONTENT_TOP_INSET_DP = "content_top_inset_dp"

        /**
         * Flattens the match into primitive bundle entries next to the hosting options. With the
         * defaults, the fragment is standalone: it has its own view model, is not embedded and has
         * no inset. Any match field added here must also be read back in buildInitialData and
         * buildTrackMatchItem.
         */
        fun newArguments(
            item: MatchItem,
            embedded: Boolean = false,
            anchorUid: Int = 0,
            hideTitleBar: Boolean = false,
            hideTopChips: Boolean = false,
            initialChipIndex: Int = 0,
            useActivityViewModel: Boolean = false,
            contentTopInsetDp: Int = 0
        ): Bundle {
            return Bundle().apply {
                putString(ARG_LEAGUE, item.league)
                putString(ARG_TIME, item.time)
                putString(ARG_STATUS, item.status)
                putString(ARG_HOME_TEAM, item.homeTeam)
                putString(ARG_AWAY_TEAM, item.awayTeam)
                putString(ARG_SCORE, item.score)
                putString(ARG_MATCH_ID, item.matchId)
                putBoolean(ARG_HAS_LINEUP, item.hasLineup)
                putString(ARG_HALF_SCORE, item.halfTimeScore)
                putString(ARG_ROUND, item.round)
                putLong(ARG_MATCH_TIMESTAMP, item.matchTimestamp)
                putString(ARG_HOME_LOGO, item.homeLogo)
                putString(ARG_AWAY_LOGO, item.awayLogo)
                putInt(ARG_HOME_TEAM_ID, item.homeTeamId)
                putInt(ARG_AWAY_TEAM_ID, item.awayTeamId)
                putString(ARG_HOME_POSITION, item.homePosition)
                putString(ARG_AWAY_POSITION, item.awayPosition)
                putInt(ARG_WEATHER_CODE, item.weatherCode)
                putString(ARG_WEATHER_TEXT, item.weatherText)
                putString(ARG_TEMPERATURE, item.temperature)
                putString(ARG_WIND, item.wind)
                putString(ARG_VENUE, item.venueName)
                putBoolean(ARG_EMBEDDED, embedded)
                putInt(ARG_ANCHOR_UID, anchorUid)
                putBoolean(ARG_HIDE_TITLE_BAR, hideTitleBar)
                putBoolean(ARG_HIDE_TOP_CHIPS, hideTopChips)
                putInt(ARG_INITIAL_CHIP_INDEX, initialChipIndex)
                putBoolean(ARG_USE_ACTIVITY_VIEW_MODEL, useActivityViewModel)
                putInt(ARG_CONTENT_TOP_INSET_DP, contentTopInsetDp)
            }
        }

        fun newContentArguments(item: MatchItem): Bundle {
            // The content variant is embedded, hides the title bar and chips, and shares the
            // host's view model. The anchor uid, chip index and inset keep their zero defaults.
            return newArguments(item, embedded = true, hideTitleBar = true, hideTopChips = true, useActivityViewModel = true)
        }
    }

    /**
     * Resolves to 0 when the fragment has no arguments or the key is absent.
     */
    val currentAnchorUid: Int
        get() = arguments?.getInt(ARG_ANCHOR_UID, 0) ?: 0

    /**
     * Starts empty. initView replaces it with the argument-based header, and each parsed detail
     * from the view model replaces it again.
     */
    var localData: DetailLocalData = DetailLocalData()

    /**
     * These fields are filled only after the background parse finishes. They stay null or empty
     * when the matching needs flag is false or the raw JSON cannot be parsed.
     */
    var lineupPayload: JSONObject? = null
    var playerStatsByPlayerId: Map<Int, JSONObject> = emptyMap()
    var trendPayload: JSONObject? = null
    var matchIncidentsPayload: JSONArray? = null
    var extraStats: List<ExtraStatItem> = emptyList()

    /**
     * Becomes true once the first parsed payload has been applied, whether or not lineup parsing
     * was requested.
     */
    var lineupLoaded = false
    /**
     * Subclasses override these flags to opt into parsing. All default to false, so the base
     * parses nothing.
     */
    open val needsLineupPayload: Boolean
        get() = false
    open val needsTrendPayload: Boolean
        get() = false
    open val needsMatchIncidentsPayload: Boolean
        get() = false
    open val needsPlayerStatsPayload: Boolean
        get() = false

    /**
     * Seeded from the arguments, then only ever switched on by parsed details, never back off.
     */
    var hasLineup = false

    var lastTextLiveSignature: String = ""

    /**
     * Holds the most recent parse job. A newer detail cancels it so that a slower, older parse
     * cannot overwrite newer payloads.
     */
    private var detailPayloadParseJob: Job? = null
    /**
     * Only the latest deferred render is kept; queuing a new one replaces any earlier one that has
     * not run yet.
     */
    private var pendingContentRender: (() -> Unit)? = null
    /**
     * Set by every scroll or touch event and cleared only when the settle runnable fires while no
     * finger is down.
     */
    private var contentScrollBusy = false
    private var contentScrollSettleTask: Runnable? = null
    /**
     * Raw screen coordinates at touch-down, used for the axis lock. lastContentTouchY is updated
     * on each move so header drags receive incremental deltas.
     */
    private var contentTouchDownX = 0f
    private var contentTouchDownY = 0f
    private var lastContentTouchY = 0f
    private var contentTouchDirection = TOUCH_DIRECTION_NONE
    private var contentTouchActive = false

    /**
     * Carries all four parse results back from the background context so the fields are assigned
     * together on the main thread.
     */
    data class ParsedDetailPayload(
        val lineup: JSONObject?,
        val playerStats: Map<Int, JSONObject>,
        val trend: JSONObject?,
        val incidents: JSONArray?
    )

    val useActivityViewModel: Boolean
        get() = arguments?.getBoolean(ARG_USE_ACTIVITY_VIEW_MODEL, false) ?: false

    /**
     * Order of preference: the activity's view model, then the parent content fragment's, then the
     * fragment's own. If shared mode is requested but the host is neither of those types, the
     * fragment falls back to its own view model.
     */
    val detailViewModel: KFootballDetailViewModel
        get() = when {
            useActivityViewModel && activity is KFootballDetailActivity ->
                (requireActivity() as KFootballDetailActivity).viewModel
            useActivityViewModel && parentFragment is KFootballDetailContentFragment ->
                (parentFragment as KFootballDetailContentFragment).viewModel
            else -> viewModel
        }

    /**
     * Only a standalone fragment fetches anchors, and a blank match id skips the fetch.
     */
    override fun initData() {
        if (!useActivityViewModel) {
            val mid = argString(ARG_MATCH_ID)
            if (mid.isNotBlank()) {
                detailViewModel.fetchMatchAnchors(mid, "football")
            }
        }
    }

    /**
     * The header chrome is hidden and localData is seeded before setupContent and renderContent,
     * so the first render already shows the argument data. In shared mode the host owns the view
     * model, so it is not seeded here, and only that mode installs the touch and scroll listeners.
     */
    override fun initView(binding: VB) {
        applyEmbeddedChrome(binding)

        localData = buildInitialData()
        hasLineup = argBoolean(ARG_HAS_LINEUP)
        if (!useActivityViewModel) {
            detailViewModel.setInitialData(localData)
        }

        hideUnusedSections(binding)

        setupContent(binding)
        renderContent(binding)
        if (useActivityViewModel) {
            binding.scrollContent.setOnTouchListener { v, event ->
                onContentTouch(v, event)
            }
            // Every scroll position change restarts the settle timer and reports scrollY to the
            // host activity.
            binding.scrollContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                markContentScrollBusy()
                (activity as? KFootballDetailActivity)?.onDetailContentScrolled(scrollY)
            })
        }
    }

    override fun initObserve() {
        detailViewModel.anchorList.observe(viewLifecycleOwner) {
            onAnchorsChanged(it ?: emptyList())
        }
        detailViewModel.detailParsed.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            localData = it.localData
            // Once true from either the arguments or an earlier detail, hasLineup stays true.
            hasLineup = hasLineup || it.hasLineup
            extraStats = it.extraStats
            // Any parse still running for an older detail is cancelled before the new one starts.
            detailPayloadParseJob?.cancel()
            // Raw JSON payloads are parsed off the main thread before the content is re-rendered.
            detailPayloadParseJob = viewLifecycleOwner.lifecycleScope.launch {
                val parsedPayload = withContext(Dispatchers.Default) {
                    ParsedDetailPayload(
                        lineup = if (needsLineupPayload) {
                            // runCatching turns malformed JSON into null instead of crashing the
                            // background block.
                            runCatching { it.lineupRaw?.let(::JSONObject) }.getOrNull()
                        } else {
                            null
                        },
                        playerStats = if (needsPlayerStatsPayload) {
                            parsePlayerStatsMap(it.playerStatsRaw)
                        } else {
                            emptyMap()
                        },
                        trend = if (needsTrendPayload) {
                            runCatching { it.trendRaw?.let(::JSONObject) }.getOrNull()
                        } else {
                            null
                        },
                        incidents = if (needsMatchIncidentsPayload) {
                            runCatching { it.matchIncidentsRaw?.let(::JSONArray) }.getOrNull()
                        } else {
                            null
                        }
                    )
                }
                // This runs back on the lifecycle scope's main dispatcher, so these assignments
                // and onDetailChanged happen on the UI thread.
                lineupPayload = parsedPayload.lineup
                playerStatsByPlayerId = parsedPayload.playerStats
                trendPayload = parsedPayload.trend
                matchIncidentsPayload = parsedPayload.incidents
                lineupLoaded = true
                onDetailChanged(it)
            }
        }
        detailViewModel.detailLoading.observe(viewLifecycleOwner) { loading ->
            if (isEmbedded()) return@observe
            if (loading == true) showLoadingFore() else hideLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        if (useActivityViewModel) return
        // A standalone fragment reloads on every resume. The third argument is true only when the
        // fragment is not embedded and no parsed detail has arrived yet.
        detailViewModel.loadDetail(
            argString(ARG_MATCH_ID),
            argLong(ARG_MATCH_TIMESTAMP),
            !isEmbedded() && detailViewModel.detailParsed.value == null
        )
    }

    override fun onPause() {
        // This pairs with loadDetail in onResume. In shared mode neither call is made, because the
        // host controls the view model.
        if (!useActivityViewModel) {
            detailViewModel.stopWatching()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // Cancelling the parse and removing the settle runnable keeps either one from reaching a
        // destroyed view. The cleanup runs before super.onDestroyView, while the binding can still
        // be read.
        detailPayloadParseJob?.cancel()
        detailPayloadParseJob = null
        contentScrollSettleTask?.let { task ->
            bindingOrNull()?.scrollContent?.removeCallbacks(task)
        }
        contentScrollSettleTask = null
        pendingContentRender = null
        contentTouchActive = false
        contentScrollBusy = false
        bindingOrNull()?.scrollContent?.setOnTouchListener(null)
        bindingOrNull()?.scrollContent?.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        super.onDestroyView()
    }

    override fun shouldConfigureStatusBar(): Boolean {
        // The fragment configures the status bar unless it is embedded and the host is flagged by
        // the resource as owning the status bar.
        return !isEmbedded() || !resources.getBoolean(R.bool.live_detail_host_owns_status_bar)
    }

    fun hideUnusedSections(binding: VB) {
        gone(binding.layoutSituationContent)
        gone(binding.layoutLineupContent)
        gone(binding.rvLiveAnchorList)
    }

    /**
     * Runs in every mode, not just embedded, so these header views are always hidden here; the
     * host activity applies its own header status bar.
     */
    fun applyEmbeddedChrome(binding: VB) {
        (activity as? KFootballDetailActivity)?.applyHeaderStatusBar()
        gone(binding.layoutWeatherHeader)
        gone(binding.titleLayout)
        gone(binding.layoutHeaderCard)
        gone(binding.layoutTopChips)
        applyContentTopInset(binding)
    }

    open fun setupContent(binding: VB) = Unit

    @SuppressLint("ClickableViewAccessibility")
    private fun onContentTouch(view: View, event: android.view.MotionEvent): Boolean {
        val nestedScroll = view as? NestedScrollView ?: return false
        val hostActivity = activity as? KFootballDetailActivity ?: return false
        when (event.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> {
                contentTouchDownX = event.rawX
                contentTouchDownY = event.rawY
                lastContentTouchY = event.rawY
                contentTouchDirection = TOUCH_DIRECTION_NONE
                contentTouchActive = true
                markContentScrollBusy()
                // Blocks parent interception from the very first event, so a horizontally swiping
                // parent cannot steal the gesture before its axis is known.
                nestedScroll.parent?.requestDisallowInterceptTouchEvent(true)
                return false
            }
            android.view.MotionEvent.ACTION_MOVE -> {
                markContentScrollBusy()
                updateContentTouchDirection(nestedScroll, event.rawX - contentTouchDownX, event.rawY - contentTouchDownY)
                if (contentTouchDirection == TOUCH_DIRECTION_HORIZONTAL) {
                    lastContentTouchY = event.rawY
                    return false
                }
                // The delta is positive when the finger moves up. For example, going from 500 to
                // 480 gives deltaY = 20.
                val deltaY = lastContentTouchY - event.rawY
                lastContentTouchY = event.rawY
                return hostActivity.consumeHeaderDrag(deltaY, nestedScroll.scrollY)
            }
            android.view.MotionEvent.ACTION_UP,
            android.view.MotionEvent.ACTION_CANCEL -> {
                contentTouchDirection = TOUCH_DIRECTION_NONE
                contentTouchActive = false
                scheduleContentScrollSettle()
                nestedScroll.parent?.requestDisallowInterceptTouchEvent(false)
                return false
            }
            else -> return false
        }
    }

    // Locks the gesture to one axis once it has moved past the touch slop.
    fun updateContentTouchDirection(view: NestedScrollView, deltaX: Float, deltaY: Float) {
        // Once an axis is chosen, it stays locked for the rest of the gesture.
        if (contentTouchDirection != TOUCH_DIRECTION_NONE) return
        val absX = kotlin.math.abs(deltaX)
        val absY = kotlin.math.abs(deltaY)
        val touchSlop = android.view.ViewConfiguration.get(view.context).scaledTouchSlop.toFloat()
        if (absX < touchSlop && absY < touchSlop) return
        // A horizontal lock lets the parent intercept, for sideways paging. A vertical lock keeps
        // the parent blocked.
        if (absX > absY * HORIZONTAL_GESTURE_BIAS) {
            contentTouchDirection = TOUCH_DIRECTION_HORIZONTAL
            view.parent?.requestDisallowInterceptTouchEvent(false)
        } else {
            contentTouchDirection = TOUCH_DIRECTION_VERTICAL
            view.parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    abstract fun renderContent(binding: VB)

    open fun onAnchorsChanged(anchors: List<MatchAnchorItem>) = Unit

    /**
     * By default, every parsed detail triggers a full re-render through renderContent.
     */
    open fun onDetailChanged(parsed: FootballDetailParsed) {
        renderContent(binding)
    }

    fun firstNonBlank(vararg values: String): String {
        // Returns an empty string when all values are blank or none are given.
        return values.firstOrNull { it.isNotBlank() }.orEmpty()
    }

    /**
     * Works at whole-minute resolution. "45+2'" becomes "45+2", then 47*60 = 2820 seconds. A part
     * that is not a number counts as 0, so "abc" gives 0.
     */
    fun parseTimeToSeconds(time: String): Int {
        if (time.isBlank()) return 0
        val clean = time.replace("'", "").trim()
        if (clean.contains("+")) {
            val parts = clean.split("+")
            val first = parts.getOrNull(0)?.toIntOrNull() ?: 0
            val second = parts.getOrNull(1)?.toIntOrNull() ?: 0
            return (first + second) * 60
        }
        return (clean.toIntOrNull() ?: 0) * 60
    }

    fun formatMinute(seconds: Int, addedMinutes: Int = 0): String {
        // The minute is capped at 120, so 8000 seconds shows "120'". The added-time suffix appears
        // only from minute 45 on: 2820 seconds with 3 added minutes gives "47+3'".
        val safeMinute = (seconds / 60).coerceAtMost(120)
        return if (addedMinutes > 0 && safeMinute >= 45) {
            "$safeMinute+$addedMinutes'"
        } else {
            "$safeMinute'"
        }
    }

    /**
     * Accepts either a bare array or an object holding a "results" or "data" array. Entries
     * without a positive player_id are skipped, and when ids repeat the later entry wins. Any
     * parse error yields an empty map.
     */
    fun parsePlayerStatsMap(raw: String?): Map<Int, JSONObject> {
        if (raw.isNullOrBlank()) return emptyMap()
        return runCatching {
            val root = if (raw.trim().startsWith("[")) {
                JSONArray(raw)
            } else {
                JSONObject(raw).optJSONArray("results") ?: JSONObject(raw).optJSONArray("data") ?: JSONArray()
            }
            buildMap {
                for (i in 0 until root.length()) {
                    val item = root.optJSONObject(i) ?: continue
                    val playerId = item.optInt("player_id", 0)
                    if (playerId > 0) {
                        this[playerId] = item
                    }
                }
            }
        }.getOrDefault(emptyMap())
    }

    fun openTeamDetail(teamId: Int, teamName: String, teamLogo: String) {
        if (teamId <= 0) return
        KTeamDetailActivity.start(
            requireContext(),
            teamId,
            teamName,
            teamLogo,
            "football"
        )
    }

    fun argString(key: String): String {
        return arguments?.getString(key).orEmpty()
    }

    fun argLong(key: String, default: Long = 0L): Long {
        return arguments?.getLong(key, default) ?: default
    }

    fun argBoolean(key: String, default: Boolean = false): Boolean {
        return arguments?.getBoolean(key, default) ?: false
    }

    fun buildInitialData(): DetailLocalData {
        // "2-1" becomes [2, 1]. A blank string splits to one empty part, giving [-1], so getOrElse
        // fills the away score with -1 as well. "2-x" gives home 2 and away -1.
        val scoreParts = argString(ARG_SCORE).split("-").map { it.trim().toIntOrNull() ?: -1 }
        val halfParts = argString(ARG_HALF_SCORE).split("-").map { it.trim().toIntOrNull() ?: -1 }
        val ts = argLong(ARG_MATCH_TIMESTAMP)
        // The timestamp is in seconds, hence the multiplication by 1000, and it is formatted in
        // the device's default time zone. With no timestamp, the raw time string is used instead.
        val startTime = if (ts > 0L) {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ts * 1000))
        } else {
            argString(ARG_TIME)
        }
        return DetailLocalData(
            HeaderData(
                leagueName = argString(ARG_LEAGUE),
                round = argString(ARG_ROUND),
                kickoff = startTime,
                status = argString(ARG_STATUS),
                homeTeam = argString(ARG_HOME_TEAM),
                awayTeam = argString(ARG_AWAY_TEAM),
                homeTeamId = arguments?.getInt(ARG_HOME_TEAM_ID, 0) ?: 0,
                awayTeamId = arguments?.getInt(ARG_AWAY_TEAM_ID, 0) ?: 0,
                homeScore = scoreParts.getOrElse(0) { -1 },
                awayScore = scoreParts.getOrElse(1) { -1 },
                homeLogo = argString(ARG_HOME_LOGO),
                awayLogo = argString(ARG_AWAY_LOGO),
                homeHalfScore = halfParts.getOrElse(0) { -1 },
                awayHalfScore = halfParts.getOrElse(1) { -1 },
                homePosition = argString(ARG_HOME_POSITION),
                awayPosition = argString(ARG_AWAY_POSITION),
                weatherCode = arguments?.getInt(ARG_WEATHER_CODE, 0) ?: 0,
                weatherText = argString(ARG_WEATHER_TEXT),
                temperature = argString(ARG_TEMPERATURE),
                wind = argString(ARG_WIND),
                venueName = argString(ARG_VENUE),
            )
        )
    }

    /**
     * Rebuilds the MatchItem from the arguments newArguments wrote. The positional "" fills the
     * constructor parameter between score and matchId.
     */
    fun buildTrackMatchItem(): MatchItem {
        return MatchItem(
            league = argString(ARG_LEAGUE),
            time = argString(ARG_TIME),
            status = argString(ARG_STATUS),
            homeTeam = argString(ARG_HOME_TEAM),
            awayTeam = argString(ARG_AWAY_TEAM),
            score = argString(ARG_SCORE),
            "",
            matchId = argString(ARG_MATCH_ID),
            halfTimeScore = argString(ARG_HALF_SCORE),
            hasLineup = argBoolean(ARG_HAS_LINEUP),
            round = argString(ARG_ROUND),
            matchTimestamp = argLong(ARG_MATCH_TIMESTAMP),
            homeLogo = argString(ARG_HOME_LOGO),
            awayLogo = argString(ARG_AWAY_LOGO),
            homeTeamId = arguments?.getInt(ARG_HOME_TEAM_ID, 0) ?: 0,
            awayTeamId = arguments?.getInt(ARG_AWAY_TEAM_ID, 0) ?: 0,
            homePosition = argString(ARG_HOME_POSITION),
            awayPosition = argString(ARG_AWAY_POSITION),
            weatherCode = arguments?.getInt(ARG_WEATHER_CODE, 0) ?: 0,
            weatherText = argString(ARG_WEATHER_TEXT),
            temperature = argString(ARG_TEMPERATURE),
            wind = argString(ARG_WIND),
            venueName = argString(ARG_VENUE),
            sport = "football",
        )
    }

    /**
     * Converts dp to px with truncation; for example, 12dp at density 2.75 gives 33px. Only
     * content views whose layout params support margins are moved.
     */
    fun applyContentTopInset(binding: VB) {
        val insetDp = arguments?.getInt(ARG_CONTENT_TOP_INSET_DP, 0) ?: 0
        if (insetDp <= 0) return
        val insetPx = (insetDp * resources.displayMetrics.density).toInt()
        listOf(binding.layoutSituationContent, binding.layoutLineupContent).forEach { content ->
            val params = content.layoutParams as? ViewGroup.MarginLayoutParams ?: return@forEach
            params.topMargin = insetPx
            content.layoutParams = params
        }
    }

    fun markContentScrollBusy() {
        // Each call restarts the settle timer, so the busy state lasts until events stop for the
        // full delay.
        contentScrollBusy = true
        scheduleContentScrollSettle()
    }

    // Runs the render right away when the content is idle, otherwise once scrolling has settled.
    fun renderAfterContentScrollSettles(render: () -> Unit) {
        // Without a view, the render is dropped rather than queued.
        if (view == null) return
        if (!contentScrollBusy && !contentTouchActive && contentTouchDirection == TOUCH_DIRECTION_NONE) {
            render()
            return
        }
        pendingContentRender = render
        scheduleContentScrollSettle()
    }

    fun scheduleContentScrollSettle() {
        // Without a binding nothing is scheduled, so the busy flag stays as it is.
        val scrollView = bindingOrNull()?.scrollContent ?: return
        contentScrollSettleTask?.let(scrollView::removeCallbacks)
        contentScrollSettleTask = Runnable {
            bindingOrNull() ?: return@Runnable
            // While a finger is still down, the check keeps re-posting itself, so deferred renders
            // wait for the lift plus the delay.
            if (contentTouchActive) {
                scheduleContentScrollSettle()
                return@Runnable
            }
            contentScrollBusy = false
            val render = pendingContentRender
            pendingContentRender = null
            if (render != null && view != null) {
                render()
            }
        }
        // The task is posted on the scroll view, so removeCallbacks on that same view in the next
        // call or in onDestroyView cancels it.
        scrollView.postDelayed(contentScrollSettleTask!!, CONTENT_SCROLL_SETTLE_DELAY_MS)
    }

    fun bindingOrNull(): VB? {
        // Accessing binding outside the view's lifetime throws; any such throwable becomes null
        // here.
        return try {
            binding
        } catch (_: Throwable) {
            null
        }
    }

    fun isEmbedded(): Boolean {
        return arguments?.getBoolean(ARG_EMBEDDED, false) ?: false
    }

}
