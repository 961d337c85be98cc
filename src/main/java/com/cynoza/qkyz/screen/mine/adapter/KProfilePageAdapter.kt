/*
 * Supplies the pages of a profile pager, where each page shows its title and a list of live-match
 * reservations or an empty layout. The adapter keeps one schedule list shared by all pages:
 * updateSchedules replaces it and refreshes the SCHEDULE page, while onBindViewHolder hands the
 * same list to whatever page is bound. Each PageViewHolder sets up its inner list once, then
 * bindSchedules only swaps models. Every row converts its reservation to a MatchItem, which is
 * used to open a detail screen or to toggle a reservation through MatchFollowStore and
 * MatchAlarmScheduler before the caller's callback runs.
 */
package com.cynoza.qkyz.screen.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentUserProfileTabBinding
import com.cynoza.qkyz.binding.KItemLiveAnchorScheduleBinding
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The pages list fixes the page count and order; the callback defaults to a no-op, so toggles
 * still update the store and alarms when no listener is given.
 */
class KProfilePageAdapter(
    private val pages: List<KProfileTabPage>,
    private val onScheduleReservationChanged: (LiveReservationItem, Boolean) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<KProfilePageAdapter.PageViewHolder>() {

    // Starts empty, so every page shows its empty layout until updateSchedules supplies items.
    private var schedules: List<LiveReservationItem> = emptyList()

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val binding = KFragmentUserProfileTabBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Every holder gets the adapter's callback at creation time.
        return PageViewHolder(binding, onScheduleReservationChanged)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val page = pages[position]
        // The page type is not checked here, so any page bound after updateSchedules shows the
        // same schedules under its own title.
        holder.bindSchedules(page.item.title, schedules)
    }

    fun updateSchedules(items: List<LiveReservationItem>) {
        schedules = items
        notifyPageChanged(KProfileTabType.SCHEDULE)
    }

    // Only the first page with a matching type is refreshed; with no match nothing is notified,
    // but the stored schedules still appear on later binds.
    fun notifyPageChanged(type: KProfileTabType) {
        val index = pages.indexOfFirst { it.type == type }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    class PageViewHolder(
        private val binding: KFragmentUserProfileTabBinding,
        private val onScheduleReservationChanged: (LiveReservationItem, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Turned off so the inner list does not pass nested scroll events up to its scrolling
            // parent.
            binding.rvPosts.isNestedScrollingEnabled = false
            // Runs once per holder; later binds reuse this setup and only replace the models.
            binding.rvPosts.linear().setup {
                addType<LiveReservationItem>(R.layout.item_live_anchor_schedule)
                onBind {
                    getBinding<KItemLiveAnchorScheduleBinding>().bindScheduleItem(getModel())
                }
            }
        }

        /**
         * The label, background and text colour all switch on the same flag, so a row never shows
         * a mix of the two states.
         */
        private fun KItemLiveAnchorScheduleBinding.renderReservation(
            context: Context,
            reserved: Boolean
        ) {
            tvScheduleReserve.text = context.getString(
                if (reserved) R.string.item_my_reservation_text_1 else R.string.item_live_reservation_text_1
            )
            tvScheduleReserve.setBackgroundResource(
                if (reserved) {
                    R.drawable.bg_live_reservation_status_pill_reserved
                } else {
                    R.drawable.bg_live_reservation_status_pill
                }
            )
            tvScheduleReserve.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (reserved) R.color.live_reservation_status_reserved_text else android.R.color.white
                )
            )
        }

        private fun KItemLiveAnchorScheduleBinding.bindScheduleItem(schedule: LiveReservationItem) {
            val context = root.context
            // Any item not flagged as football is handled as basketball.
            val sport = if (schedule.isFootball) MatchSport.FOOTBALL else MatchSport.BASKETBALL
            // Built once per bind; its matchId is an empty string when the item's numeric id is 0
            // or below, and the reserve guard below depends on that.
            val match = schedule.toMatchItem()

            tvScheduleDate.text = formatScheduleDate(schedule.matchTime)
            tvScheduleClock.text = formatScheduleClock(schedule.matchTime)
            // Blank names fall back to fixed labels: the league label depends on the sport, and
            // the team labels are fixed placeholders.
            tvScheduleLeague.text = schedule.competitionName.ifBlank {
                if (sport == MatchSport.FOOTBALL) "足球" else "篮球"
            }
            tvScheduleHome.text = schedule.homeTeamName.ifBlank { "主队" }
            tvScheduleAway.text = schedule.awayTeamName.ifBlank { "客队" }
            ivScheduleHomeLogo.loadImg(KUrlUtils.fullUrl(schedule.homeTeamLogo), R.mipmap.ic_team_bg)
            ivScheduleAwayLogo.loadImg(KUrlUtils.fullUrl(schedule.awayTeamLogo), R.mipmap.ic_team_bg)

            // The state is read from the store by sport and id rather than from the item, so a
            // reservation made elsewhere shows here on the next bind.
            renderReservation(
                context,
                MatchFollowStore.isReserved(sport, match.matchId)
            )

            root.click {
                // Rows without a positive id ignore taps.
                if (schedule.matchId > 0) {
                    if (sport == MatchSport.FOOTBALL) {
                        KFootballDetailActivity.start(context, match)
                    } else {
                        KBasketballDetailActivity.start(context, match)
                    }
                }
            }

            tvScheduleReserve.click {
                // The same id check in string form, because toMatchItem turns non-positive ids
                // into "".
                if (match.matchId.isBlank()) return@click
                // toggleReservation returns the new state; the alarm is set or cancelled to match
                // it before the pill and the callback are updated.
                val reserved = MatchFollowStore.toggleReservation(sport, match.matchId, match)
                if (reserved) {
                    MatchAlarmScheduler.scheduleMatchReminder(context, sport, match)
                } else {
                    MatchAlarmScheduler.cancelMatchReminder(context, sport, match.matchId)
                }
                renderReservation(context, reserved)
                onScheduleReservationChanged(schedule, reserved)
            }
        }

        fun bindSchedules(title: String, schedules: List<LiveReservationItem>) {
            binding.tvTabHint.text = title

            // The models are cleared as well as hidden, so no stale rows remain in the adapter.
            if (schedules.isEmpty()) {
                binding.layoutEmpty.visible()
                binding.rvPosts.gone()
                binding.rvPosts.setModels(emptyList())
                return
            }

            binding.layoutEmpty.gone()
            binding.rvPosts.visible()
            binding.rvPosts.setModels(schedules)
        }

        private fun formatScheduleDate(epochSeconds: Long): String =
            formatTime(epochSeconds, "MM-dd", "--")

        private fun formatScheduleClock(epochSeconds: Long): String =
            formatTime(epochSeconds, "HH:mm", "--:--")

        private fun formatKickoff(epochSeconds: Long): String =
            formatTime(epochSeconds, "MM-dd HH:mm", "")

        private fun formatTime(epochSeconds: Long, pattern: String, fallback: String): String {
            // A non-positive time gives the fallback, e.g. 0 shows "--:--" for the clock and ""
            // for kickoff.
            if (epochSeconds <= 0) return fallback
            // The input is in seconds, so it is multiplied by 1000 for Date; it is formatted in
            // the device's default locale and time zone.
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(epochSeconds * 1000))
        }

        private fun LiveReservationItem.toMatchItem(): MatchItem {
            // The status and score start fixed at not-started values; the anchor avatar and name
            // lists drop blanks and duplicates.
            return MatchItem(
                league = competitionName,
                time = formatKickoff(matchTime),
                status = "未开赛",
                homeTeam = homeTeamName,
                awayTeam = awayTeamName,
                score = "-",
                extra = "",
                matchId = if (matchId > 0) matchId.toString() else "",
                competitionId = competitionId,
                matchTimestamp = matchTime,
                homeLogo = homeTeamLogo,
                awayLogo = awayTeamLogo,
                anchorAvatars = anchors.mapNotNull { anchor -> anchor.anchorAvatar.ifBlank { null } }.distinct(),
                anchorNames = anchors.mapNotNull { anchor -> anchor.anchorName.ifBlank { null } }.distinct(),
                anchorTotalCount = if (anchorCount > 0) {
                    anchorCount
                } else {
                    // When anchorCount is not positive, the count is the number of distinct
                    // liveIds, e.g. liveIds 5, 5, 7 give 2.
                    anchors.map { it.liveId }.distinct().size
                },
                sport = sport,
                homeTeamId = homeTeamId,
                awayTeamId = awayTeamId
            )
        }
    }
}
