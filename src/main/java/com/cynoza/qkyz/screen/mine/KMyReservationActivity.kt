/*
 * Shows the user's match reservations as one flat list in which date headers and match rows
 * alternate. A page refresh asks the view model for reservations, and the observer turns the
 * result into rows. Non-null server data goes through `buildServerRows`. Null falls back to
 * `buildLocalRows`, which reads the locally followed football and basketball matches. Both paths
 * end in `groupByDate`, which sorts the rows and inserts a `ReservationHeader` at each date change
 * before `renderRows` hands the list to the adapter. Match timestamps are in seconds throughout
 * and are multiplied by 1000 only when formatting or comparing with the clock.
 */
package com.cynoza.qkyz.screen.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityMyReservationBinding
import com.cynoza.qkyz.binding.KItemMyReservationBinding
import com.cynoza.qkyz.binding.KItemMyReservationHeaderBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KMyReservationViewModel
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.MyReservationItem
import com.dorvetor.qyty.data.MyReservationPageData
import com.dorvetor.qyty.data.ReservationHeader
import com.dorvetor.qyty.data.ReservationRow
import com.dorvetor.qyty.data.WorldCupVisibilityStore

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.AnalyticsTracker
import unnamed.CommonDialogs

class KMyReservationActivity :
    KShyBaseActivity<KMyReservationViewModel, KActivityMyReservationBinding>() {

    /**
     * Shared formatter behind `dateKey`; its output is the key that decides which rows fall under
     * the same header.
     */
    @JvmField
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    @JvmField
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Registers one layout per model type, and `onBind` picks the binding by the model's runtime
     * class; a model of any other class gets no binding.
     */
    override fun initView(binding: KActivityMyReservationBinding) {
        binding.rvReservationList.setup {
            addType<ReservationHeader>(R.layout.item_my_reservation_header)
            addType<ReservationRow>(R.layout.item_my_reservation)
            onBind {
                when (val item = getModel<Any>()) {
                    is ReservationHeader -> {
                        val itemBinding = getBinding<KItemMyReservationHeaderBinding>()
                        itemBinding.tvHeaderDate.text = item.dateText
                    }

                    is ReservationRow -> {
                        val itemBinding = getBinding<KItemMyReservationBinding>()
                        bindReservationRow(item, itemBinding)
                    }
                }
            }
        }
        // `autoRefresh` triggers the refresh callback at once, so the first fetch happens when the
        // screen opens without a pull gesture.
        binding.page.onRefresh { viewModel.fetchMyReservations() }.autoRefresh()
    }

    override fun initObserve() {
        // The refresh indicator is stopped for every emission; a null value is taken as the signal
        // to show the locally stored reservations instead.
        viewModel.reservationData.observe(this) { data ->
            binding.page.finishRefresh()
            renderRows(
                if (data != null) {
                    buildServerRows(data)
                } else {
                    buildLocalRows()
                },
            )
        }
    }

    /**
     * Because headers are models too, the empty state appears only when there are no rows at all;
     * any row brings its header with it.
     */
    fun renderRows(data: List<Any>) {
        binding.rvReservationList.setModels(data)
        if (data.isEmpty()) {
            binding.page.showEmpty()
        } else {
            binding.page.showContent()
        }
    }

    /**
     * Hidden competitions are filtered before mapping, so they produce neither a row nor a header
     * for their date.
     */
    fun buildServerRows(data: MyReservationPageData): List<Any> {
        return data.list
            .filterNot { WorldCupVisibilityStore.shouldHide(it.sport, it.competitionId, it.competitionName) }
            .map { reservation ->
            reservation.toRow()
        }.groupByDate()
    }

    /**
     * Football rows are appended before basketball, but `groupByDate` re-sorts everything, so the
     * append order does not decide the display order.
     */
    fun buildLocalRows(): List<Any> {
        val rows = mutableListOf<ReservationRow>()
        MatchFollowStore.getReservedItems(MatchSport.FOOTBALL).forEach { item ->
            rows += ReservationRow(
                sport = MatchSport.FOOTBALL,
                item = item,
                sortTime = if (item.matchTimestamp > 0L) item.matchTimestamp else Long.MAX_VALUE,
                dateKey = dateKey(item.matchTimestamp),
                timeText = timeText(item),
            )
        }
        MatchFollowStore.getReservedItems(MatchSport.BASKETBALL).forEach { item ->
            rows += ReservationRow(
                sport = MatchSport.BASKETBALL,
                item = item,
                sortTime = if (item.matchTimestamp > 0L) item.matchTimestamp else Long.MAX_VALUE,
                dateKey = dateKey(item.matchTimestamp),
                timeText = timeText(item),
            )
        }
        return rows.groupByDate()
    }

    /**
     * Any sport string other than "football" maps to `MatchSport.BASKETBALL`. Blank anchor avatars
     * and names are dropped and duplicates are removed before counting. The total count uses
     * `anchorCount` when it is positive; otherwise it uses the larger list. For example,
     * `anchorCount` 0 with 2 avatars and 3 names gives 3.
     */
    fun MyReservationItem.toRow(): ReservationRow {
        val sport = if (this.sport == "football") MatchSport.FOOTBALL else MatchSport.BASKETBALL
        val anchorAvatars = anchors
            .mapNotNull { it.anchorAvatar.takeUnless(String::isBlank) }
            .distinct()
        val anchorNames = anchors
            .mapNotNull { it.anchorName.takeUnless(String::isBlank) }
            .distinct()
        return ReservationRow(
            sport = sport,
            item = MatchItem(
                competitionName,
                if (matchTime > 0L) timeFormat.format(Date(matchTime * 1000L)) else "",
                "未开赛",
                homeTeamName,
                awayTeamName,
                "-",
                "",
                matchId = matchId.toString(),
                competitionId = competitionId,
                matchTimestamp = matchTime,
                homeLogo = homeTeamLogo,
                awayLogo = awayTeamLogo,
                anchorAvatars = anchorAvatars,
                anchorNames = anchorNames,
                anchorTotalCount = anchorCount.takeIf { it > 0 } ?: maxOf(anchorAvatars.size, anchorNames.size),
            ),
            sortTime = if (matchTime > 0L) matchTime else Long.MAX_VALUE,
            dateKey = dateKey(matchTime),
            timeText = if (matchTime > 0L) timeFormat.format(Date(matchTime * 1000L)) else "--:--",
        )
    }

    /**
     * Prefers the timestamp, then the item's stored time text, then the placeholder, so local
     * items without a timestamp can still show a time.
     */
    private fun timeText(item: MatchItem): String {
        return when {
            item.matchTimestamp > 0L -> timeFormat.format(Date(item.matchTimestamp * 1_000L))
            item.time.isNotBlank() -> item.time
            else -> "--:--"
        }
    }

    /**
     * Every non-positive timestamp maps to the same fixed label, so all undated matches share one
     * header.
     */
    fun dateKey(timestamp: Long): String {
        if (timestamp <= 0L) return "未指定日期"
        return dateFormat.format(Date(timestamp * 1_000L))
    }

    // Upcoming matches first, then by time, sport and match id; a header starts each new date.
    fun List<ReservationRow>.groupByDate(): List<Any> {
        // `false` sorts before `true`, so upcoming rows precede expired ones. Ties fall through to
        // time, then sport order, then match id.
        val sorted = sortedWith(
            compareBy<ReservationRow> { it.isExpired() }
                .thenBy { row -> row.sortTime }
                .thenBy { row -> row.sport.ordinal }
                .thenBy { row -> row.item.matchId },
        )
        // A header is added only when the key differs from the previous row's key. A date whose
        // rows are split between the upcoming and expired blocks, such as a day with one past and
        // one later match, therefore gets two headers.
        val grouped = mutableListOf<Any>()
        var currentDateKey = ""
        sorted.forEach { row ->
            if (row.dateKey != currentDateKey) {
                grouped += ReservationHeader(row.dateKey)
                currentDateKey = row.dateKey
            }
            grouped += row
        }
        return grouped
    }

    /**
     * Runs on every bind of a recycled view, so every text, alpha and click listener is set for
     * both states. The listeners capture this call's `row`.
     */
    private fun bindReservationRow(row: ReservationRow, itemBinding: KItemMyReservationBinding) {
        val expired = row.isExpired()
        itemBinding.tvHomeTeam.text = row.item.homeTeam.ifBlank { "主队" }
        itemBinding.tvAwayTeam.text = row.item.awayTeam.ifBlank { "客队" }
        itemBinding.tvLeague.text = row.item.league.ifBlank {
            if (row.sport == MatchSport.FOOTBALL) "足球赛事" else "篮球赛事"
        }
        itemBinding.tvSportTag.text = if (row.sport == MatchSport.FOOTBALL) "足球" else "篮球"
        // Expired rows replace the kickoff time with a fixed ended label.
        itemBinding.tvKickoff.text = if (expired) "已结束" else row.timeText
        itemBinding.tvReservationAction.text = appString(R.string.item_my_reservation_text_1)
        itemBinding.tvReservationAction.alpha = if (expired) 0.5f else 0.88f
        // Logo paths go through `KUrlUtils.fullUrl`, with a system drawable as the placeholder.
        itemBinding.ivHomeLogo.loadImg(
            KUrlUtils.fullUrl(row.item.homeLogo),
            android.R.drawable.star_on,
            true,
        )

        itemBinding.ivAwayLogo.loadImg(
            KUrlUtils.fullUrl(row.item.awayLogo),
            android.R.drawable.star_on,
            true,
        )
        // Expired rows are dimmed to 0.45; the kickoff text uses its own alpha of 0.6 so the ended
        // label stays more readable.
        val contentAlpha = if (expired) 0.45f else 1f
        itemBinding.tvHomeTeam.alpha = contentAlpha
        itemBinding.tvAwayTeam.alpha = contentAlpha
        itemBinding.ivHomeLogo.alpha = contentAlpha
        itemBinding.ivAwayLogo.alpha = contentAlpha
        itemBinding.tvLeague.alpha = contentAlpha
        itemBinding.tvSportTag.alpha = contentAlpha
        itemBinding.tvKickoff.alpha = if (expired) 0.6f else 1f
        bindAnchorAvatars(
            anchorAvatars = row.item.anchorAvatars,
            totalCount = row.item.anchorTotalCount,
            itemBinding = itemBinding,
        )
        // Cancelling first asks for confirmation. The view model is then called with the sport as
        // a string key. On failure, only a toast is shown and the callback returns early. On
        // success, the local match reminder is cancelled, the cancel event is tracked and a
        // confirmation toast is shown.
        itemBinding.tvReservationAction.click {
            CommonDialogs.showConfirmDialog(
                this@KMyReservationActivity,
                appString(R.string.myreservationactivity_code_text_2),
                appString(R.string.myreservationactivity_code_text_3),
                {
                    val sportKey = if (row.sport == MatchSport.FOOTBALL) "football" else "basketball"
                    viewModel.cancelReservation(sportKey, row.item.matchId) success@{ isSuccess ->
                        if (!isSuccess) {
                            getString(R.string.reservation_cancel_failed).showToast()
                            return@success
                        }

                        MatchAlarmScheduler.cancelMatchReminder(this@KMyReservationActivity, row.sport, row.item.matchId)
                        AnalyticsTracker.trackCancel(
                            "MyReservationActivity",
                            "my_reservation",
                            sportKey,
                            row.item,
                            false,
                            "cancel_reservation",
                        )
                        appString(R.string.myreservationactivity_code_text_1).showToast()
                    }
                },
            )
        }
        // Tapping the row tracks the event and opens the detail screen for its sport; every sport
        // other than football opens the basketball screen.
        itemBinding.root.click {
            when (row.sport) {
                MatchSport.FOOTBALL -> {
                    AnalyticsTracker.track(
                        "MyReservationActivity",
                        "my_reservation",
                        "football",
                        row.item,
                    )
                    KFootballDetailActivity.start(this@KMyReservationActivity, row.item)
                }

                else -> {
                    AnalyticsTracker.track(
                        "MyReservationActivity",
                        "my_reservation",
                        "basketball",
                        row.item,
                    )
                    KBasketballDetailActivity.start(this@KMyReservationActivity, row.item)
                }
            }
        }
    }

    /**
     * The displayed count prefers `totalCount` and falls back to the number of non-blank, distinct
     * avatars. A count of zero hides the whole avatar area and returns early.
     */
    private fun bindAnchorAvatars(
        anchorAvatars: List<String>,
        totalCount: Int,
        itemBinding: KItemMyReservationBinding,
    ) {
        val normalizedAvatars = anchorAvatars.filter { it.isNotBlank() }
            .distinct()
        val displayCount = when {
            totalCount > 0 -> totalCount
            normalizedAvatars.isNotEmpty() -> normalizedAvatars.size
            else -> 0
        }
        if (displayCount <= 0) {
            itemBinding.layoutAnchorAvatars.gone()
            return
        }
        itemBinding.layoutAnchorAvatars.visible()
        // Cleared first because a recycled view still holds the avatars of the row it showed
        // before.
        itemBinding.layoutAnchorAvatarStack.removeAllViews()
        val context = itemBinding.root.context
        val density = itemBinding.root.resources.displayMetrics.density
        // For example, at density 3 each avatar is 48 px and each one after the first shifts left
        // by 18 px, so the images overlap.
        val avatarSize = (16f * density).toInt()
        val overlap = (-6f * density).toInt()
        // At most three avatars are drawn. `elevation` grows with the index, so each later avatar
        // is drawn above the one before it.
        normalizedAvatars.take(3).forEachIndexed { index, avatar ->
            val imageView = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
                    if (index > 0) marginStart = overlap
                }
                elevation = index.toFloat()
            }
            itemBinding.layoutAnchorAvatarStack.addView(imageView)
            imageView.loadImg(
                KUrlUtils.fullUrl(avatar),
                android.R.drawable.star_on,
                true,
            )
        }
        // This is the count not shown as images. For example, `totalCount` 5 with 2 avatars shows
        // "3+", and `totalCount` 0 with 4 avatars shows 3 images and "1+". Clamping keeps a total
        // smaller than the drawn images, such as 1 with 3 avatars, from going negative.
        val extraCount = (displayCount - normalizedAvatars.take(3).size).coerceAtLeast(0)
        itemBinding.tvAnchorMore.visibility = if (extraCount > 0) View.VISIBLE else View.GONE
        itemBinding.tvAnchorMore.text = if (extraCount > 0) "$extraCount+" else ""
    }

    /**
     * A non-positive timestamp is never expired. The check reads the current clock on each call,
     * so a row can change state between sorting and binding.
     */
    private fun ReservationRow.isExpired(): Boolean {
        val timestampSeconds = item.matchTimestamp
        return timestampSeconds > 0 && timestampSeconds * 1000L < System.currentTimeMillis()
    }
}
