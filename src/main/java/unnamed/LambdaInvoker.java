/*
 * Bundles twenty-one two-capture callbacks into one Function1. kind selects a static lambda body,
 * and first and second are the values that body captured, passed ahead of the argument given to
 * invoke. The targets include click handlers on views, result callbacks taking a Boolean or an
 * Exception, a request builder taking a UrlRequest and a handler for a list view holder, so the
 * same type can be handed wherever a one-argument callback is expected. Every case casts all three
 * values to the body's exact parameter types, so a wrong combination shows up as a
 * ClassCastException only when invoke runs, never at construction.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.BindingAdapter;
import com.drake.net.request.UrlRequest;
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding;
import com.cynoza.qkyz.binding.KActivityProfileEditBinding;
import com.cynoza.qkyz.binding.KFragmentMatchListBinding;
import com.cynoza.qkyz.binding.KFragmentMessagePageBinding;
import com.cynoza.qkyz.foundation.event.KMatchRemindEvent;
import com.cynoza.qkyz.presentation.KLiveListQuery;
import com.cynoza.qkyz.presentation.KLiveViewModel;
import com.cynoza.qkyz.presentation.KLiveViewModel$liveListLoader$2$3$1;
import com.cynoza.qkyz.presentation.KMatchLiveAnchorSnapshot;
import com.cynoza.qkyz.presentation.KMineViewModel;
import com.cynoza.qkyz.screen.KMainActivity;
import com.cynoza.qkyz.screen.database.KTeamMatchesFragment;
import com.cynoza.qkyz.screen.event.KMatchListFragment;
import com.cynoza.qkyz.screen.live.KLiveNoticeController;
import com.cynoza.qkyz.screen.live.KMultiWatchController;
import com.cynoza.qkyz.screen.mine.KProfileEditActivity;
import com.cynoza.qkyz.screen.mine.KSignInCenterActivity;
import com.cynoza.qkyz.screen.mine.KSignInCenterFragment;
import com.cynoza.qkyz.screen.social.KMessagePageFragment;
import com.cynoza.qkyz.screen.social.KMyGroupsActivity;
import com.cynoza.qkyz.service.KLiveServicePlaybackRecovery;
import com.dorvetor.qyty.data.ImMessageSummary;
import com.dorvetor.qyty.data.LiveItem;
import com.dorvetor.qyty.data.MatchItem;
import com.dorvetor.qyty.data.MessageConversation;
import com.dorvetor.qyty.data.PointTaskData;
import com.dorvetor.qyty.data.SportsNicknameStar;

public final class LambdaInvoker implements kotlin.jvm.functions.Function1 {
    /**
     * First captured value. For most kinds it is an instance of the class whose static method
     * runs. Kinds 2, 3, 9, 10 and 15 pass something else here.
     */
    public final Object first;
    /**
     * Second captured value, cast per kind to things such as a binding, an id string, a data item
     * or another callback.
     */
    public final Object second;
    public final int kind;

    /**
     * Argument order is first, second, kind, and nothing is checked here.
     */
    public LambdaInvoker(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Example: new LambdaInvoker(fragment, binding, 5).invoke(textView) calls
     * KMatchListFragment.renderCompetitionFilter$lambda$11(fragment, binding, textView) and
     * returns its result.
     */
    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                return KLiveNoticeController.setup$lambda$3$lambda$1((KLiveNoticeController) first, (KActivityLiveDetailBinding) second, (AppCompatImageView) arg);
            case 1:
                return KLiveServicePlaybackRecovery.schedule$lambda$10((KLiveServicePlaybackRecovery) first, (vx0) second, (LiveItem) arg);
            // Kind 2 captures no screen or view model. It pairs an ActionCallback with a further
            // Function1 and receives a Boolean.
            case 2:
                return KLiveViewModel.bookReservation$lambda$27((ActionCallback) first, (kotlin.jvm.functions.Function1) second, (Boolean) arg);
            // Kind 3 is the only request builder here: the captured String comes first, then the
            // list query, then the UrlRequest.
            case 3:
                return KLiveViewModel$liveListLoader$2$3$1.invokeSuspend$lambda$0((String) first, (KLiveListQuery) second, (UrlRequest) arg);
            case 4:
                return KMainActivity.showMatchReminder$lambda$24((KMainActivity) first, (KMatchRemindEvent) second, (View) arg);
            case 5:
                return KMatchListFragment.renderCompetitionFilter$lambda$11((KMatchListFragment) first, (KFragmentMatchListBinding) second, (TextView) arg);
            case 6:
                return KMatchLiveAnchorSnapshot.request$lambda$3((KMatchLiveAnchorSnapshot) first, (String) second, (LiveItem) arg);
            case 7:
                return KMessagePageFragment.markVisibleNoticesReadIfNeeded$lambda$49$lambda$48((KMessagePageFragment) first, (String) second, (Boolean) arg);
            case 8:
                return KMessagePageFragment.initView$lambda$31((KMessagePageFragment) first, (KFragmentMessagePageBinding) second, (ImageView) arg);
            // Kinds 9 and 10 reverse the usual order: the conversation or message summary comes
            // first and the fragment second.
            case 9:
                return KMessagePageFragment.initView$lambda$10$lambda$7$lambda$5((MessageConversation) first, (KMessagePageFragment) second, (View) arg);
            case 10:
                return KMessagePageFragment.initView$lambda$17$lambda$16$lambda$15((ImMessageSummary) first, (KMessagePageFragment) second, (View) arg);
            case 11:
                return KMineViewModel.fetchSportsNicknameStars$lambda$2((KMineViewModel) first, (String) second, (Exception) arg);
            case 12:
                return KMultiWatchController.showPicker$lambda$41((KMultiWatchController) first, (vx0) second, (TextView) arg);
            case 13:
                return KMyGroupsActivity.initView$lambda$4$lambda$3$lambda$2((KMyGroupsActivity) first, (MessageConversation) second, (View) arg);
            case 14:
                return KProfileEditActivity.showAvatarPickerDialog$lambda$34$lambda$33((KProfileEditActivity) first, (RecyclerView) second, (BindingAdapter.BindingViewHolder) arg);
            // Kind 15 also reverses it, with the binding first and the activity second.
            case 15:
                return KProfileEditActivity.initView$lambda$6((KActivityProfileEditBinding) first, (KProfileEditActivity) second, (TextView) arg);
            case 16:
                return KProfileEditActivity.showSportsNicknameDialog$lambda$18$lambda$17$lambda$16((KProfileEditActivity) first, (SportsNicknameStar) second, (View) arg);
            case 17:
                return PasswordInputView._lambda$3$lambda$0((PasswordInputView) first, (PwdInputBinding) second, (AppCompatImageView) arg);
            case 18:
                return KSignInCenterActivity.addTaskRow$lambda$37((KSignInCenterActivity) first, (PointTaskData) second, (TextView) arg);
            case 19:
                return KSignInCenterFragment.addTaskRow$lambda$36((KSignInCenterFragment) first, (PointTaskData) second, (TextView) arg);
            // Kind 20 and any value not matched above, negative ones included, land here.
            default:
                return KTeamMatchesFragment.initView$lambda$2$lambda$1$lambda$0((KTeamMatchesFragment) first, (MatchItem) second, (View) arg);
        }
    }
}
