/*
 * Shows one anchor's match schedule in a list and lets the user reserve or cancel each match.
 * initData asks the view model for the schedule using the four arguments set by newInstance.
 * initObserve renders whatever list the view model publishes, swapping between the list and the
 * empty text. Each row reads its reserved state from MatchFollowStore. A tap on the reserve button
 * syncs through the view model, and only on success updates the store, the reminder alarm and the
 * row. Tapping the row itself opens the football or basketball detail screen.
 */
package com.cynoza.qkyz.screen.live

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentLiveDetailScheduleBinding
import com.cynoza.qkyz.binding.KItemLiveAnchorScheduleBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.screen.login.KRegistrationLoginGate
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.NotificationHelper
import unnamed.RetentionTracker

class KLiveDetailScheduleFragment : KShyBaseFragment<KLiveViewModel, KFragmentLiveDetailScheduleBinding>() {

    /**
     * Registered as a property so it exists before the fragment is started. A denied permission
     * does nothing. A grant is tracked under "reservation" only if the notification manager also
     * reports notifications as enabled.
     */
    val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) return@registerForActivityResult
            val ctx = requireContext()
            val redirectHandler = NotificationHelper(ctx)
            val has = redirectHandler.notificationManager.areNotificationsEnabled()
            if (has) {
                RetentionTracker.trackNotificationPermission(ctx, "reservation")
            }
        }

    companion object {
        const val ARG_LIVE_ID = "arg_live_id"
        const val ARG_ANCHOR_UID = "arg_anchor_uid"
        const val ARG_ANCHOR_NAME = "arg_anchor_name"
        const val ARG_SPORT = "arg_sport"

        fun newInstance(
            liveId: Int,
            anchorUid: Int,
            anchorName: String,
            sport: String
        ): KLiveDetailScheduleFragment {
            return KLiveDetailScheduleFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_LIVE_ID, liveId)
                    putInt(ARG_ANCHOR_UID, anchorUid)
                    putString(ARG_ANCHOR_NAME, anchorName)
                    putString(ARG_SPORT, sport)
                }
            }
        }
    }

    /**
     * A missing argument falls back to 0 or an empty string, and that value is passed on unchanged
     * to fetchAnchorSchedule.
     */
    val liveIdArg get() = arguments?.getInt(ARG_LIVE_ID, 0) ?: 0
    val anchorUidArg get() = arguments?.getInt(ARG_ANCHOR_UID, 0) ?: 0
    val anchorNameArg get() = arguments?.getString(ARG_ANCHOR_NAME).orEmpty()
    val sportArg get() = arguments?.getString(ARG_SPORT).orEmpty()

    /**
     * The fragment configures the status bar only when the resource flag says the host does not
     * already own it.
     */
    override fun shouldConfigureStatusBar(): Boolean = !resources.getBoolean(R.bool.live_detail_host_owns_status_bar)

    /**
     * The getter returns the adapter already attached to the RecyclerView, so only the first
     * access runs setup and later reads never rebuild it. The single row type is
     * LiveReservationItem, and each bind is delegated to bindScheduleItem.
     */
    val adapter: BindingAdapter
        get() = binding.rvSchedule.adapter as? BindingAdapter
            ?: binding.rvSchedule.setup {
                addType<LiveReservationItem>(R.layout.item_live_anchor_schedule)
                onBind {
                    val item = getModel<LiveReservationItem>()
                    val itemBinding = getBinding<KItemLiveAnchorScheduleBinding>()
                    bindScheduleItem(item, itemBinding)
                }
            }

    override fun initView(binding: KFragmentLiveDetailScheduleBinding) {
        // With no item animator, replacing the models or restyling a row redraws immediately
        // without change animations.
        binding.rvSchedule.itemAnimator = null
        // Reading the property here attaches the adapter before the first schedule list arrives.
        adapter
    }

    override fun initData() {
        viewModel.fetchAnchorSchedule(
            liveIdArg,
            anchorUidArg,
            anchorNameArg,
            sportArg,
            true
        )
    }

    override fun initObserve() {
        // A null list is treated as empty, which hides the list and shows the empty-schedule text.
        viewModel.anchorScheduleList.observe(viewLifecycleOwner) { items ->
            renderScheduleList(items.orEmpty())
        }
    }

    fun renderScheduleList(items: List<LiveReservationItem>) {
        binding.rvSchedule.visibleOrGone(items.isNotEmpty())
        binding.tvScheduleEmpty.visibleOrGone(items.isEmpty())
        adapter.models = items
    }

    fun bindScheduleItem(
        item: LiveReservationItem,
        itemBinding: KItemLiveAnchorScheduleBinding
    ) {
        val sport = item.matchSport()
        // The converted item carries the string match id used as the key in MatchFollowStore and
        // in the alarm calls. An item whose numeric matchId is not positive gets an empty id.
        val itemm = item.toMatchItem()
        val isReserved = MatchFollowStore.isReserved(sport, itemm.matchId)

        itemBinding.tvScheduleDate.text = formatScheduleDate(item.matchTime)
        itemBinding.tvScheduleClock.text = formatScheduleClock(item.matchTime)
        // A blank competition name falls back to a sport label chosen from matchSport.
        itemBinding.tvScheduleLeague.text = item.competitionName.ifBlank {
            if (sport == MatchSport.FOOTBALL) "足球" else "篮球"
        }
        itemBinding.tvScheduleHome.text = item.homeTeamName.ifBlank { "主队" }
        itemBinding.tvScheduleAway.text = item.awayTeamName.ifBlank { "客队" }
        itemBinding.ivScheduleHomeLogo.loadImg(KUrlUtils.fullUrl(item.homeTeamLogo), R.mipmap.ic_team_bg)
        itemBinding.ivScheduleAwayLogo.loadImg(KUrlUtils.fullUrl(item.awayTeamLogo), R.mipmap.ic_team_bg)

        // Marks the row this binding belongs to, so late results don't touch a recycled view
        val tag = Any()
        itemBinding.tvScheduleReserve.tag = tag
        applyReservationState(itemBinding, isReserved)

        itemBinding.root.click {
            openMatchDetail(item)
        }

        // An empty id means the item had no valid numeric match id, so the tap is ignored.
        itemBinding.tvScheduleReserve.click {
            if (itemm.matchId.isBlank()) return@click
            // The reserved state is re-read from the store at click time instead of using the
            // isReserved captured at bind. This way a second tap toggles correctly after an
            // earlier successful change.
            val newReserved = !MatchFollowStore.isReserved(sport, itemm.matchId)
            viewModel.syncReservation(newReserved, item.sport, itemm) { success ->
                if (!isAdded || view == null) return@syncReservation
                if (!success) {
                    showToast(getString(R.string.reservation_update_failed))
                    return@syncReservation
                }
                // The store and the reminder are changed only after a successful sync, so a
                // failure leaves local state and the alarm as they were.
                MatchFollowStore.setReservation(sport, itemm.matchId, newReserved, itemm)
                if (newReserved) MatchAlarmScheduler.scheduleMatchReminder(requireContext(), sport, itemm) else MatchAlarmScheduler.cancelMatchReminder(requireContext(), sport, itemm.matchId)
                if (newReserved) {
                    KRegistrationLoginGate.promptAfterLocalMatchAction(
                        requireContext(),
                        "live_schedule_reservation"
                    )
                    val ctx = requireContext()
                    val redirectHandler = NotificationHelper(ctx)
                    val has = redirectHandler.notificationManager.areNotificationsEnabled()
                    if (has) {
                        RetentionTracker.trackNotificationPermission(ctx, "reservation")
                    }
                }
                // The row is restyled only if it still shows this item. Otherwise the store
                // already holds the new state, and the next bind of this item will read it.
                if (itemBinding.tvScheduleReserve.tag === tag) {
                    applyReservationState(itemBinding, newReserved)
                }
                showToast(
                    getString(
                        if (newReserved) R.string.anchorlivefragment_reservation_success_hint
                        else R.string.myreservationactivity_code_text_1
                    )
                )
            }
        }
    }

    private fun applyReservationState(
        itemBinding: KItemLiveAnchorScheduleBinding,
        reserved: Boolean
    ) {
        // A reserved match gets the reserved text, the reserved pill and the reserved text color.
        // An unreserved one gets the default pill with white text.
        itemBinding.tvScheduleReserve.text =
            if (reserved) getString(R.string.item_my_reservation_text_1) else getString(R.string.item_live_reservation_text_1)
        itemBinding.tvScheduleReserve.setBackgroundResource(
            if (reserved) R.drawable.bg_live_reservation_status_pill_reserved else R.drawable.bg_live_reservation_status_pill
        )
        itemBinding.tvScheduleReserve.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (reserved) R.color.live_reservation_status_reserved_text else android.R.color.white
            )
        )
    }

    private fun openMatchDetail(item: LiveReservationItem) {
        // A non-positive match id means there is no detail page to open.
        if (item.matchId <= 0) return
        val match = item.toMatchItem()
        if (item.matchSport() == MatchSport.FOOTBALL) {
            KFootballDetailActivity.start(requireContext(), match)
        } else {
            KBasketballDetailActivity.start(requireContext(), match)
        }
    }

    /**
     * Any item not flagged as football is treated as basketball, both here and in openMatchDetail.
     */
    fun LiveReservationItem.matchSport(): MatchSport = if (isFootball) {
        MatchSport.FOOTBALL
    } else {
        MatchSport.BASKETBALL
    }

    /**
     * Builds a MatchItem with a fixed not-started status and a "-" score. anchorTotalCount uses
     * anchorCount when it is positive. Otherwise it counts distinct liveIds, so anchors with
     * liveIds 5, 5 and 9 give 2. Blank avatars and names are dropped before duplicates are
     * removed.
     */
    private fun LiveReservationItem.toMatchItem(): MatchItem {
        return MatchItem(
            league = competitionName,
            time = formatKickoff(matchTime),
            status = "未开赛",
            homeTeam = homeTeamName,
            awayTeam = awayTeamName,
            score = "-",
            extra = "",
            matchId = matchId.takeIf { it > 0 }?.toString() ?: "",
            competitionId = competitionId,
            matchTimestamp = matchTime,
            homeLogo = homeTeamLogo,
            awayLogo = awayTeamLogo,
            anchorAvatars = anchors.mapNotNull { it.anchorAvatar.takeIf { url -> url.isNotBlank() } }.distinct(),
            anchorNames = anchors.mapNotNull { it.anchorName.takeIf { name -> name.isNotBlank() } }.distinct(),
            anchorTotalCount = anchorCount.takeIf { it > 0 } ?: anchors.distinctBy { it.liveId }.size,
            sport = sport,
            homeTeamId = homeTeamId,
            awayTeamId = awayTeamId
        )
    }

    /**
     * matchTime is in seconds and is multiplied by 1000 for Date. For example, 1,700,000,000
     * becomes 1,700,000,000,000 ms. The text is formatted in the device's default locale and time
     * zone, and a non-positive time returns an empty string.
     */
    private fun formatKickoff(timestampSeconds: Long): String {
        if (timestampSeconds <= 0L) return ""
        return SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            .format(Date(timestampSeconds * 1000L))
    }

    fun formatScheduleClock(timestampSeconds: Long): String {
        // A non-positive time shows a placeholder instead of the 1970 epoch clock.
        if (timestampSeconds <= 0L) return "--:--"
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestampSeconds * 1000L))
    }

    fun formatScheduleDate(timestampSeconds: Long): String {
        // As in formatScheduleClock, a missing time shows a placeholder instead of an epoch date.
        if (timestampSeconds <= 0L) return "--"
        return SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timestampSeconds * 1000L))
    }
}
