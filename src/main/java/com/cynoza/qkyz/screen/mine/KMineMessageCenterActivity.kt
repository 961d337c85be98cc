/*
 * Shows a screen that merges the signed-in account's server notices with match reservations stored
 * on the device into one list. Notices come from the view model's notices stream, are filtered by
 * the live-feature switch and kept in latestNotices; reservations are rebuilt from
 * MatchFollowStore each time render runs. Every onResume refresh re-checks login and either
 * fetches notices or clears them, and render then rebuilds all list models. Marking read,
 * cancelling a reservation and logging in each end in refresh or render, so the list and the
 * mark-all-read button follow the new state.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityMineMessageCenterBinding
import com.cynoza.qkyz.binding.KItemMyReservationBinding
import com.cynoza.qkyz.binding.KItemMyReservationHeaderBinding
import com.cynoza.qkyz.binding.KItemSystemNoticeMessageBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowBean
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.event.KFlowType
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KMineMessageCenterViewModel
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.screen.event.KMatchNoticeNavigator
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.LiveMessageVisibility
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.MessageFeatureStore
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import com.dorvetor.qyty.data.ReservationHeader
import com.dorvetor.qyty.data.ReservationRow
import com.dorvetor.tybase.cache.UserCache

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.ChannelConfig
import unnamed.AnalyticsTracker
import unnamed.CommonDialogs
import unnamed.RetentionTracker
import unnamed.SessionChecks

/**
 * The activity's view model must provide notices, fetchNotices, markNoticesRead and
 * cancelReservation; their results come back through the LiveData or the success callbacks used
 * below.
 */
class KMineMessageCenterActivity : KShyBaseActivity<KMineMessageCenterViewModel, KActivityMineMessageCenterBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, KMineMessageCenterActivity::class.java))
        }
    }

    /**
     * Uses the device locale and is shared by timeText to show each reservation's kick-off as
     * hours and minutes.
     */
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Shared by the notice observer, render and renderLoginState; refresh empties it when logged
     * out so neither notice rows nor the mark-all-read button stay on screen.
     */
    var latestNotices: List<ImMessageSummary> = emptyList()
    /**
     * Registered as a property during construction, because the Activity Result API requires
     * registration before the activity is started; only a RESULT_OK return with a live session
     * moves on to the message tab.
     */
    val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK && isLoggedIn()) {
            openMessageTabAfterLogin()
        }
    }

    override fun initView(binding: KActivityMineMessageCenterBinding) {
        setStatusBar(binding.titleLayout)

        binding.ivBack.click { finish() }
        binding.tvLoginAction.click { launchLoginForMessageTab() }
        binding.layoutLoginHint.click { launchLoginForMessageTab() }
        // Passes "all" to clear every notice at once; on success it posts the unread-changed event
        // so other screens update their counts, then reloads the list.
        binding.tvMarkAllRead.click {
            if (isLoggedIn()) viewModel.markNoticesRead("all") { success ->
                runOnUiThread {
                    if (success) {
                        showToast(getString(R.string.systemnoticeactivity_code_text_1))
                        KFlowEvent.postNow(MessageUnreadChangedEvent)
                        refresh()
                    } else {
                        showToast(getString(R.string.systemnoticeactivity_code_text_2))
                    }
                }
            }
        }

        // Three row types share one list: section headers, server notices and local reservation
        // rows.
        binding.rvMessages.setup {
            addType<ReservationHeader>(R.layout.item_my_reservation_header)
            addType<ImMessageSummary>(R.layout.item_system_notice_message)
            addType<ReservationRow>(R.layout.item_my_reservation)
            onBind {
                // Dispatches on the model's runtime type, so every model added in render must be
                // one of the three registered classes.
                when (val item = getModel<Any>()) {
                    is ReservationHeader -> getBinding<KItemMyReservationHeaderBinding>().tvHeaderDate.text = item.dateText
                    is ImMessageSummary -> bindNotice(item, getBinding())
                    is ReservationRow -> bindReservationRow(item, getBinding())
                }
            }
        }
    }

    override fun initObserve() {
        // Each new notices value is filtered with the current live-feature switch before it
        // replaces latestNotices and triggers a full redraw.
        viewModel.notices.observe(this) { notices ->
            latestNotices = notices.orEmpty().filter { LiveMessageVisibility.noticeVisible(it, ChannelConfig.canUseLiveFeatures()) }
            render()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so notices and reservations changed elsewhere appear
        // without extra wiring.
        refresh()
    }

    private fun refresh() {
        // Shows the login hint straight away; the notice list itself only changes once the fetch
        // result reaches the observer.
        renderLoginState()
        if (isLoggedIn()) {
            viewModel.fetchNotices("all")
        } else {
            latestNotices = emptyList()
            render()
        }
    }

    fun render() {
        renderLoginState()

        val models = ArrayList<Any>()
        // Each section header is added only when its section has rows; with a notice and no
        // reservations the list is [header, notice].
        if (latestNotices.isNotEmpty()) {
            models.add(ReservationHeader(getString(R.string.mine_message_account_section)))
            models.addAll(latestNotices)
        }
        val localRows = buildLocalReservationRows()
        if (localRows.isNotEmpty()) {
            models.add(ReservationHeader(getString(R.string.mine_message_local_section)))
            models.addAll(localRows)
        }
        binding.rvMessages.models = models
        // The empty view appears only when both sections are empty.
        if (models.isEmpty()) {
            binding.layoutEmpty.visible()
        } else {
            binding.layoutEmpty.gone()
        }
    }

    fun buildLocalReservationRows(): List<ReservationRow> {
        // A non-positive matchTimestamp is given a sortTime of Long.MAX_VALUE, so a row with
        // timestamp 0 sorts after one with timestamp 100 in the same expiry group.
        val footballRows = MatchFollowStore.getReservedItems(MatchSport.FOOTBALL)
            .map { item ->
                ReservationRow(MatchSport.FOOTBALL, item, item.matchTimestamp.takeIf { it > 0 } ?: Long.MAX_VALUE, "", timeText(item))
            }
        val basketballRows = MatchFollowStore.getReservedItems(MatchSport.BASKETBALL)
            .map { item ->
                ReservationRow(MatchSport.BASKETBALL, item, item.matchTimestamp.takeIf { it > 0 } ?: Long.MAX_VALUE, "", timeText(item))
            }
        // false sorts before true, so upcoming matches come first, then by time, then football
        // before basketball by enum order, then by matchId to keep equal rows in a fixed order.
        return (footballRows + basketballRows).sortedWith(
            compareBy<ReservationRow> { isExpired(it) }
                .thenBy { it.sortTime }
                .thenBy { it.sport.ordinal }
                .thenBy { it.item.matchId }
        )
    }

    fun renderLoginState() {
        val loggedIn = isLoggedIn()
        binding.layoutLoginHint.isVisible = !loggedIn
        // Depends on latestNotices, so the refresh call before a fetch still shows the previous
        // notices' unread state until render runs again.
        binding.tvMarkAllRead.isVisible = loggedIn && latestNotices.any { it.unread > 0 }
    }

    fun bindNotice(item: ImMessageSummary, itemBinding: KItemSystemNoticeMessageBinding) {
        itemBinding.ivNoticeIcon.setImageResource(
            if (item.category.equals("match", ignoreCase = true)) R.drawable.ic_subscription_notice
            else R.mipmap.ic_system_notice
        )
        // Titles and previews may contain HTML; a blank title falls back to a title chosen by
        // category.
        itemBinding.tvNoticeTitle.text = richText(item.title.ifBlank { noticeTitle(item) })
        itemBinding.tvNoticeContent.text = richText(item.preview.ifBlank { getString(R.string.social_message_empty) })
        itemBinding.tvNoticeTime.text = formatNoticeTime(item.updatedAt)
        itemBinding.ivUnreadDot.isInvisible = item.unread <= 0
        itemBinding.root.click {
            val category = item.category.ifBlank { "all" }
            unnamed.RetentionAssist.trackNoticeClick(item.unread, category)
            // Marks read both when a target was opened and when the notice is unread, but
            // markNoticeRead returns at once for notices with no unread count or a non-positive
            // id.
            if (openNoticeTarget(item) || item.unread > 0) {
                markNoticeRead(item)
            }
        }
    }

    fun openNoticeTarget(item: ImMessageSummary): Boolean {
        // A notice with no target opens nothing and reports false.
        val target = item.target ?: return false
        return KMatchNoticeNavigator.openFromNoticeTarget(this, target.type, target.url)
    }

    fun isLoggedIn(): Boolean {
        return !SessionChecks.isLoggedOut(UserCache.Companion)
    }

    fun launchLoginForMessageTab() {
        loginLauncher.launch(Intent(this, KLoginActivity::class.java))
    }

    fun openMessageTabAfterLogin() {
        if (MessageFeatureStore.getTabEnabled()) {
            KFlowEvent.postNow(KFlowBean(KFlowType.MainTab, R.id.i_message))
            finish()
            return
        }
        refresh()
    }

    fun markNoticeRead(item: ImMessageSummary) {
        // Skips the call when logged out or when there is no valid id or unread count.
        if (!isLoggedIn() || item.id <= 0 || item.unread <= 0) return
        // Marks one notice by passing its id along with the "all" category; on success it logs the
        // clear, posts the unread-changed event and reloads.
        viewModel.markNoticesRead("all", item.id.toString()) { success ->
            if (success) {
                RetentionTracker.trackUnreadClear(item.unread, "MineMessageCenterActivity", "notice_all", item.id.toString())
                KFlowEvent.postNow(MessageUnreadChangedEvent)
                refresh()
            }
        }
    }

    fun bindReservationRow(row: ReservationRow, itemBinding: KItemMyReservationBinding) {
        // An expired row keeps its layout but is faded and shows a finished label in place of the
        // kick-off time.
        val expired = isExpired(row)
        itemBinding.tvHomeTeam.text = row.item.homeTeam.ifBlank { getString(R.string.match_team_home_fallback) }
        itemBinding.tvAwayTeam.text = row.item.awayTeam.ifBlank { getString(R.string.match_team_away_fallback) }
        itemBinding.tvLeague.text = row.item.league.ifBlank {
            // A blank league name falls back to the sport name.
            if (row.sport == MatchSport.FOOTBALL) getString(R.string.match_sport_football) else getString(R.string.match_sport_basketball)
        }
        itemBinding.tvSportTag.text = if (row.sport == MatchSport.FOOTBALL) {
            getString(R.string.match_sport_football)
        } else {
            getString(R.string.match_sport_basketball)
        }
        itemBinding.tvKickoff.text = if (expired) getString(R.string.mine_message_match_finished) else row.timeText
        itemBinding.tvReservationAction.text = getString(R.string.item_my_reservation_text_1)
        itemBinding.tvReservationAction.alpha = if (expired) 0.5f else 0.88f

        itemBinding.ivHomeLogo.loadImg(KUrlUtils.fullUrl(row.item.homeLogo), android.R.drawable.star_on, true)
        itemBinding.ivAwayLogo.loadImg(KUrlUtils.fullUrl(row.item.awayLogo), android.R.drawable.star_on, true)
        val mainAlpha = if (expired) 0.45f else 1f
        itemBinding.tvHomeTeam.alpha = mainAlpha
        itemBinding.tvAwayTeam.alpha = mainAlpha
        itemBinding.ivHomeLogo.alpha = mainAlpha
        itemBinding.ivAwayLogo.alpha = mainAlpha
        itemBinding.tvLeague.alpha = mainAlpha
        itemBinding.tvSportTag.alpha = mainAlpha
        itemBinding.tvKickoff.alpha = if (expired) 0.6f else 1f

        bindAnchorAvatars(row.item.anchorAvatars, row.item.anchorTotalCount, itemBinding)
        itemBinding.tvReservationAction.click {
            // Cancellation runs only from the dialog's confirm callback.
            CommonDialogs.showConfirmDialog(
                this@KMineMessageCenterActivity,
                getString(R.string.myreservationactivity_code_text_2),
                getString(R.string.myreservationactivity_code_text_3),
                { cancelReservation(row) }
            )
        }
        itemBinding.root.click { openReservationDetail(row) }
    }

    fun bindAnchorAvatars(avatars: List<String>, totalCount: Int, itemBinding: KItemMyReservationBinding) {
        // Hidden entirely when live features are off, whatever the data holds.
        if (!ChannelConfig.canUseLiveFeatures()) {
            itemBinding.layoutAnchorAvatars.gone()
            return
        }
        // For avatars ["a", "", "a", "b"] and totalCount 5, safeAvatars is ["a", "b"], two images
        // are drawn and the badge reads "+3"; with totalCount 0 the count falls back to 2 and no
        // badge shows.
        val safeAvatars = avatars.filter { it.isNotBlank() }.distinct()
        val totalLiveCount = if (totalCount > 0) totalCount else safeAvatars.size
        if (totalLiveCount <= 0) {
            itemBinding.layoutAnchorAvatars.gone()
            return
        }

        itemBinding.layoutAnchorAvatars.visible()
        // Item views are reused, so old avatar images must be removed before new ones are added.
        itemBinding.layoutAnchorAvatarStack.removeAllViews()
        val context = itemBinding.root.context
        val density = itemBinding.root.resources.displayMetrics.density
        safeAvatars.take(3).forEachIndexed { index, avatar ->
            val imageView = ImageView(context)
            // Sizes are in dp; at density 3 an avatar is 48 px and each later one overlaps the
            // previous by 18 px.
            val size = (16 * density).toInt()
            imageView.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                if (index > 0) {
                    marginStart = (-6 * density).toInt()
                }
            }
            // Higher elevation for later avatars draws each one over its left neighbour in the
            // stack.
            imageView.elevation = index.toFloat()
            itemBinding.layoutAnchorAvatarStack.addView(imageView)
            imageView.loadImg(KUrlUtils.fullUrl(avatar), android.R.drawable.star_on, true)
        }

        val displayedCount = minOf(3, safeAvatars.size)
        // Clamped at zero so fewer reported anchors than shown avatars never gives a negative
        // badge.
        val remain = (totalLiveCount - displayedCount).coerceAtLeast(0)
        itemBinding.tvAnchorMore.isVisible = remain > 0
        itemBinding.tvAnchorMore.text = if (remain > 0) "+$remain" else ""
    }

    fun noticeTitle(item: ImMessageSummary): String {
        return when {
            item.category.equals("match", ignoreCase = true) -> getString(R.string.social_match_notice_title)
            else -> getString(R.string.social_system_notice_title)
        }
    }

    fun timeText(item: MatchItem): String {
        return when {
            // matchTimestamp is in seconds; without it the raw time string is used, then a
            // placeholder.
            item.matchTimestamp > 0 -> timeFormat.format(Date(item.matchTimestamp * 1000L))
            item.time.isNotBlank() -> item.time
            else -> "--:--"
        }
    }

    fun formatNoticeTime(timestamp: Long): String {
        // Zero or negative timestamps show no time at all.
        if (timestamp <= 0) return ""
        // Values below 10^12 are treated as seconds and converted to milliseconds.
        val millis = if (timestamp < 1_000_000_000_000L) timestamp * 1000L else timestamp
        return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(java.util.Date(millis))
    }

    fun isExpired(row: ReservationRow): Boolean {
        // Compares seconds scaled to milliseconds against the current clock; rows without a
        // timestamp are never expired.
        return row.item.matchTimestamp > 0L && row.item.matchTimestamp * 1000L < System.currentTimeMillis()
    }

    fun cancelReservation(row: ReservationRow) {
        val sport = sportValue(row.sport)
        // On success the local match reminder is cancelled and the list is rebuilt from
        // MatchFollowStore; on failure only a toast is shown.
        viewModel.cancelReservation(sport, row.item.matchId) { success ->
            if (!success) {
                showToast(getString(R.string.reservation_cancel_failed))
            } else {
                MatchAlarmScheduler.cancelMatchReminder(this, row.sport, row.item.matchId)
                AnalyticsTracker.trackReservation("MineMessageCenterActivity", "mine_message_center", sport, row.item, false, "cancel_reservation")
                showToast(getString(R.string.myreservationactivity_code_text_1))
                render()
            }
        }
    }

    fun openReservationDetail(row: ReservationRow) {
        AnalyticsTracker.trackMatchClick("MineMessageCenterActivity", "mine_message_center", sportValue(row.sport), row.item)
        if (row.sport == MatchSport.FOOTBALL) {
            KFootballDetailActivity.start(this, row.item)
        } else {
            KBasketballDetailActivity.start(this, row.item)
        }
    }

    /**
     * Flag 0 is legacy HTML mode, which parses tags such as bold and line breaks into spans.
     */
    fun richText(text: String): Spanned = Html.fromHtml(text, 0)

    fun sportValue(sport: MatchSport): String {
        // Any sport other than BASKETBALL maps to "football".
        if (sport == MatchSport.BASKETBALL) {
            return "basketball"
        }
        return "football"
    }
}
