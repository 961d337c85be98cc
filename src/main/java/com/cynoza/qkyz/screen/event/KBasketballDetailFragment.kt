/*
 * Shows one basketball match: header with teams, logos, kickoff and score, a quarter table, a
 * per-quarter text-live list, technical stats, a player lineup and, where live features are
 * allowed, an anchor list. initView copies the Bundle written by newInstance into mutable fields
 * and draws them; later, detailParsed from the view model feeds applyRemoteParsed, which
 * overwrites those fields and redraws the same sections. The embedded flag picks between a
 * self-drawn collapsing header with its own status bar and a plain title bar inside a host.
 * onResume starts loading, watching and a one-second countdown, and onPause stops them.
 */
package com.cynoza.qkyz.screen.event

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentBasketballDetailBinding
import com.cynoza.qkyz.binding.KItemMatchAnchorBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KBasketballDetailViewModel
import com.cynoza.qkyz.screen.database.KBasketballTeamDetailActivity
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.cynoza.qkyz.screen.live.KMultiWatchController
import com.cynoza.qkyz.screen.login.KRegistrationLoginGate
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import com.cynoza.qkyz.support.appColor
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.BasketballDetailData
import com.dorvetor.qyty.data.BasketballDetailParsed
import com.dorvetor.qyty.data.BasketballLineupCompareRow
import com.dorvetor.qyty.data.BasketballLineupData
import com.dorvetor.qyty.data.BasketballLiveEvent
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.AnalyticsTracker
import unnamed.ChannelConfig
import unnamed.NotificationHelper
import unnamed.ResourceIds
import unnamed.RetentionTracker

class KBasketballDetailFragment : KShyBaseFragment<KBasketballDetailViewModel, KFragmentBasketballDetailBinding>() {

    /**
     * Bundle keys shared by newInstance, which writes every one of them, and the getters below,
     * which read them back with zero, false or empty-string defaults when a key or the whole
     * arguments Bundle is missing.
     */
    companion object {
        const val ARG_LEAGUE = "extra_league"
        const val ARG_TIME = "extra_time"
        const val ARG_STATUS = "extra_status"
        const val ARG_HOME_TEAM = "extra_home_team"
        const val ARG_AWAY_TEAM = "extra_away_team"
        const val ARG_HOME_TOTAL = "extra_home_total"
        const val ARG_AWAY_TOTAL = "extra_away_total"
        const val ARG_HOME_QUARTERS = "extra_home_quarters"
        const val ARG_AWAY_QUARTERS = "extra_away_quarters"
        const val ARG_MATCH_ID = "extra_match_id"
        const val ARG_MATCH_TIMESTAMP = "extra_match_timestamp"
        const val ARG_HOME_LOGO = "extra_home_logo"
        const val ARG_AWAY_LOGO = "extra_away_logo"
        const val ARG_HOME_TEAM_ID = "extra_home_team_id"
        const val ARG_AWAY_TEAM_ID = "extra_away_team_id"
        const val ARG_COMPETITION_ID = "extra_competition_id"
        const val ARG_ANCHOR_UID = "anchor_uid"
        const val ARG_EMBEDDED = "embedded"
        const val ARG_HIDE_TITLE_BAR = "hide_title_bar"
        const val ARG_HIDE_TOP_CHIPS = "hide_top_chips"
        const val ARG_INITIAL_CHIP_INDEX = "initial_chip_index"
        const val ARG_INITIAL_DETAIL_TAB_INDEX = "initial_detail_tab_index"
        const val ARG_LIVE_DATA_TABS = "live_data_tabs"

        /**
         * Builds the fragment with its Bundle. The flags set how it lays itself out: embedded
         * inside a host screen, title bar and top chips hidden, which chip and detail tab to open
         * first, and liveDataTabs, which keeps only the situation and lineup chips and drops the
         * anchor features.
         */
        fun newInstance(
            item: MatchItem,
            embedded: Boolean = false,
            anchorUid: Int = 0,
            hideTitleBar: Boolean = false,
            hideTopChips: Boolean = false,
            initialChipIndex: Int = 0,
            initialDetailTabIndex: Int = 0,
            liveDataTabs: Boolean = false
        ) = KBasketballDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_LEAGUE, item.league)
                putString(ARG_TIME, item.time)
                putString(ARG_STATUS, item.status)
                putString(ARG_HOME_TEAM, item.homeTeam)
                putString(ARG_AWAY_TEAM, item.awayTeam)
                putString(ARG_HOME_TOTAL, item.homeTotalScore)
                putString(ARG_AWAY_TOTAL, item.awayTotalScore)
                // Bundle only stores string lists as ArrayList, so each quarter list is copied
                // into one; applyInitialFromArgs turns it back into a read-only List.
                putStringArrayList(ARG_HOME_QUARTERS, ArrayList(item.homeQuarterScores))
                putStringArrayList(ARG_AWAY_QUARTERS, ArrayList(item.awayQuarterScores))
                putString(ARG_MATCH_ID, item.matchId)
                // Kickoff time in seconds since the epoch; bindHeader multiplies it by 1000 for
                // Date, and zero or less means no timestamp, which disables the countdown and the
                // VS state.
                putLong(ARG_MATCH_TIMESTAMP, item.matchTimestamp)
                putString(ARG_HOME_LOGO, item.homeLogo)
                putString(ARG_AWAY_LOGO, item.awayLogo)
                putInt(ARG_HOME_TEAM_ID, item.homeTeamId)
                putInt(ARG_AWAY_TEAM_ID, item.awayTeamId)
                putInt(ARG_COMPETITION_ID, item.competitionId)
                putBoolean(ARG_EMBEDDED, embedded)
                putInt(ARG_ANCHOR_UID, anchorUid)
                putBoolean(ARG_HIDE_TITLE_BAR, hideTitleBar)
                putBoolean(ARG_HIDE_TOP_CHIPS, hideTopChips)
                putBoolean(ARG_LIVE_DATA_TABS, liveDataTabs)
                putInt(ARG_INITIAL_CHIP_INDEX, initialChipIndex)
                putInt(ARG_INITIAL_DETAIL_TAB_INDEX, initialDetailTabIndex)
            }
        }

    }

    /**
     * Standalone screens always set up the status bar themselves. An embedded one does so only
     * when the resource flag says the host does not own it.
     */
    override fun shouldConfigureStatusBar(): Boolean {
        return !isEmbedded || !resources.getBoolean(R.bool.live_detail_host_owns_status_bar)
    }

    /**
     * Uid of the anchor whose live room hosts this embedded panel; setupAnchorTab compares it with
     * each list item so that tapping that same anchor closes the panel instead of reopening the
     * room.
     */
    private val currentAnchorUid: Int
        get() = arguments?.getInt(ARG_ANCHOR_UID, 0) ?: 0

    /**
     * Read from resources on every access, not cached. It changes the header height, its
     * background, the collapse threshold and how the status bar font colour is chosen.
     */
    private val usesDetailWorkspace: Boolean
        get() = resources.getBoolean(R.bool.detail_workspace_enabled)
    private val isEmbedded: Boolean
        get() = arguments?.getBoolean(ARG_EMBEDDED, false) ?: false

    val hideTitleBar: Boolean
        get() = arguments?.getBoolean(ARG_HIDE_TITLE_BAR, false) ?: false

    val hideTopChips: Boolean
        get() = arguments?.getBoolean(ARG_HIDE_TOP_CHIPS, false) ?: false

    val initialChipIndex: Int
        get() = arguments?.getInt(ARG_INITIAL_CHIP_INDEX, 0) ?: 0

    val initialDetailTabIndex: Int
        get() = arguments?.getInt(ARG_INITIAL_DETAIL_TAB_INDEX, 0) ?: 0

    val liveDataTabs: Boolean
        get() = arguments?.getBoolean(ARG_LIVE_DATA_TABS, false) ?: false

    /**
     * Starts empty and stays so until applyRemoteParsed copies in stat rows, live events and the
     * lineup; every render method reads from this one value.
     */
    var detailData: BasketballDetailData = BasketballDetailData(emptyList(), emptyList(), null)
    /**
     * Quarter whose live events are listed. It must equal one of the four labels used in
     * setupPreiodTabs-style clicks and in updatePeriodTabStyle, because applyPeriodFilter matches
     * event.section against it exactly.
     */
    var selectedSection: String = "第一节"
    var lineupHomeSelected: Boolean = true
    /**
     * The single countdown Runnable currently posted on uiHandler, or null. startKickoffCountdown
     * always stops the old one first, so at most one chain of one-second reposts runs.
     */
    var kickoffCountdownTask: Runnable? = null
    /**
     * Current status label. It starts from the status argument and is replaced by a non-blank
     * remote status. A status containing 未 together with a positive timestamp turns on the
     * countdown or VS display.
     */
    var statusChipText: String = "未开赛"
    /**
     * Four empty entries by default so the quarter table and the first-two-quarters sum find
     * blanks, not missing indexes; shorter or longer lists from args or remote data are read with
     * getOrNull.
     */
    var homeQuarterScores: List<String> = listOf("", "", "", "")
    var awayQuarterScores: List<String> = listOf("", "", "", "")
    var homeTotalScore: Int = 0
    var awayTotalScore: Int = 0
    /**
     * Share of the total score for the trend bar. applyInitialFromArgs computes it from the
     * totals, while applyRemoteParsed takes the remote percentages as given. The two sides are
     * normally meant to add up to 100.
     */
    var homeTrendPercent: Int = 50
    var awayTrendPercent: Int = 50
    /**
     * Bound to the main looper so the countdown Runnable can touch views directly;
     * stopKickoffCountdown must remove its callback or it keeps reposting.
     */
    val uiHandler = Handler(Looper.getMainLooper())
    var currentHomeTeamId: Int = 0
    var currentAwayTeamId: Int = 0
    var currentHomeLogo: String = ""
    var currentAwayLogo: String = ""
    /**
     * LazyThreadSafetyMode.NONE is chosen because these renderers are only ever reached from UI
     * code on the main thread. requireContext runs on first use, so the first access must happen
     * while the fragment is attached.
     */
    val statsRenderer by lazy(LazyThreadSafetyMode.NONE) { KBasketballStatsRenderer(requireContext()) }
    internal val lineupRenderer by lazy(LazyThreadSafetyMode.NONE) { KBasketballLineupRenderer(requireContext()) }
    /**
     * Text fingerprints of what was last drawn into the stats, player and compare containers. A
     * render call with the same fingerprint returns early; all three are reset to null in initView
     * and onDestroyView because a new view has empty containers.
     */
    var lastStatsSignature: String? = null
    var lastLineupPlayersSignature: String? = null
    var lastLineupCompareSignature: String? = null

    /**
     * Whether the standalone status bar currently uses dark font. applyHeaderCollapse flips it
     * past the 0.65 fraction, and onResume applies it again.
     */
    var compactTitleDarkStatus: Boolean = false

    /**
     * A missing arguments Bundle or key gives an empty string, which the callers then treat as
     * blank.
     */
    private fun argString(key: String): String = arguments?.getString(key) ?: ""

    private fun argLong(key: String, defaultValue: Long = 0L): Long =
        arguments?.getLong(key, defaultValue) ?: defaultValue

    /**
     * Returns null when the binding accessor fails, so posted callbacks and the countdown can
     * quietly stop once the view is gone instead of crashing.
     */
    fun bindingOrNull(): KFragmentBasketballDetailBinding? = runCatching { binding }.getOrNull()

    /**
     * Draws the arguments straight away, before any remote data. Signatures are cleared first
     * because this is a fresh view whose containers are empty, even if the fragment instance kept
     * old signatures.
     */
    override fun initView(binding: KFragmentBasketballDetailBinding) {
        lastStatsSignature = null
        lastLineupPlayersSignature = null
        lastLineupCompareSignature = null
        // Embedded mode hides all three header variants and shows only the title bar, unless
        // hideTitleBar removes that too, in which case the scroll content's top padding drops to
        // zero.
        if (isEmbedded) {
            binding.layoutBasketballFigmaHeader.gone()
            binding.layoutHeaderCard.gone()
            binding.layoutCompactScore.gone()
            binding.titleLayout.apply {
                if (hideTitleBar) {
                    gone()
                    binding.scrollContent.setPadding(
                        binding.scrollContent.paddingLeft,
                        0,
                        binding.scrollContent.paddingRight,
                        binding.scrollContent.paddingBottom
                    )
                } else {
                    visible()
                    alpha = 1f
                    binding.tvDetailTitle.visible()
                    binding.tvDetailTitle.text = appString(R.string.basketballdetailfragment_code_text_1)
                    setBackgroundColor(ContextCompat.getColor(requireContext(), ResourceIds.Color2.surface_primary))
                    // 4 dp converted to pixels by hand; for example, density 3.0 gives 12 px on
                    // each side.
                    val sidePadding = (4 * resources.displayMetrics.density).toInt()
                    setPadding(sidePadding, 0, sidePadding, 0)
                    // Push the content below the measured title bar
                    post {
                        // Posted because the title bar has no measured height until layout runs;
                        // read right away it would be 0 and the content would slide under the bar.
                        binding.scrollContent.setPadding(
                            binding.scrollContent.paddingLeft,
                            binding.titleLayout.height,
                            binding.scrollContent.paddingRight,
                            binding.scrollContent.paddingBottom
                        )
                    }
                    // Inside a KLiveDetailActivity, back closes the match data panel rather than
                    // the whole activity; in any other host it goes through the normal back
                    // dispatcher.
                    binding.ivBack.click {
                        val liveDetailActivity = activity as? KLiveDetailActivity
                        if (liveDetailActivity != null) {
                            liveDetailActivity.closeMatchDataPanel()
                        } else {
                            activity?.onBackPressedDispatcher?.onBackPressed()
                        }
                    }
                }
            }
        } else {
            // Standalone: the compact title and compact score start INVISIBLE at alpha 0, so they
            // keep their space but stay hidden until scrolling passes the large header and
            // applyHeaderCollapse fades them in.
            applyStandaloneChrome()
            binding.titleLayout.visibility = View.INVISIBLE
            binding.titleLayout.alpha = 0f
            binding.tvDetailTitle.gone()
            binding.layoutCompactScore.visibility = View.INVISIBLE
            binding.layoutCompactScore.alpha = 0f
            binding.layoutBasketballFigmaHeader.visible()
            if (usesDetailWorkspace) {
                binding.layoutBasketballFigmaHeader
                    .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.detail_workspace_surface))
                // Grows the header by 96 dp for each step of font scale above 1 and never shrinks
                // it below 224 dp. Example: fontScale 1.25 gives 96×0.25+224 = 248 dp, which is
                // 744 px at density 3.
                binding.layoutBasketballFigmaHeader.layoutParams.height =
                    ((96f * (resources.configuration.fontScale - 1f).coerceAtLeast(0f) + 224f) *
                        resources.displayMetrics.density).toInt()
            }
            binding.layoutHeaderCard.gone()
            binding.ivBack.click { requireActivity().onBackPressedDispatcher.onBackPressed() }
            binding.ivHeaderBack.click { requireActivity().onBackPressedDispatcher.onBackPressed() }
            setupHeaderCollapse()
        }
        // Both stars share one toggle, so the compact and large headers always show the same
        // reservation state after renderReservationStar.
        binding.tvReservationStar.click { toggleReservation() }
        binding.tvHeaderReservationStar.click { toggleReservation() }
        if (!liveDataTabs && ChannelConfig.canUseLiveFeatures()) {
            // Tapping the header video opens the anchor chip, index 2, which only exists when
            // liveDataTabs is off.
            binding.layoutHeaderVideo.click { selectChip(2) }
        }

        // Order matters: applyInitialFromArgs must fill status, scores and logos before bindHeader
        // and bindQuarterTable read them, and detailData must exist before tabs, the live list and
        // stats render.
        detailData = buildLocalDetailData()
        applyInitialFromArgs()
        bindHeader()
        bindQuarterTable()

        if (liveDataTabs) {
            // In live-data mode the anchor chip and list are taken out of the view tree entirely,
            // not just hidden, so that later visibility changes cannot bring them back.
            removeLiveRoomAnchorViews()
        }

        setupMainTabs()
        setupDetailTabs()
        setupPeriodTabs()
        setupLiveList()
        renderStats()
        setupLineup()
        // Runs after setupMainTabs and setupLineup, so the lineup visibility check in
        // resolveInitialChipIndex sees the current detailData; on first load the lineup is still
        // null, so a requested lineup chip falls back to 0 unless top chips are hidden.
        selectChip(resolveInitialChipIndex())
        if (hideTopChips) {
            this.binding.layoutTopChips.gone()
        }
        // Detail index 1 opens technical stats and any other value opens text live. In live-data
        // mode the sub-tabs are hidden and selectChip(0) already shows text live.
        if (!liveDataTabs) {
            if (initialDetailTabIndex == 1) {
                showTechStats()
            } else {
                showTextLive()
            }
        }
        if (!liveDataTabs && ChannelConfig.canUseLiveFeatures()) {
            setupAnchorTab()
        } else {
            binding.layoutHeaderVideo.gone()
            binding.tvChipAnchor.gone()
            binding.rvAnchorList.gone()
        }
    }

    /**
     * The scroll listener is removed explicitly so it cannot fire applyHeaderCollapse on a binding
     * that is being torn down. The countdown and match watching are stopped before super clears
     * the view.
     */
    override fun onDestroyView() {
        lastStatsSignature = null
        lastLineupPlayersSignature = null
        lastLineupCompareSignature = null
        bindingOrNull()?.scrollContent?.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        stopKickoffCountdown()
        viewModel.stopWatching()
        super.onDestroyView()
    }

    /**
     * Stops watching and the countdown whenever the screen leaves the foreground; onResume starts
     * both again, so they run only while the fragment is resumed.
     */
    override fun onPause() {
        viewModel.stopWatching()
        stopKickoffCountdown()
        super.onPause()
    }

    /**
     * Each resume checks the countdown window again against the current clock, reloads the detail
     * and resumes watching, but only when a match id is present; a blank id skips both network
     * calls.
     */
    override fun onResume() {
        super.onResume()
        val timestamp = arguments?.getLong(ARG_MATCH_TIMESTAMP, 0L) ?: 0L
        if (shouldShowKickoffCountdown(statusChipText, timestamp)) {
            startKickoffCountdown(timestamp)
        }
        requestRemoteDetail()
        argString(ARG_MATCH_ID)
            .takeIf { it.isNotBlank() }
            ?.let { viewModel.startWatching(it) }

        if (!isEmbedded) {
            applyStandaloneChrome(compactTitleDarkStatus)
            // Collapse state is recomputed after layout, because the scroll position and header
            // height are only reliable once the view has been measured.
            bindingOrNull()?.scrollContent?.post {
                val currentBinding = bindingOrNull() ?: return@post
                applyHeaderCollapse(currentBinding.scrollContent.scrollY)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The multi-watch controller is installed only on standalone screens. Its callback sets
        // the scroll content's bottom padding to the inset it reports, keeping the other three
        // paddings.
        if (isEmbedded) return
        KMultiWatchController.install(
            requireActivity(),
            viewLifecycleOwner,
            this,
            binding.root,
            seed = { reservationMatchItem() }
        ) { bottomInset ->
            bindingOrNull()?.scrollContent?.let { scrollContent ->
                scrollContent.setPadding(
                    scrollContent.paddingLeft,
                    scrollContent.paddingTop,
                    scrollContent.paddingRight,
                    bottomInset
                )
            }
        }
    }

    /**
     * Anchors are fetched only where the anchor tab can exist; with live features off or in
     * live-data mode, no request is made and the anchor views stay hidden.
     */
    override fun initData() {
        val matchId = argString(ARG_MATCH_ID)
        if (!liveDataTabs && ChannelConfig.canUseLiveFeatures()) {
            viewModel.fetchMatchAnchors(matchId, "basketball")
        }
    }

    override fun initObserve() {
        if (!liveDataTabs && ChannelConfig.canUseLiveFeatures()) {
            // A null or empty anchor list hides the anchor chip and list. The header video
            // shortcut shows only when anchors exist and the fragment is not embedded.
            viewModel.anchorList.observe(viewLifecycleOwner) { anchors ->
                val showVideo = !anchors.isNullOrEmpty()
                binding.layoutHeaderVideo.isVisible = showVideo && !isEmbedded
                if (anchors.isNullOrEmpty()) {
                    binding.tvChipAnchor.gone()
                    binding.rvAnchorList.gone()
                } else {
                    binding.tvChipAnchor.visible()
                    binding.rvAnchorList.models = anchors
                }
            }
        }
        // Null emissions are ignored, so the argument-based display stays until real parsed data
        // arrives.
        viewModel.detailParsed.observe(viewLifecycleOwner) { parsed ->
            parsed?.let(::applyRemoteParsed)
        }
    }

    /**
     * Example: totals 98 and 102 make total 200, so home gets 98×100/200 = 49 and away 51. With
     * both totals at zero, total is forced to 1, so home gets 0 and away gets 100. Scores that
     * cannot be parsed count as 0.
     */
    fun applyInitialFromArgs() {
        statusChipText = argString(ARG_STATUS).ifBlank { "未开赛" }
        homeTotalScore = argString(ARG_HOME_TOTAL).toIntOrNull() ?: 0
        awayTotalScore = argString(ARG_AWAY_TOTAL).toIntOrNull() ?: 0
        homeQuarterScores = arguments?.getStringArrayList(ARG_HOME_QUARTERS)?.toList() ?: listOf("", "", "", "")
        awayQuarterScores = arguments?.getStringArrayList(ARG_AWAY_QUARTERS)?.toList() ?: listOf("", "", "", "")
        currentHomeTeamId = arguments?.getInt(ARG_HOME_TEAM_ID, 0) ?: 0
        currentAwayTeamId = arguments?.getInt(ARG_AWAY_TEAM_ID, 0) ?: 0
        currentHomeLogo = argString(ARG_HOME_LOGO)
        currentAwayLogo = argString(ARG_AWAY_LOGO)
        val total = (homeTotalScore + awayTotalScore).coerceAtLeast(1)
        homeTrendPercent = (homeTotalScore * 100 / total).coerceIn(0, 100)
        awayTrendPercent = 100 - homeTrendPercent
    }

    fun buildLocalDetailData(): BasketballDetailData {
        return BasketballDetailData(emptyList(), emptyList(), null)
    }

    /**
     * Merges remote data into state. Logos, team ids and status change only when the new value is
     * non-blank or positive. Scores and quarters change only when either total is above zero, so a
     * 0–0 reply keeps the argument scores, while trend percentages are always taken.
     */
    fun applyRemoteParsed(parsed: BasketballDetailParsed) {
        if (parsed.homeLogo.isNotBlank()) {
            currentHomeLogo = parsed.homeLogo
            binding.ivHomeLogo.loadImg(parsed.homeLogo, android.R.drawable.star_on, isCircle = true)
        }
        if (parsed.awayLogo.isNotBlank()) {
            currentAwayLogo = parsed.awayLogo
            binding.ivAwayLogo.loadImg(parsed.awayLogo, android.R.drawable.star_on, isCircle = true)
        }
        if (parsed.homeTeamId > 0) currentHomeTeamId = parsed.homeTeamId
        if (parsed.awayTeamId > 0) currentAwayTeamId = parsed.awayTeamId
        statusChipText = parsed.statusText.ifBlank { statusChipText }
        if (parsed.homeTotal > 0 || parsed.awayTotal > 0) {
            homeTotalScore = parsed.homeTotal
            awayTotalScore = parsed.awayTotal
            homeQuarterScores = parsed.homeQuarters
            awayQuarterScores = parsed.awayQuarters
        }
        homeTrendPercent = parsed.homePercent
        awayTrendPercent = parsed.awayPercent
        // Lineup data exists when either side has players. Each of the three compare rows pairs
        // the home and away player with the highest points, rebounds or assists; a side with no
        // players contributes an empty name, a value of 0 and an empty photo.
        val lineupData =
            if (parsed.homePlayers.isNotEmpty() || parsed.awayPlayers.isNotEmpty()) {
                // Leaders of each team for points, rebounds and assists
                val compareRows = listOf(
                    parsed.homePlayers.sortedByDescending { it.points }.take(3)
                        .let { home -> parsed.awayPlayers.sortedByDescending { it.points }.take(3).let { away ->
                            BasketballLineupCompareRow(
                                home.firstOrNull()?.name.orEmpty(),
                                away.firstOrNull()?.name.orEmpty(),
                                "得分",
                                home.firstOrNull()?.points ?: 0,
                                away.firstOrNull()?.points ?: 0,
                                home.firstOrNull()?.photoUrl.orEmpty(),
                                away.firstOrNull()?.photoUrl.orEmpty()
                            )
                        } },
                    parsed.homePlayers.sortedByDescending { it.rebounds }.take(3)
                        .let { home -> parsed.awayPlayers.sortedByDescending { it.rebounds }.take(3).let { away ->
                            BasketballLineupCompareRow(
                                home.firstOrNull()?.name.orEmpty(),
                                away.firstOrNull()?.name.orEmpty(),
                                "篮板",
                                home.firstOrNull()?.rebounds ?: 0,
                                away.firstOrNull()?.rebounds ?: 0,
                                home.firstOrNull()?.photoUrl.orEmpty(),
                                away.firstOrNull()?.photoUrl.orEmpty()
                            )
                        } },
                    parsed.homePlayers.sortedByDescending { it.assists }.take(3)
                        .let { home -> parsed.awayPlayers.sortedByDescending { it.assists }.take(3).let { away ->
                            BasketballLineupCompareRow(
                                home.firstOrNull()?.name.orEmpty(),
                                away.firstOrNull()?.name.orEmpty(),
                                "助攻",
                                home.firstOrNull()?.assists ?: 0,
                                away.firstOrNull()?.assists ?: 0,
                                home.firstOrNull()?.photoUrl.orEmpty(),
                                away.firstOrNull()?.photoUrl.orEmpty()
                            )
                        } }
                )
                BasketballLineupData(
                    compareRows = compareRows,
                    homePlayers = parsed.homePlayers,
                    awayPlayers = parsed.awayPlayers
                )
            } else {
                null
            }
        // Replaces stats, live events and lineup all at once; stats and live events are taken even
        // when empty, which clears the lists on screen.
        detailData = detailData.copy(
            statRows = parsed.rows,
            liveEvents = parsed.tliveEvents,
            lineup = lineupData
        )
        // Redraws every section from the merged state. The signature checks keep stats and lineup
        // from rebuilding when nothing changed, and setupMainTabs runs again because lineup
        // availability may have changed.
        bindHeader()
        bindQuarterTable()
        renderStats()
        applyPeriodFilter()
        setupMainTabs()
        if (lineupData != null) {
            setupLineup()
        }
        // When top chips are hidden the user cannot switch chips, so the requested chip is applied
        // again now that remote data exists.
        if (hideTopChips) {
            selectChip(resolveInitialChipIndex())
        }
    }

    /**
     * Clamps the requested chip to 0..1 in live-data mode and 0..2 otherwise, so 5 becomes 2. When
     * chips are visible and not in live-data mode, lineup index 1 falls back to 0 unless both
     * teams have players.
     */
    fun resolveInitialChipIndex(): Int {
        val index = initialChipIndex.coerceIn(0, if (liveDataTabs) 1 else 2)
        if (!liveDataTabs && !hideTopChips) {
            val lineup = detailData.lineup
            val canShowLineup = lineup != null && lineup.homePlayers.isNotEmpty() && lineup.awayPlayers.isNotEmpty()
            if (index == 1 && !canShowLineup) return 0
        }
        return index
    }

    /**
     * A blank match id makes this a no-op; results come back through detailParsed, which
     * initObserve routes to applyRemoteParsed.
     */
    fun requestRemoteDetail() {
        val matchId = argString(ARG_MATCH_ID)
        if (matchId.isBlank()) return
        viewModel.loadDetail(matchId)
    }

    /**
     * Posts immediately, then reposts itself every second. Each tick stops silently if the view is
     * gone; once kickoff arrives (left ≤ 0) it stops and requests fresh detail instead of drawing.
     * Timestamps are compared in seconds.
     */
    fun startKickoffCountdown(kickoffTs: Long) {
        stopKickoffCountdown()
        kickoffCountdownTask = object : Runnable {
            override fun run() {
                val currentBinding = bindingOrNull() ?: return
                val now = System.currentTimeMillis() / 1000L
                val left = kickoffTs - now
                if (left <= 0L) {
                    stopKickoffCountdown()
                    requestRemoteDetail()
                    return
                }
                // Each tick hides the score pair and writes the same countdown text into the main,
                // large-header and compact score views, so all three stay in step.
                currentBinding.layoutScorePair.gone()
                currentBinding.tvKickoffCountdown.visible()
                val countdownText = formatCountdown(left)
                currentBinding.tvKickoffCountdown.text = countdownText
                currentBinding.tvHeaderScore.text = countdownText
                currentBinding.tvCompactScore.text = countdownText
                currentBinding.tvScoreSub.text = appString(R.string.basketballdetailfragment_code_text_4)
                uiHandler.postDelayed(this, 1000L)
            }
        }
        kickoffCountdownTask?.let(uiHandler::post)
    }

    private fun stopKickoffCountdown() {
        kickoffCountdownTask?.let(uiHandler::removeCallbacks)
        kickoffCountdownTask = null
    }

    /**
     * Negative input is clamped to 0. Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds,
     * shown as 01:02:05; hours are not wrapped, so 90000 seconds shows 25:00:00.
     */
    fun formatCountdown(totalSeconds: Long): String {
        val safe = totalSeconds.coerceAtLeast(0L)
        val hours = safe / 3600L
        val minutes = (safe % 3600L) / 60L
        val seconds = safe % 60L
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * A positive timestamp is shown as a local date and time; otherwise the raw time argument is
     * used. The mirrored header reads these texts, so bindFigmaHeader has to run after they are
     * set.
     */
    private fun bindHeader() {
        binding.tvLeague.text = argString(ARG_LEAGUE)
        val ts = argLong(ARG_MATCH_TIMESTAMP)
        if (ts > 0L) {
            binding.tvKickoff.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ts * 1000))
        } else {
            binding.tvKickoff.text = argString(ARG_TIME)
        }
        binding.tvStatusChip.text = statusChipText
        binding.tvHomeTeam.text = argString(ARG_HOME_TEAM)
        binding.tvAwayTeam.text = argString(ARG_AWAY_TEAM)

        // The default star icon is set first, so a blank logo never keeps the image left from an
        // earlier bind; loadImg then replaces it when a URL exists.
        binding.ivHomeLogo.setImageResource(android.R.drawable.star_on)
        binding.ivAwayLogo.setImageResource(android.R.drawable.star_on)
        if (currentHomeLogo.isNotBlank()) binding.ivHomeLogo.loadImg(currentHomeLogo, android.R.drawable.star_on, isCircle = true)
        if (currentAwayLogo.isNotBlank()) binding.ivAwayLogo.loadImg(currentAwayLogo, android.R.drawable.star_on, isCircle = true)
        bindFigmaHeader(ts)

        // The click handlers read the current team id and logo fields when tapped, not when bound,
        // so values that arrive later from the remote data are used.
        binding.ivHomeLogo.click {
            openTeamDetail(currentHomeTeamId, binding.tvHomeTeam.text?.toString().orEmpty(), currentHomeLogo)
        }
        binding.ivAwayLogo.click {
            openTeamDetail(currentAwayTeamId, binding.tvAwayTeam.text?.toString().orEmpty(), currentAwayLogo)
        }

        if (shouldShowKickoffCountdown(statusChipText, ts)) {
            startKickoffCountdown(ts)
        } else {
            stopKickoffCountdown()
            if (shouldShowVsScore(statusChipText, ts)) {
                binding.layoutScorePair.gone()
                binding.tvKickoffCountdown.visible()
                binding.tvKickoffCountdown.text = "VS"
                binding.tvScoreSub.text = appString(R.string.basketballdetailfragment_code_text_2)
            } else {
                binding.layoutScorePair.visible()
                binding.tvKickoffCountdown.gone()
                val homeTotal = homeTotalScore
                val awayTotal = awayTotalScore
                binding.tvHomeScore.text = "$homeTotal"
                binding.tvAwayScore.text = "$awayTotal"
                // Sum of the first two quarters of each team
                val homeQuartersSum = (homeQuarterScores.getOrNull(0)?.toIntOrNull() ?: 0) +
                    (homeQuarterScores.getOrNull(1)?.toIntOrNull() ?: 0)
                val awayQuartersSum = (awayQuarterScores.getOrNull(0)?.toIntOrNull() ?: 0) +
                    (awayQuarterScores.getOrNull(1)?.toIntOrNull() ?: 0)
                val diff = kotlin.math.abs(homeTotal - awayTotal)
                binding.tvScoreSub.text = "$homeQuartersSum-$awayQuartersSum    分差$diff    总分${homeTotal + awayTotal}"
            }
        }

        // Percent labels and bar weights come from the same two fields; renderReservationStar runs
        // last so the star reflects the current status text.
        binding.tvHomeTrend.text = "🔥 ${homeTrendPercent}%"
        binding.tvAwayTrend.text = "${awayTrendPercent}% 🔥"
        setTrendWeight(homeTrendPercent, awayTrendPercent)
        renderReservationStar()
    }

    /**
     * Mirrors the main header into the large and compact headers by copying texts already set by
     * bindHeader, so it must not be called before those views are filled.
     */
    fun bindFigmaHeader(timestamp: Long) {
        with(binding) {
            tvHeaderLeague.text = tvLeague.text
            tvHeaderKickoff.text = tvKickoff.text
            tvHeaderStatusChip.text = statusChipText
            tvHeaderHomeTeam.text = tvHomeTeam.text
            tvHeaderAwayTeam.text = tvAwayTeam.text
            tvCompactHome.text = tvHomeTeam.text
            tvCompactAway.text = tvAwayTeam.text
            tvHeaderHomeMeta.text = appString(R.string.basketball_detail_home_marker)
            tvHeaderAwayMeta.text = ""
            tvHeaderAwayMeta.gone()
            ivHeaderHomeLogo.setImageResource(android.R.drawable.star_on)
            ivHeaderAwayLogo.setImageResource(android.R.drawable.star_on)
            if (currentHomeLogo.isNotBlank()) ivHeaderHomeLogo.loadImg(currentHomeLogo, android.R.drawable.star_on, isCircle = true)
            if (currentAwayLogo.isNotBlank()) ivHeaderAwayLogo.loadImg(currentAwayLogo, android.R.drawable.star_on, isCircle = true)
            ivHeaderHomeLogo.click {
                openTeamDetail(currentHomeTeamId, tvHeaderHomeTeam.text?.toString().orEmpty(), currentHomeLogo)
            }
            ivHeaderAwayLogo.click {
                openTeamDetail(currentAwayTeamId, tvHeaderAwayTeam.text?.toString().orEmpty(), currentAwayLogo)
            }
            renderHeaderScore(statusChipText, timestamp)
        }
    }

    /**
     * The countdown value is computed only once here; after that the running countdown task keeps
     * tvHeaderScore and tvCompactScore up to date every second.
     */
    fun renderHeaderScore(status: String, timestamp: Long) {
        val score = when {
            shouldShowKickoffCountdown(status, timestamp) -> {
                formatCountdown((timestamp - System.currentTimeMillis() / 1000L).coerceAtLeast(0L))
            }
            shouldShowVsScore(status, timestamp) -> "VS"
            else -> "$homeTotalScore - $awayTotalScore"
        }
        binding.tvHeaderScore.text = score
        binding.tvCompactScore.text = score
    }

    /**
     * True only for a positive timestamp, a status containing 未 and kickoff between 1 and 86400
     * seconds away, which is one day. It does not overlap shouldShowVsScore, which takes anything
     * over a day.
     */
    fun shouldShowKickoffCountdown(status: String, timestamp: Long): Boolean {
        if (timestamp <= 0L) return false
        if (!status.contains("未")) return false
        val left = timestamp - System.currentTimeMillis() / 1000L
        return left in 1..86400
    }

    fun shouldShowVsScore(status: String, timestamp: Long): Boolean {
        if (timestamp <= 0L) return false
        if (!status.contains("未")) return false
        val left = timestamp - System.currentTimeMillis() / 1000L
        return left > 86400
    }

    /**
     * Fills four fixed quarter cells per team; missing entries show blank. Totals are always shown
     * as numbers, so a match without scores shows 0.
     */
    fun bindQuarterTable() {
        binding.tvHomeRowTeam.text = argString(ARG_HOME_TEAM)
        binding.tvAwayRowTeam.text = argString(ARG_AWAY_TEAM)

        val homeRows = listOf(binding.tvQ1Home, binding.tvQ2Home, binding.tvQ3Home, binding.tvQ4Home)
        val awayRows = listOf(binding.tvQ1Away, binding.tvQ2Away, binding.tvQ3Away, binding.tvQ4Away)

        homeRows.forEachIndexed { index, view ->
            view.text = homeQuarterScores.getOrNull(index) ?: ""
        }
        awayRows.forEachIndexed { index, view ->
            view.text = awayQuarterScores.getOrNull(index) ?: ""
        }

        binding.tvTotalHome.text = homeTotalScore.toString()
        binding.tvTotalAway.text = awayTotalScore.toString()
    }

    /**
     * Example without the workspace layout: the threshold is 180 dp and the distance 60 dp, so
     * scrolling to 210 dp gives fraction 0.5. Views become visible above 0.02, and the status font
     * turns dark above 0.65, but only when that value actually changes.
     */
    fun applyHeaderCollapse(scrollY: Int) {
        val currentBinding = binding
        if (isEmbedded) return
        // With the workspace layout, the threshold is the measured header height minus 72 dp, at
        // least 1 px; before layout the height is 0, so the threshold is 1.
        val figmaHeaderHeight = if (usesDetailWorkspace) {
            (currentBinding.layoutBasketballFigmaHeader.height - 72.dp).coerceAtLeast(1)
        } else {
            180.dp
        }
        val collapseDistance = 60.dp.coerceAtLeast(1)
        val fraction = ((scrollY - figmaHeaderHeight).toFloat() / collapseDistance.toFloat()).coerceIn(0f, 1f)

        currentBinding.titleLayout.visibility = if (fraction > 0.02f) View.VISIBLE else View.INVISIBLE
        currentBinding.titleLayout.alpha = fraction
        currentBinding.layoutCompactScore.visibility = if (fraction > 0.02f) View.VISIBLE else View.INVISIBLE
        currentBinding.layoutCompactScore.alpha = fraction

        val nextDarkStatus = fraction > 0.65f
        if (compactTitleDarkStatus != nextDarkStatus) {
            compactTitleDarkStatus = nextDarkStatus
            applyStandaloneChrome(compactTitleDarkStatus)
        }
    }

    /**
     * Does nothing while the fragment is detached. With the workspace layout, the status font is
     * dark exactly when the app appearance is not dark; otherwise it follows the collapse state
     * passed in. Navigation icons always follow the appearance.
     */
    fun applyStandaloneChrome(darkStatusText: Boolean = false) {
        val host = activity ?: return
        KStatusBarHelper.applyStatusBarPadding(host, binding.titleLayout)
        KStatusBarHelper.applyStatusBarPadding(host, binding.layoutHeaderToolbar)
        ImmersionBar.with(host)
            .transparentStatusBar()
            .statusBarDarkFont(
                if (usesDetailWorkspace) {
                    !KAppearancePreference.isDark(requireContext())
                } else darkStatusText
            )
            .navigationBarDarkIcon(!KAppearancePreference.isDark(requireContext()))
            .init()
    }

    /**
     * Weights are normalised by the sum. Example: 49 and 51 give 0.49 and 0.51, while 0 and 0 give
     * a total of 1 and both weights 0.
     */
    fun setTrendWeight(homePercent: Int, awayPercent: Int): LinearLayout.LayoutParams {
        val total = (homePercent + awayPercent).coerceAtLeast(1).toFloat()
        val homeLp = binding.vTrendHome.layoutParams as LinearLayout.LayoutParams
        homeLp.weight = homePercent / total
        binding.vTrendHome.layoutParams = homeLp

        val awayLp = binding.vTrendAway.layoutParams as LinearLayout.LayoutParams
        awayLp.weight = awayPercent / total
        binding.vTrendAway.layoutParams = awayLp
        return awayLp
    }

    /**
     * Live-data mode always shows the lineup chip. Otherwise the lineup chip shows only when both
     * teams have players, and if the lineup panel is open when the lineup disappears, the view
     * falls back to chip 0. Handlers are set again on each call, capturing the current hasLineup.
     */
    fun setupMainTabs() {
        if (liveDataTabs) {
            binding.tvChipLineup.visible()
            binding.tvChipLineup.setText(R.string.fragment_basketball_detail_text_2)
            binding.tvChipSituation.click { selectChip(0) }
            binding.tvChipLineup.click { selectChip(1) }
            return
        }
        binding.tvChipLineup.setText(R.string.fragment_basketball_detail_text_2)
        val hasLineup = detailData.lineup?.homePlayers?.isNotEmpty() == true &&
            detailData.lineup?.awayPlayers?.isNotEmpty() == true
        binding.tvChipLineup.isVisible = hasLineup
        if (!hasLineup && binding.layoutLineupContent.isVisible) {
            selectChip(0)
        }
        binding.tvChipSituation.click { selectChip(0) }
        binding.tvChipLineup.click { if (hasLineup) selectChip(1) }
        binding.tvChipAnchor.click { selectChip(2) }
    }

    /**
     * Colours the chips and shows exactly one content panel for the index. Live-data mode has only
     * two chips, and index 0 also resets the sub-tab to text live. Any other index leaves every
     * panel hidden.
     */
    fun selectChip(index: Int) {
        val currentBinding = binding
        val ctx = requireContext()
        val selected = ContextCompat.getColor(ctx, R.color.appearance_readable_detail_green_end)
        val normal = ContextCompat.getColor(ctx, ResourceIds.Color2.detail_text_mid)
        if (liveDataTabs) {
            currentBinding.tvChipSituation.setBackgroundResource(if (index == 0) R.drawable.bg_detail_chip_selected else R.drawable.bg_detail_chip_normal)
            currentBinding.tvChipSituation.setTextColor(if (index == 0) selected else normal)
            currentBinding.tvChipLineup.setBackgroundResource(if (index == 1) R.drawable.bg_detail_chip_selected else R.drawable.bg_detail_chip_normal)
            currentBinding.tvChipLineup.setTextColor(if (index == 1) selected else normal)
            currentBinding.layoutSituationContent.isVisible = index == 0
            currentBinding.layoutLineupContent.isVisible = index == 1
            if (index == 0) {
                showTextLive()
            }
            return
        }
        currentBinding.tvChipSituation.setBackgroundResource(if (index == 0) R.drawable.bg_detail_chip_selected else R.drawable.bg_detail_chip_normal)
        currentBinding.tvChipSituation.setTextColor(if (index == 0) selected else normal)
        currentBinding.tvChipLineup.setBackgroundResource(if (index == 1) R.drawable.bg_detail_chip_selected else R.drawable.bg_detail_chip_normal)
        currentBinding.tvChipLineup.setTextColor(if (index == 1) selected else normal)
        currentBinding.tvChipAnchor.setBackgroundResource(if (index == 2) R.drawable.bg_detail_chip_selected else R.drawable.bg_detail_chip_normal)
        currentBinding.tvChipAnchor.setTextColor(if (index == 2) selected else normal)
        currentBinding.layoutSituationContent.isVisible = index == 0
        currentBinding.layoutLineupContent.isVisible = index == 1
        currentBinding.rvAnchorList.isVisible = index == 2
    }

    fun setupDetailTabs() {
        if (liveDataTabs) {
            // In live-data mode the whole container of the text-live and tech-stats sub-tabs is
            // hidden, and no click handlers are attached.
            binding.tvTextLive.parent?.let { if (it is View) it.gone() }
            return
        }
        binding.tvTextLive.click { showTextLive() }
        binding.tvTechStats.click { showTechStats() }
    }

    fun showTextLive() {
        setSubTabSelected(binding.tvTextLive, true)
        setSubTabSelected(binding.tvTechStats, false)
        binding.layoutTextLive.visible()
        binding.layoutTechStats.gone()
    }

    fun showTechStats() {
        setSubTabSelected(binding.tvTextLive, false)
        setSubTabSelected(binding.tvTechStats, true)
        binding.layoutTextLive.gone()
        binding.layoutTechStats.visible()
    }

    fun setSubTabSelected(view: TextView, selected: Boolean) {
        view.setTextColor(ContextCompat.getColor(requireContext(), if (selected) ResourceIds.Color2.white else ResourceIds.Color2.detail_text_mid))
        view.setBackgroundResource(if (selected) R.drawable.bg_detail_tab_selected else R.drawable.bg_detail_tab_normal)
    }

    /**
     * Labels here must match selectedSection and event.section exactly, because filtering and
     * styling both compare strings.
     */
    fun setupPeriodTabs() {
        binding.tvP1.click { selectPeriod("第一节") }
        binding.tvP2.click { selectPeriod("第二节") }
        binding.tvP3.click { selectPeriod("第三节") }
        binding.tvP4.click { selectPeriod("第四节") }
        updatePeriodTabStyle()
    }

    fun selectPeriod(section: String) {
        selectedSection = section
        updatePeriodTabStyle()
        applyPeriodFilter()
    }

    fun updatePeriodTabStyle() {
        val ctx = requireContext()
        listOf(
            binding.tvP1 to "第一节",
            binding.tvP2 to "第二节",
            binding.tvP3 to "第三节",
            binding.tvP4 to "第四节"
        ).forEach { (view, section) ->
            val selected = section == selectedSection
            view.setBackgroundResource(if (selected) R.drawable.bg_basket_period_selected else R.drawable.bg_basket_period_normal)
            view.setTextColor(ContextCompat.getColor(ctx, if (selected) ResourceIds.Color2.white else ResourceIds.Color2.detail_text_mid))
        }
    }

    /**
     * Rows are filled through findViewById on each bind. The home-side flag picks the colour of
     * the side marker, and applyPeriodFilter supplies the first data.
     */
    fun setupLiveList() {
        binding.rvLiveEvents.linear().setup {
            addType<BasketballLiveEvent>(R.layout.item_basket_live_event)
            onBind {
                val item = getModel<BasketballLiveEvent>()
                val tvMinute = itemView.findViewById<TextView>(R.id.tvMinute)
                val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
                val tvScore = itemView.findViewById<TextView>(R.id.tvScore)
                val vSide = itemView.findViewById<View>(R.id.vSide)
                tvMinute.text = "${item.section} ${item.minute}"
                tvContent.text = item.content
                tvScore.text = item.score
                vSide.setBackgroundColor(appColor(if (item.homeEvent) ResourceIds.Color2.live_score_red else ResourceIds.Color2.live_score_blue))
            }
        }
        applyPeriodFilter()
    }

    /**
     * Events of the selected quarter, sorted by their parsed clock value. When none match, one
     * placeholder event with a message is shown, so the list is never empty.
     */
    fun applyPeriodFilter() {
        val data = detailData.liveEvents
            .filter { event -> event.section == selectedSection }
            .sortedWith(compareBy<BasketballLiveEvent> { parseCountdownSeconds(it.minute) })
            .ifEmpty { listOf(BasketballLiveEvent(selectedSection, "", appString(R.string.basketballdetailfragment_code_text_7), "", true)) }
        binding.rvLiveEvents.models = data
    }

    /**
     * Turns a clock text into a sort key: "10:30" gives 630, "5.7" gives 5, "8" gives 8. Blank or
     * unparsable text gives Int.MAX_VALUE, so those events sort last.
     */
    fun parseCountdownSeconds(minute: String): Int {
        val value = minute.trim()
        if (value.isBlank()) return Int.MAX_VALUE
        return when {
            value.contains(":") -> {
                val units = value.split(":")
                val minutes = units.getOrNull(0)?.toIntOrNull() ?: return Int.MAX_VALUE
                val seconds = units.getOrNull(1)?.toIntOrNull() ?: return Int.MAX_VALUE
                minutes * 60 + seconds
            }
            value.contains(".") -> value.toDoubleOrNull()?.toInt() ?: Int.MAX_VALUE
            else -> value.toIntOrNull() ?: Int.MAX_VALUE
        }
    }

    /**
     * Binds the anchor rows. Live anchors get the live-button style; others get the pending style.
     * Every tap is tracked before it is acted on.
     */
    fun setupAnchorTab(): BindingAdapter {
        return binding.rvAnchorList.linear().setup {
            addType<MatchAnchorItem>(R.layout.item_match_anchor)
            onBind {
                val item = getModel<MatchAnchorItem>()
                val liveBinding = getBinding<KItemMatchAnchorBinding>()
                val ctx = requireContext()
                val isCurrentEmbeddedAnchor = isEmbedded && item.anchorUid == currentAnchorUid
                liveBinding.ivAnchorAvatar.loadImg(KUrlUtils.fullUrl(item.anchorAvatar), isCircle = true)
                liveBinding.tvAnchorName.text = item.anchorName.ifBlank { item.liveTitle }
                liveBinding.tvAnchorFans.text = "粉丝数 ${item.displayFollowersCount}"

                if (item.isLive) {
                    liveBinding.tvAnchorAction.text = appString(R.string.follow_live_on)
                    liveBinding.tvAnchorAction.setBackgroundResource(R.drawable.bg_anchor_live_btn)
                    liveBinding.tvAnchorAction.setTextColor(ContextCompat.getColor(ctx, ResourceIds.Color2.color_4CC0FF))
                } else {
                    liveBinding.tvAnchorAction.text = appString(R.string.match_anchor_pending)
                    liveBinding.tvAnchorAction.setBackgroundResource(R.drawable.bg_follow_btn_followed)
                    liveBinding.tvAnchorAction.setTextColor(ContextCompat.getColor(ctx, ResourceIds.Color2.detail_text_mid))
                }

                itemView.click {
                    AnalyticsTracker.trackAnchorClick(
                        "BasketballDetailFragment",
                        "basketball",
                        buildTrackMatchItem(),
                        item.liveId,
                        item.anchorUid,
                        item.isLive,
                        isCurrentEmbeddedAnchor
                    )
                    // Tapping the anchor that owns the current embedded room closes the data
                    // panel. Otherwise a live item with a positive live id opens that room, or a
                    // positive anchor uid opens the profile; with neither, only the tracking call
                    // happens.
                    if (isCurrentEmbeddedAnchor) {
                        (activity as? KLiveDetailActivity)?.closeMatchDataPanel()
                    } else {
                        if (item.isLive && item.liveId > 0) {
                            KLiveDetailActivity.start(ctx, item.liveId, item.liveTitle)
                        } else if (item.anchorUid > 0) {
                            KAnchorProfileActivity.start(ctx, item.anchorUid.toLong())
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs either a positive id or a non-blank name; the competition id comes from the arguments,
     * defaulting to 0.
     */
    private fun openTeamDetail(teamId: Int, teamName: String, teamLogo: String) {
        if (teamId <= 0 && teamName.isBlank()) return
        KBasketballTeamDetailActivity.start(
            requireContext(),
            teamId,
            teamName,
            teamLogo,
            arguments?.getInt(ARG_COMPETITION_ID, 0) ?: 0
        )
    }

    /**
     * The star is shown when the title bar is not hidden, the match id is non-blank and the match
     * is either still reservable or already reserved, so an existing reservation can always be
     * cancelled. When hidden it is INVISIBLE, keeping its space, and embedded screens never show
     * the header star.
     */
    private fun renderReservationStar() {
        with(binding) {
            val previewItem = reservationMatchItem()
            val isReservedNow = MatchFollowStore.isReserved(MatchSport.BASKETBALL, previewItem.matchId)
            val shouldShow = !hideTitleBar && previewItem.matchId.isNotBlank() && (isReservableMatch(previewItem) || isReservedNow)
            if (isEmbedded) {
                tvReservationStar.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
                tvHeaderReservationStar.gone()
            } else {
                tvReservationStar.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
                tvHeaderReservationStar.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
            }
            if (!shouldShow) return
            val symbol = if (isReservedNow) "★" else "☆"
            val baseColor = ContextCompat.getColor(requireContext(), if (isReservedNow) ResourceIds.Color2.match_primary else ResourceIds.Color2.detail_text_mid)
            if (isReservedNow) {
                tvReservationStar.text = symbol
                tvHeaderReservationStar.text = symbol
                tvReservationStar.setTextColor(baseColor)
                tvHeaderReservationStar.setTextColor(baseColor)
                tvReservationStar.paint.isFakeBoldText = false
                tvHeaderReservationStar.paint.isFakeBoldText = false
            } else {
                tvReservationStar.text = symbol
                tvHeaderReservationStar.text = symbol
                // Unreserved header stars use the workspace ink colour or white to stand out
                // against the header background, while the compact star keeps the neutral colour.
                val headerStarColor = if (usesDetailWorkspace) {
                    R.color.detail_workspace_ink
                } else {
                    android.R.color.white
                }
                val headerStarTextColor = ContextCompat.getColor(requireContext(), headerStarColor)
                tvReservationStar.setTextColor(baseColor)
                tvHeaderReservationStar.setTextColor(headerStarTextColor)
                tvReservationStar.paint.isFakeBoldText = true
                tvHeaderReservationStar.paint.isFakeBoldText = true
            }
        }
    }

    /**
     * Overrides the argument snapshot with what is currently shown: the displayed kickoff text,
     * current status and any remote logos, each falling back to the argument value when blank.
     */
    private fun reservationMatchItem(): MatchItem {
        val base = buildTrackMatchItem()
        return base.copy(
            time = binding.tvKickoff.text?.toString().orEmpty().ifBlank { base.time },
            status = statusChipText.ifBlank { base.status },
            homeLogo = currentHomeLogo.ifBlank { base.homeLogo },
            awayLogo = currentAwayLogo.ifBlank { base.awayLogo },
            sport = "basketball",
            homeTeamId = currentHomeTeamId,
            awayTeamId = currentAwayTeamId
        )
    }

    /**
     * Built from the arguments plus the current scores and team ids; the two empty strings fill
     * positional fields of MatchItem that this screen does not set.
     */
    private fun buildTrackMatchItem(): MatchItem {
        return MatchItem(
            argString(ARG_LEAGUE),
            argString(ARG_TIME),
            argString(ARG_STATUS),
            argString(ARG_HOME_TEAM),
            argString(ARG_AWAY_TEAM),
            "",
            "",
            homeQuarterScores = homeQuarterScores,
            awayQuarterScores = awayQuarterScores,
            homeTotalScore = homeTotalScore.toString(),
            awayTotalScore = awayTotalScore.toString(),
            matchId = argString(ARG_MATCH_ID),
            competitionId = arguments?.getInt(
                ARG_COMPETITION_ID,
                0
            ) ?: 0,
            matchTimestamp = argLong(ARG_MATCH_TIMESTAMP),
            homeLogo = argString(ARG_HOME_LOGO),
            awayLogo = argString(ARG_AWAY_LOGO),
            sport = "basketball",
            homeTeamId = currentHomeTeamId,
            awayTeamId = currentAwayTeamId
        )
    }

    /**
     * A future timestamp is enough. Otherwise the status, with apostrophes removed and trimmed,
     * must contain 未 or 待, or equal NS, not_started or pending, ignoring case. A blank match id is
     * never reservable.
     */
    private fun isReservableMatch(item: MatchItem): Boolean {
        if (item.matchId.isBlank()) return false
        val now = System.currentTimeMillis() / 1000L
        if (item.matchTimestamp > now) return true
        val normalizedStatus = item.status.replace("'", "").trim()
        return normalizedStatus.contains('未') ||
            normalizedStatus.contains('待') ||
            normalizedStatus.equals("NS", ignoreCase = true) ||
            normalizedStatus.equals("not_started", ignoreCase = true) ||
            normalizedStatus.equals("pending", ignoreCase = true)
    }

    /**
     * Reserving requires a reservable match, while cancelling is always allowed. The callback may
     * arrive after the view is gone, so it returns early unless the fragment is still added and
     * has a view.
     */
    private fun toggleReservation() {
        val item = reservationMatchItem()
        val isReservedNow = MatchFollowStore.isReserved(MatchSport.BASKETBALL, item.matchId)
        if (!isReservedNow && !isReservableMatch(item)) return
        val nextReserved = !isReservedNow
        viewModel.syncReservation(nextReserved, "basketball", item) { reserved ->
            if (!isAdded || view == null) return@syncReservation
            if (!reserved) {
                showToast(getString(R.string.reservation_update_failed))
                return@syncReservation
            }
            // Only after a successful sync: track the action, prompt login after reserving, record
            // the notification permission if notifications are enabled, then redraw the star and
            // show a toast.
            AnalyticsTracker.trackReservation("BasketballDetailFragment", "basketball_detail", "basketball", item, nextReserved, if (nextReserved) "reserve" else "cancel_reservation")
            if (nextReserved) {
                KRegistrationLoginGate.promptAfterLocalMatchAction(requireContext(), "basketball_match_reservation")
            }
            if (nextReserved && NotificationHelper(requireContext()).notificationManager.areNotificationsEnabled()) {
                RetentionTracker.trackNotificationPermission(requireContext(), "reservation")
            }
            renderReservationStar()
            showToast(
                if (nextReserved) appString(R.string.anchorlivefragment_reservation_success_hint)
                else appString(R.string.myreservationactivity_code_text_1)
            )
        }
    }

    /**
     * Returns without touching the lineup views when there is no lineup. Click handlers switch
     * sides and redraw players; the player signature includes the side, so switching always
     * rebuilds.
     */
    fun setupLineup() {
        val lineup = detailData.lineup ?: return
        bindLineupTeamTabs()
        renderLineupCompareRows(lineup.compareRows)
        binding.tvLineupHomeStats.click {
            lineupHomeSelected = true
            updateLineupToggleStyle()
            renderLineupPlayers()
        }
        binding.tvLineupAwayStats.click {
            lineupHomeSelected = false
            updateLineupToggleStyle()
            renderLineupPlayers()
        }
        updateLineupToggleStyle()
        renderLineupPlayers()
    }

    fun bindLineupTeamTabs() {
        binding.tvLineupHomeStats.text = argString(ARG_HOME_TEAM).ifBlank { appString(R.string.fragment_basketball_detail_text_10) }
        binding.tvLineupAwayStats.text = argString(ARG_AWAY_TEAM).ifBlank { appString(R.string.fragment_basketball_detail_text_11) }
    }

    /**
     * The signature joins every field of every row, so any change in a name, value or photo
     * rebuilds the team header and all compare rows.
     */
    fun renderLineupCompareRows(compareRows: List<BasketballLineupCompareRow>) {
        val currentBinding = binding
        val compareSignature = compareRows.joinToString("|") { row ->
            buildString {
                append(row.metricName).append(":")
                append(row.homeName).append(":")
                append(row.homeValue).append(":")
                append(row.homePhoto).append(":")
                append(row.awayName).append(":")
                append(row.awayValue).append(":")
                append(row.awayPhoto)
            }
        }
        // Rebuild only when the rows changed
        if (compareSignature == lastLineupCompareSignature) return
        lastLineupCompareSignature = compareSignature
        currentBinding.layoutLineupCompareList.removeAllViews()
        currentBinding.layoutLineupCompareList.addView(
            lineupRenderer.createTeamHeader(
                argString(ARG_HOME_TEAM),
                argString(ARG_AWAY_TEAM)
            )
        )
        compareRows.forEachIndexed { index, row ->
            currentBinding.layoutLineupCompareList.addView(lineupRenderer.createCompareRow(row, index))
        }
    }

    /**
     * The H| or A| prefix keeps the two sides from sharing a signature, even if both player lists
     * happen to be identical.
     */
    fun renderLineupPlayers() {
        val currentBinding = binding
        val lineup = detailData.lineup ?: return
        val players = if (lineupHomeSelected) lineup.homePlayers else lineup.awayPlayers
        val signature = buildString {
            append(if (lineupHomeSelected) "H|" else "A|")
            players.forEach { player ->
                append(player.number).append(":")
                append(player.name).append(":")
                append(player.starter).append(":")
                append(player.minutes).append(":")
                append(player.points).append(":")
                append(player.rebounds).append(":")
                append(player.assists).append(":")
                append(player.fieldGoals).append(":")
                append(player.threePoints).append(":")
                append(player.freeThrows).append(":")
                append(player.offensiveRebounds).append(":")
                append(player.defensiveRebounds).append(":")
                append(player.steals).append(":")
                append(player.blocks).append(":")
                append(player.turnovers).append(":")
                append(player.fouls).append(":")
                append(player.plusMinus).append(":")
                append(player.hasBoxScore).append("|")
            }
        }
        if (signature == lastLineupPlayersSignature) return
        lastLineupPlayersSignature = signature
        currentBinding.layoutLineupPlayerRows.removeAllViews()
        currentBinding.layoutLineupPlayerRows.addView(lineupRenderer.createPlayerTable(players))
    }

    /**
     * Exactly one of the two side toggles is styled as selected, following lineupHomeSelected.
     */
    fun updateLineupToggleStyle() {
        val ctx = requireContext()
        binding.tvLineupHomeStats.setBackgroundResource(if (lineupHomeSelected) R.drawable.bg_detail_tab_selected else R.drawable.bg_detail_tab_normal)
        binding.tvLineupAwayStats.setBackgroundResource(if (!lineupHomeSelected) R.drawable.bg_detail_tab_selected else R.drawable.bg_detail_tab_normal)
        binding.tvLineupHomeStats.setTextColor(ContextCompat.getColor(ctx, if (lineupHomeSelected) ResourceIds.Color2.white else ResourceIds.Color2.detail_text_mid))
        binding.tvLineupAwayStats.setTextColor(ContextCompat.getColor(ctx, if (lineupHomeSelected) ResourceIds.Color2.detail_text_mid else ResourceIds.Color2.white))
    }

    /**
     * Team names are written on every call, but the snapshot and rows are rebuilt only when name,
     * home and away values change. An empty list gives signature "", which differs from null, so
     * the first call still clears and draws.
     */
    fun renderStats() {
        val currentBinding = binding
        currentBinding.tvStatsHomeTeam.text = argString(ARG_HOME_TEAM)
        currentBinding.tvStatsAwayTeam.text = argString(ARG_AWAY_TEAM)
        val signature = detailData.statRows.joinToString("|") { row ->
            row.name + ":" + row.homeValue + ":" + row.awayValue
        }
        // Rebuild only when the rows changed
        if (signature == lastStatsSignature) return
        lastStatsSignature = signature

        statsRenderer.renderSnapshot(
            currentBinding.layoutStatsSnapshot,
            detailData.statRows
        )
        currentBinding.layoutStatsList.removeAllViews()
        detailData.statRows.forEach { stat ->
            currentBinding.layoutStatsList.addView(statsRenderer.createStatRow(stat))
        }
    }

    /**
     * The listener handles later scrolls; the posted call sets the starting state once layout
     * gives real sizes and the current scroll position.
     */
    fun setupHeaderCollapse() {
        binding.scrollContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            applyHeaderCollapse(scrollY)
        })
        binding.scrollContent.post {
            val currentBinding = bindingOrNull() ?: return@post
            applyHeaderCollapse(currentBinding.scrollContent.scrollY)
        }
    }

    /**
     * Removes the anchor chip and list from their parents. Later code that calls gone or visible
     * on these views then has no visible effect.
     */
    fun removeLiveRoomAnchorViews(): Unit? {
        (binding.tvChipAnchor.parent as? ViewGroup)?.removeView(binding.tvChipAnchor)
        return (binding.rvAnchorList.parent as? ViewGroup)?.removeView(binding.rvAnchorList)
    }

}
