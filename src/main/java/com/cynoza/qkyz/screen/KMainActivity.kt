/*
 * Hosts the four main tabs as fragments that are shown or hidden, and reacts to app-wide events
 * and push links. initView picks the first tab (restored, else live) and may drop the messages tab
 * once the config loads. showTab keeps one fragment per menu id under a tag, so the fragments
 * survive recreation. Goal events pass through GoalAlertQueue and show one popup at a time on a
 * timer. The goal-updates view model runs only between onStart and onStop, while the IM token,
 * update check, permission prompt and deep link start from initData.
 */
package com.cynoza.qkyz.screen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityMainBinding
import com.cynoza.qkyz.binding.KLayoutGoalNotificationBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowBean
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.event.KFlowType
import com.cynoza.qkyz.foundation.event.KMatchRemindEvent
import com.cynoza.qkyz.presentation.KAppConfigRepository
import com.cynoza.qkyz.presentation.KMainViewModel
import com.cynoza.qkyz.presentation.KMatchGoalViewModel
import com.cynoza.qkyz.screen.event.KMatchNoticeNavigator
import com.cynoza.qkyz.support.KGoalSoundPlayer
import com.cynoza.qkyz.support.KUpdatePromptHelper
import com.dorvetor.qyty.data.GoalAlertQueue
import com.dorvetor.qyty.data.GoalEvent
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchNotificationHelper
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.MessageFeatureStore
import com.dorvetor.qyty.data.NotificationSettingStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import kotlinx.coroutines.launch

/**
 * The main shell: bottom tabs (live, events, messages, mine), deep links from notifications
 * (tyzbpush://open?...), the in-app goal popup and pre-match reminder, the IM token and the VPN policy.
 */
class KMainActivity : KShyBaseActivity<KMainViewModel, KActivityMainBinding>() {
    /**
     * Main-thread handler for the goal-popup timer and for deferred deep links; onDestroy clears
     * everything still queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val goalQueue = GoalAlertQueue()
    /**
     * True while a popup chain is running, so new goals only join the queue instead of starting a
     * second chain.
     */
    private var goalShowing = false
    private val matchGoalUpdates by lazy { ViewModelProvider(this)[KMatchGoalViewModel::class.java] }
    /**
     * Menu id of the shown tab; 0 means no tab has been shown yet.
     */
    private var currentTab = 0

    override fun shouldApplyNavigationBarInsetToRoot(): Boolean = false

    override fun initView(binding: KActivityMainBinding) {
        applyMessageTabSwitch(binding)
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        // savedTab must be set by onCreateAfterSuper before this runs; an id no longer in the menu
        // falls back to live.
        val saved = savedTab ?: R.id.i_live
        binding.bottomNavigation.selectedItemId = if (binding.bottomNavigation.menu.findItem(saved) != null) saved else R.id.i_live
        // Setting selectedItemId normally shows the tab through the listener; this covers the case
        // where the listener did not fire and nothing is shown yet.
        if (currentTab == 0) showTab(binding.bottomNavigation.selectedItemId)
    }

    /**
     * Tab restored from saved state; null on a fresh start.
     */
    private var savedTab: Int? = null

    /** The messages tab shows only while /api/config switches it on (the launcher has just fetched it). */
    private fun applyMessageTabSwitch(binding: KActivityMainBinding) {
        lifecycleScope.launch {
            // A null config leaves the stored switch unchanged, so the tab follows the last known
            // value.
            KAppConfigRepository.request(false)?.let { MessageFeatureStore.updateTabEnabled(it.messageTabEnabled == "1") }
            if (MessageFeatureStore.getTabEnabled()) return@launch
            // The selection moves to live before the item is removed, so the live fragment is
            // shown before the messages item disappears.
            if (currentTab == R.id.i_message) binding.bottomNavigation.selectedItemId = R.id.i_live
            binding.bottomNavigation.menu.removeItem(R.id.i_message)
        }
    }

    override fun onCreateAfterSuper(savedInstanceState: Bundle?) {
        // getInt returns 0 when the key is missing, which is treated as no saved tab.
        savedTab = savedInstanceState?.getInt(KEY_TAB)?.takeIf { it != 0 }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    /** The fragment class each tab hosts, by menu id; created through the fragment factory, as on restore. */
    private fun buildMainFragments(): Map<Int, Class<out androidx.fragment.app.Fragment>> = linkedMapOf(
        R.id.i_live to com.cynoza.qkyz.screen.live.KLivePageFragment::class.java,
        R.id.i_event to com.cynoza.qkyz.screen.event.KEventPageFragment::class.java,
        R.id.i_message to com.cynoza.qkyz.screen.social.KMessagePageFragment::class.java,
        R.id.i_mine to com.cynoza.qkyz.screen.mine.KMinePageFragment::class.java,
    )

    private fun showTab(id: Int) {
        if (id == currentTab) return
        // Ids not in the map return without touching currentTab or the fragments.
        val cls = buildMainFragments()[id] ?: return
        val fm = supportFragmentManager
        val tag = TAG_PREFIX + id
        // Tagged fragments restored by the fragment manager after recreation are reused instead of
        // adding a second copy.
        val existing = fm.findFragmentByTag(tag)
        val created = if (existing == null) fm.fragmentFactory.instantiate(classLoader, cls.name) else null
        val tx = fm.beginTransaction()
        // Every main-tab fragment is hidden first, so at most one is visible after the commit.
        fm.fragments.forEach { if (it.tag?.startsWith(TAG_PREFIX) == true) tx.hide(it) }
        if (created != null) tx.add(R.id.vp, created, tag) else tx.show(existing!!)
        // Commits synchronously, so the fragments match currentTab before the next call, and does
        // not throw after state has been saved.
        tx.commitNowAllowingStateLoss()
        currentTab = id
    }

    override fun initObserve() {
        KFlowEvent.observe(this, KFlowBean::class.java) { bean ->
            if (bean.event == KFlowType.MainTab) {
                // The event carries a menu id; ids absent from the menu, such as a removed
                // messages tab, are ignored.
                val id = bean.data as? Int ?: return@observe
                if (binding.bottomNavigation.menu.findItem(id) != null) binding.bottomNavigation.selectedItemId = id
            }
        }
        KFlowEvent.observe(this, GoalEvent::class.java) { event -> onGoal(event) }
        KFlowEvent.observe(this, KMatchRemindEvent::class.java) { event -> showMatchReminder(event) }
        viewModel.updateInfo.observe(this) { info -> if (info != null && !isFinishing) KUpdatePromptHelper.show(this, info) }
        // Results for an outdated request and blank tokens are dropped.
        viewModel.imTokenData.observe(this) { result ->
            if (result == null || !viewModel.isCurrentImToken(result)) return@observe
            val token = result.data?.token?.takeIf { it.isNotBlank() } ?: return@observe
            // The token is cached only for a logged-in user, but the connection is made either
            // way.
            if (result.loggedIn) UserCache.instance.imToken = token
            RongChatRoomManager.connect(token)
        }
    }

    override fun initData() {
        val loggedIn = UserCache.instance.token.isNotBlank()
        // Whether a login token exists decides which IM token is fetched and whether the user is
        // synced.
        viewModel.fetchImToken(loggedIn)
        if (loggedIn) viewModel.syncUserAndOptimizeNicknameIfNeeded()
        checkUpdate()
        promptNotificationPermission()
        // Handles a link carried by the launching intent; later links arrive through onNewIntent.
        handleDeepLink(intent)
    }

    /** Asks for the notification permission once per start, unless the login screen has just asked. */
    private fun promptNotificationPermission() {
        // The flag is consumed here, so only the first prompt after a login is skipped.
        if (skipNotificationPromptOnce) {
            skipNotificationPromptOnce = false
            return
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions ask
        // nothing.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1001)
        }
    }

    private fun checkUpdate() {
        // On API 28 and above longVersionCode holds the major version in its upper 32 bits; toInt
        // keeps only the lower 32.
        val info = packageManager.getPackageInfo(packageName, 0)
        @Suppress("DEPRECATION")
        val code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else info.versionCode
        viewModel.checkUpdate("official", info.versionName.orEmpty(), code, packageName)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent; the link itself is handled in a
        // later main-thread message.
        setIntent(intent)
        handler.post { handleDeepLink(intent) }
    }

    /** tyzbpush://open?type=...: a tab switch, or a match/live/notice target opened through KMatchNoticeNavigator. */
    private fun handleDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "tyzbpush" || uri.host != "open") return
        // Clearing the data stops this intent's link from being handled a second time.
        intent.data = null
        // Every query parameter becomes a map entry, and a missing value becomes an empty string.
        val params = uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
        // type is matched case-insensitively; any other or missing type goes to
        // KMatchNoticeNavigator together with all parameters.
        when (params["type"].orEmpty().lowercase()) {
            "live_tab" -> binding.bottomNavigation.selectedItemId = R.id.i_live
            "event", "event_tab" -> binding.bottomNavigation.selectedItemId = R.id.i_event
            "message", "message_tab" -> if (binding.bottomNavigation.menu.findItem(R.id.i_message) != null) {
                binding.bottomNavigation.selectedItemId = R.id.i_message
            }
            "mine" -> binding.bottomNavigation.selectedItemId = R.id.i_mine
            else -> KMatchNoticeNavigator.openFromPushExtras(this, params)
        }
    }

    override fun onStart() {
        super.onStart()
        // Goal updates run only while the activity is visible and goal alerts are on; onStop stops
        // them either way.
        if (MatchDisplaySettingStore.goalAlertEnabled) matchGoalUpdates.start()
    }

    override fun onResume() {
        super.onResume()
        checkVpnPolicyOnResume()
    }

    override fun onStop() {
        matchGoalUpdates.stop()
        super.onStop()
    }

    private fun checkVpnPolicyOnResume() {
        lifecycleScope.launch {
            val config = KAppConfigRepository.request(false) ?: return@launch
            // Continues only when the config value is "1" and some network has VPN transport.
            if (config.vpnBlockEnabled != "1" || !isVpnActive(this@KMainActivity)) return@launch
            // The activity may have finished while the config request was suspended.
            if (isFinishing || isDestroyed) return@launch
            // The dialog cannot be cancelled, and its only button closes every activity of this
            // task through finishAffinity.
            AlertDialog.Builder(this@KMainActivity)
                .setTitle(R.string.main_vpn_blocked_title)
                .setMessage(R.string.main_vpn_blocked_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> finishAffinity() }
                .show()
        }
    }

    private fun isVpnActive(context: Context): Boolean {
        // Any network with VPN transport counts; without a ConnectivityManager the result is
        // false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.allNetworks.any { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true }
    }

    /** Goals of live football matches: a notification for followed ones as the notification settings say; the popup for all or followed ones as the goal-alert settings say. */
    private fun onGoal(event: GoalEvent) {
        // The system notification is for football only and needs both settings plus a followed
        // match; it is independent of the popup below.
        if (event.isFootball && NotificationSettingStore.footballFollowEnabled && NotificationSettingStore.footballGoalEnabled &&
            MatchFollowStore.isFollowed(MatchSport.FOOTBALL, event.matchId)
        ) MatchNotificationHelper.postMatchReminder(this, "足球 进球提醒", "${event.league} ${event.homeTeam} ${event.homeScore} - ${event.awayScore} ${event.awayTeam}".trim(), "football", event.matchId, 0)
        // With goal alerts off, no popup is queued even if a notification was posted above.
        if (!MatchDisplaySettingStore.goalAlertEnabled) return
        // With "all matches" off, only followed matches of the goal's own sport pass, so
        // basketball goals are checked against basketball follows.
        if (!MatchDisplaySettingStore.goalAlertAllMatches &&
            !MatchFollowStore.isFollowed(if (event.isFootball) MatchSport.FOOTBALL else MatchSport.BASKETBALL, event.matchId)
        ) return
        goalQueue.offer(event)
        // Starts the chain only when idle; otherwise the running chain reaches this event in turn.
        if (!goalShowing) showNextGoal()
    }

    private fun showNextGoal() {
        val event = goalQueue.poll()
        val container = binding.goalNotificationContainer
        // An empty queue or a closing activity ends the chain and clears the popup.
        if (event == null || isFinishing || isDestroyed) {
            goalShowing = false
            container.removeAllViews()
            return
        }
        goalShowing = true
        container.removeAllViews()
        val popup = KLayoutGoalNotificationBinding.inflate(LayoutInflater.from(this), container, true)
        popup.tvGoalHome.text = event.homeTeam
        popup.tvGoalAway.text = event.awayTeam
        popup.tvGoalScore.text = "${event.homeScore} - ${event.awayScore}"
        popup.tvGoalMinute.text = event.minute
        // INVISIBLE rather than GONE keeps both indicator slots in the layout.
        popup.tvGoalHomeIndicator.visibility = if (event.isHomeGoal) View.VISIBLE else View.INVISIBLE
        popup.tvGoalAwayIndicator.visibility = if (event.isHomeGoal) View.INVISIBLE else View.VISIBLE
        popup.root.setOnClickListener {
            KMatchNoticeNavigator.openMatch(this, if (event.isFootball) "football" else "basketball", event.matchId, league = event.league)
        }
        if (MatchDisplaySettingStore.goalSoundEnabled) KGoalSoundPlayer.play(this)
        // Each popup stays for GOAL_POPUP_MS before the next queued goal replaces it; three goals
        // arriving together show at 0, 3 and 6 seconds, and the container empties at 9.
        handler.postDelayed({ showNextGoal() }, GOAL_POPUP_MS)
    }

    /** The in-app pre-match reminder: a dialog that opens the match. */
    fun showMatchReminder(event: KMatchRemindEvent) {
        if (isFinishing || isDestroyed) return
        AlertDialog.Builder(this)
            .setMessage(event.content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                KMatchNoticeNavigator.openMatch(this, event.sport, event.matchId.toString(), event.matchTime.toLong())
            }
            .show()
    }

    override fun onDestroy() {
        // Drops pending popup steps and deferred deep links, so none of them runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val KEY_TAB = "main_tab"
        private const val TAG_PREFIX = "main_tab_"
        private const val GOAL_POPUP_MS = 3_000L

        /** Set by the login screen: the next notification-permission prompt is skipped once. */
        @Volatile
        private var skipNotificationPromptOnce = false

        /**
         * The flag lives in the companion, so it holds across activity instances until
         * promptNotificationPermission consumes it.
         */
        fun skipNotificationPromptOnceAfterLogin() {
            skipNotificationPromptOnce = true
        }
    }
}
