/*
 * Routes one-argument callbacks to their handlers by a fixed integer id. Each instance holds a
 * receiver, an argument and an id. When invoked, it casts these, together with the value passed to
 * invoke, to the types that id expects and calls the matching method. Most ids forward to a static
 * handler on a screen, renderer, view or library class. Ids 13, 22 and 23 run their logic inline:
 * they scroll an emoji picker to a group, record privacy consent, and open a URL. Any id outside 0
 * to 28, negative ones included, falls through to the last branch, which expects a review dialog
 * and its next-live item.
 */
package unnamed

import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.cynoza.qkyz.binding.KActivityChatRoomBinding
import com.cynoza.qkyz.binding.KActivityFeedbackBinding
import com.cynoza.qkyz.binding.KFragmentLiveDetailChatBinding
import com.cynoza.qkyz.binding.KFragmentMatchListBinding
import com.cynoza.qkyz.entry.KanQiuHuiActivity
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.screen.database.KLeagueScheduleFragment
import com.cynoza.qkyz.screen.event.KBasketballLineupRenderer
import com.cynoza.qkyz.screen.event.KBasketballMatchFragment
import com.cynoza.qkyz.screen.event.KBasketballSceneFragment
import com.cynoza.qkyz.screen.event.KFootballSceneFragment
import com.cynoza.qkyz.screen.event.KFootballSituationFragment
import com.cynoza.qkyz.screen.live.KAnchorLiveCategoryFragment
import com.cynoza.qkyz.screen.live.KLiveDetailChatFragment
import com.cynoza.qkyz.screen.live.KLiveDetailPrivateChatFragment
import com.cynoza.qkyz.screen.live.KLiveDetailScheduleFragment
import com.cynoza.qkyz.screen.live.KLiveEndReviewDialog
import com.cynoza.qkyz.screen.live.KLiveEndReviewNextLive
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import com.cynoza.qkyz.screen.mine.KFeedbackActivity
import com.cynoza.qkyz.screen.social.KChatActivity
import com.cynoza.qkyz.screen.social.KChatRoomActivity
import com.cynoza.qkyz.screen.social.KGroupMemberListActivity
import com.dorvetor.qyty.data.AnchorFanGroupBrief
import com.dorvetor.qyty.data.AnchorLiveBrief
import com.dorvetor.qyty.data.BasketballLineupPlayer
import com.dorvetor.qyty.data.BracketTie
import com.dorvetor.qyty.data.ImGroupMember
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.SocialChatMessage
import com.dorvetor.qyty.ui.database.view.BracketView
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.utils.MMKVUtil
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.future.FutureKt

/**
 * The id decides which branch runs and so which types receiver and argument must have; a mismatch
 * is not caught at construction and only appears as a ClassCastException when invoke runs.
 */
class LambdaDispatcher2(
    val receiver: Any?,
    val argument: Any?,
    val dispatchId: Int
) : Function1Callback {
    /**
     * The result is whatever the chosen handler returns; the three inline branches return Unit.
     */
    override fun invoke(p1: Any?): Any? = when (dispatchId) {
        // Ids 0, 2, 3 and 28 follow one shape: the host screen as receiver, a data item as
        // argument and the container view passed to invoke as p1.
        0 -> KAnchorLiveCategoryFragment.`bindReservationCard$lambda$83$lambda$80`(
            receiver as KAnchorLiveCategoryFragment,
            argument as LiveReservationItem,
            p1 as androidx.constraintlayout.widget.ConstraintLayout
        )
        1 -> KAnchorLiveCategoryFragment.`setupHeaderCategoryTabs$lambda$40$lambda$39`(
            receiver as KAnchorLiveCategoryFragment,
            argument as KAnchorLiveCategoryFragment.HeaderCategoryTab,
            p1 as android.view.View
        )
        2 -> KAnchorProfileActivity.`bindLiveCardItem$lambda$16$lambda$15`(
            receiver as KAnchorProfileActivity,
            argument as AnchorLiveBrief,
            p1 as androidx.constraintlayout.widget.ConstraintLayout
        )
        3 -> KAnchorProfileActivity.`bindGroupItem$lambda$12$lambda$11`(
            receiver as KAnchorProfileActivity,
            argument as AnchorFanGroupBrief,
            p1 as android.widget.LinearLayout
        )
        4 -> KBasketballLineupRenderer.`intColumn$lambda$87`(
            receiver as KBasketballLineupRenderer,
            argument as Function1Callback,
            p1 as BasketballLineupPlayer
        )
        5 -> KBasketballMatchFragment.`renderCompetitionFilter$lambda$11`(
            receiver as KBasketballMatchFragment,
            argument as KFragmentMatchListBinding,
            p1 as android.widget.TextView
        )
        // Ids 6 and 17 receive the Calendar fixed when the instance was built and the Date
        // supplied at invoke time.
        6 -> KBasketballSceneFragment.`showDatePickerDialog$lambda$39`(
            receiver as KBasketballSceneFragment,
            argument as Calendar,
            p1 as Date
        )
        7 -> KBasketballSceneFragment.`_get_matchAdapter_$lambda$6$lambda$5$lambda$4$lambda$3`(
            receiver as KBasketballSceneFragment,
            argument as MatchItem,
            p1 as android.view.View
        )
        8 -> BracketView.onSeriesCardClick(
            receiver as BracketView,
            argument as BracketTie,
            p1 as android.view.View
        )
        9 -> KChatActivity.`bindImageMessage$lambda$32`(
            receiver as KChatActivity,
            argument as String,
            p1 as android.widget.ImageView
        )
        10 -> KChatRoomActivity.`bindChatItem$lambda$31`(
            receiver as KChatRoomActivity,
            argument as SocialChatMessage,
            p1 as android.widget.ImageView
        )
        // For ids 11, 14 and 25 the receiver is the view binding and the argument the screen, the
        // reverse of most branches, so instances for these ids must be built in that order.
        11 -> KChatRoomActivity.`initView$lambda$10`(
            receiver as KActivityChatRoomBinding,
            argument as KChatRoomActivity,
            p1 as android.widget.TextView
        )
        12 -> CustomDialogs.BindView.`onBind$lambda$4$lambda$1$lambda$0`(
            receiver as ActionCallback,
            argument as com.kongzue.dialogx.dialogs.CustomDialog,
            p1 as androidx.appcompat.widget.AppCompatImageView
        )
        13 -> {
            val picker = receiver as EmojiPickerView
            val layoutManager = argument as GridLayoutManager
            // The value passed to invoke is treated as a group index, not an adapter position, and
            // is converted below.
            val position = p1 as Int
            val items = picker.emojiPickerItems
            // Sum the sizes of all groups before the selected header to get its first adapter position
            var globalPosition = 0
            // take(position) keeps the first position groups; zero leaves the sum at 0, and a
            // value above the group count sums every group. Example: group sizes 8, 12 and 5 with
            // position 2 give 8 + 12 = 20.
            for (group in items.groups.take(position)) {
                globalPosition += group.size()
            }
            // A reload of recent items is launched only when the target is exactly the first
            // position of the recent group's range, so jumping to any other group triggers no
            // reload.
            if (globalPosition == items.rangeOf(picker.recentItemGroup).start) {
                picker.d.launch(block = RecentItemsReload(picker, null) as suspend CoroutineScope.() -> Unit)
            }
            // Offset 0 puts the group's first item at the top edge of the grid; invalidate then
            // redraws the picker after the jump.
            layoutManager.scrollToPositionWithOffset(globalPosition, 0)
            picker.invalidate()
            Unit
        }
        14 -> KFeedbackActivity.`initView$lambda$5`(
            receiver as KActivityFeedbackBinding,
            argument as KFeedbackActivity,
            p1 as android.widget.TextView
        )
        15 -> KFootballSceneFragment.`_get_matchAdapter_$lambda$6$lambda$5$lambda$4$lambda$3`(
            receiver as KFootballSceneFragment,
            argument as MatchItem,
            p1 as android.view.View
        )
        16 -> KFootballSceneFragment.`_get_matchAdapter_$lambda$6$lambda$5$lambda$4`(
            receiver as KFootballSceneFragment,
            argument as RecyclerView,
            p1 as com.drake.brv.BindingAdapter.BindingViewHolder
        )
        17 -> KFootballSceneFragment.`showDatePickerDialog$lambda$54`(
            receiver as KFootballSceneFragment,
            argument as Calendar,
            p1 as Date
        )
        18 -> KFootballSituationFragment.`setupKeyEventsRecycler$lambda$29$lambda$28$lambda$27`(
            receiver as KFootballSituationFragment,
            argument as BindingAdapter,
            p1 as BindingAdapter.BindingViewHolder
        )
        // p1 is cast as nullable, so a null Throwable passes through; the future and the deferred
        // come from the instance fields.
        19 -> FutureKt.b(
            receiver as CompletableFuture<Any>,
            argument as Deferred<Any>,
            p1 as Throwable?
        )
        // Here the receiver is the group member item and the argument the activity, again reversed
        // relative to most branches.
        20 -> KGroupMemberListActivity.`initView$lambda$3$lambda$2$lambda$1`(
            receiver as ImGroupMember,
            argument as KGroupMemberListActivity,
            p1 as View
        )
        21 -> HandlerContext.c(
            receiver as HandlerContext,
            argument as CheckedContinuation<*>,
            p1 as Throwable?
        )
        22 -> {
            val activity = receiver as KanQiuHuiActivity
            val privacyView = argument as View
            // The lookup below may fail or yield null; in both cases this initial value is what
            // gets stored.
            var agreedVersion = ""
            // A lookup exception is ignored so that consent is still recorded and the privacy view
            // is still dismissed.
            try {
                val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                if (versionName != null) {
                    agreedVersion = versionName
                }
            } catch (e: Exception) {
            }
            // Stored before hiding the view and calling onPrivacyAgreed, so the saved version
            // already exists when that callback runs.
            MMKVUtil.putString("privacy_agreed_version", agreedVersion)
            privacyView.gone()
            activity.onPrivacyAgreed()
            Unit
        }
        23 -> {
            val url = receiver as String
            // The activity serves as the Context that starts the viewer for the URL.
            val context: Context = argument as KanQiuHuiActivity
            p1 as AppCompatImageView
            // Blank URLs, whether empty or whitespace only, open nothing; any Throwable from
            // startActivity, such as no app able to handle the intent, is swallowed.
            if (!url.isBlank()) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Throwable) {
                }
            }
            Unit
        }
        24 -> KLeagueScheduleFragment.`initView$lambda$2$lambda$1$lambda$0`(
            receiver as KLeagueScheduleFragment,
            argument as MatchItem,
            p1 as View
        )
        25 -> KLiveDetailChatFragment.`initView$lambda$2`(
            receiver as KFragmentLiveDetailChatBinding,
            argument as KLiveDetailChatFragment,
            p1 as Int
        )
        26 -> KLiveDetailPrivateChatFragment.`markConversationRead$lambda$45`(
            receiver as KLiveDetailPrivateChatFragment,
            argument as AccountIdentity,
            p1 as Boolean
        )
        27 -> KLiveDetailPrivateChatFragment.`bindImageMessage$lambda$50`(
            receiver as ImageView,
            argument as String,
            p1 as ImageView
        )
        28 -> KLiveDetailScheduleFragment.`bindScheduleItem$lambda$11$lambda$8`(
            receiver as KLiveDetailScheduleFragment,
            argument as LiveReservationItem,
            p1 as androidx.constraintlayout.widget.ConstraintLayout
        )
        else -> KLiveEndReviewDialog.`renderNextLive$lambda$34$lambda$33`(
            receiver as KLiveEndReviewDialog,
            argument as KLiveEndReviewNextLive,
            p1 as android.widget.TextView
        )
    }
}
