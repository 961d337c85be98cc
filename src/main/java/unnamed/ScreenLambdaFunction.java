/*
 * One UnaryFunction that stands in for many single-argument callbacks, each made of a captured
 * object plus a kind. invoke casts captured and the argument to the types its kind expects and
 * forwards both to one static helper, returning that helper's result unchanged. Kinds 0 to 27 each
 * have their own case, and any other value, negative or above 27, reaches the
 * KWorldCupWebViewModel handler. An instance keeps its kind, so it always calls the same helper,
 * and an object of the wrong type throws ClassCastException.
 */
package unnamed;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.drake.brv.BindingAdapter;
import com.drake.net.request.BodyRequest;
import com.cynoza.qkyz.presentation.KMainViewModel;
import com.cynoza.qkyz.presentation.KMatchListViewModel;
import com.cynoza.qkyz.presentation.KMatchLiveAnchorSnapshot;
import com.cynoza.qkyz.presentation.KMineMessageCenterViewModel;
import com.cynoza.qkyz.presentation.KMineViewModel$uploadAvatar$1;
import com.cynoza.qkyz.presentation.KMyReservationViewModel;
import com.cynoza.qkyz.presentation.KSplashViewModel;
import com.cynoza.qkyz.presentation.KWorldCupWebViewModel;
import com.cynoza.qkyz.screen.KLocalWebActivity;
import com.cynoza.qkyz.screen.database.KTeamMatchesFragment;
import com.cynoza.qkyz.screen.database.KTeamSquadFragment;
import com.cynoza.qkyz.screen.event.KMatchListFragment;
import com.cynoza.qkyz.screen.live.KMultiWatchController;
import com.cynoza.qkyz.screen.mine.KMyFollowActivity;
import com.cynoza.qkyz.screen.mine.KNotificationBasketballActivity;
import com.cynoza.qkyz.screen.mine.KNotificationFootballActivity;
import com.cynoza.qkyz.screen.mine.KPointsRecordActivity;
import com.cynoza.qkyz.screen.mine.adapter.KProfilePageAdapter;
import com.dorvetor.qyty.data.FollowPageData;
import com.dorvetor.qyty.data.LiveItem;
import com.dorvetor.qyty.data.MatchAnchorItem;
import com.dorvetor.qyty.data.MatchFollowStore;
import com.dorvetor.qyty.data.MatchItem;
import com.dorvetor.qyty.data.MatchSport;
import com.dorvetor.qyty.data.MultiWatchMatch;
import com.dorvetor.qyty.data.MyReservationPageData;
import com.dorvetor.qyty.data.PointLogPageData;
import com.dorvetor.qyty.data.UserRelationPageData;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt;
import kotlinx.serialization.internal.TripleSerializer;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.internal.TreeJsonEncoderKt;
import kotlinx.serialization.modules.SerializersModuleCollector;

public final class ScreenLambdaFunction
implements UnaryFunction {
    public final int kind;
    public final Object captured;

    public ScreenLambdaFunction(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            default: {
                // Kinds 1, 7, 23 and this default case all receive an Exception as the argument,
                // with a view model as the captured object.
                return KWorldCupWebViewModel.resolveNativeMatch$lambda$1((KWorldCupWebViewModel)this.captured, (Exception)argument);
            }
            case 27: {
                // Kinds 17, 20 and 27 take a ClassSerialDescriptorBuilder as the argument, with a
                // serializer as the captured object.
                return TripleSerializer.a((TripleSerializer)this.captured, (ClassSerialDescriptorBuilder)argument);
            }
            case 26: {
                return TreeJsonEncoderKt.a((ValueRef)this.captured, (JsonElement)argument);
            }
            case 25: {
                // Kinds 21, 24 and 25 take a BindingAdapter.BindingViewHolder as the argument,
                // with a fragment or page view holder captured.
                return KTeamSquadFragment.initView$lambda$1$lambda$0((KTeamSquadFragment)this.captured, (BindingAdapter.BindingViewHolder)argument);
            }
            case 24: {
                return KTeamMatchesFragment.initView$lambda$2$lambda$1((KTeamMatchesFragment)this.captured, (BindingAdapter.BindingViewHolder)argument);
            }
            case 23: {
                return KSplashViewModel.fetchAppConfig$lambda$0((KSplashViewModel)this.captured, (Exception)argument);
            }
            case 22: {
                // The argument is cast to a raw List, so its element type is not checked here.
                return SerializersModuleCollector.a((KSerializer)this.captured, (List)argument);
            }
            case 21: {
                return KProfilePageAdapter.PageViewHolder._lambda$1$lambda$0((KProfilePageAdapter.PageViewHolder)this.captured, (BindingAdapter.BindingViewHolder)argument);
            }
            case 20: {
                return PolymorphicSerializer.b((PolymorphicSerializer)this.captured, (ClassSerialDescriptorBuilder)argument);
            }
            case 19: {
                // Kinds 12, 13 and 19 capture a page data object and receive the BindingAdapter as
                // the argument, the reverse of kinds 21, 24 and 25, where the holder is the
                // argument.
                return KPointsRecordActivity.initObserve$lambda$11$lambda$10((PointLogPageData)this.captured, (BindingAdapter)argument);
            }
            case 18: {
                // The argument is cast to Integer; a null argument passes the cast and reaches
                // PluginGeneratedSerialDescriptorKt.a as null.
                return PluginGeneratedSerialDescriptorKt.a((SerialDescriptor)this.captured, (Integer)argument);
            }
            case 17: {
                return ObjectSerializer.b((ObjectSerializer)this.captured, (ClassSerialDescriptorBuilder)argument);
            }
            case 16: {
                // Kinds 15 and 16 capture an activity and receive an ImageView argument.
                return KNotificationFootballActivity.initView$lambda$0((KNotificationFootballActivity)this.captured, (ImageView)argument);
            }
            case 15: {
                return KNotificationBasketballActivity.initView$lambda$0((KNotificationBasketballActivity)this.captured, (ImageView)argument);
            }
            case 14: {
                // Kind 14 is the only view-model case whose argument is page data rather than an
                // Exception or a List.
                return KMyReservationViewModel.pages$lambda$3((KMyReservationViewModel)this.captured, (MyReservationPageData)argument);
            }
            case 13: {
                return KMyFollowActivity.initObserve$lambda$14$lambda$13((FollowPageData)this.captured, (BindingAdapter)argument);
            }
            case 12: {
                return KMyFollowActivity.showRelationPage$lambda$20((UserRelationPageData)this.captured, (BindingAdapter)argument);
            }
            case 11: {
                // The captured object is cast to androidx.fragment.app.s, and the argument is a
                // MatchAnchorItem.
                return KMultiWatchController.Companion.install$lambda$0((androidx.fragment.app.s)this.captured, (MatchAnchorItem)argument);
            }
            case 10: {
                // Both the captured object and the argument are MultiWatchMatch values, handed to
                // the helper in that order.
                return KMultiWatchController.showPicker$lambda$27$lambda$26$lambda$25$lambda$24$lambda$23((MultiWatchMatch)this.captured, (MultiWatchMatch)argument);
            }
            case 9: {
                // Kinds 4 and 9 receive a TextView argument, capturing a fragment and a
                // PickerState respectively.
                return KMultiWatchController.showPicker$lambda$43((PickerState)this.captured, (TextView)argument);
            }
            case 8: {
                // Captures a Uri and receives a BodyRequest, and passes both to the uploadAvatar
                // helper.
                return KMineViewModel$uploadAvatar$1.invokeSuspend$lambda$0((Uri)this.captured, (BodyRequest)argument);
            }
            case 7: {
                return KMineMessageCenterViewModel.fetchNotices$lambda$3((KMineMessageCenterViewModel)this.captured, (Exception)argument);
            }
            case 6: {
                return KMatchLiveAnchorSnapshot.request$lambda$4((KMatchLiveAnchorSnapshot)this.captured, (LiveItem)argument);
            }
            case 5: {
                return KMatchListViewModel.anchorEnricher$lambda$2((KMatchListViewModel)this.captured, (List)argument);
            }
            case 4: {
                return KMatchListFragment.setupSearch$lambda$17((KMatchListFragment)this.captured, (TextView)argument);
            }
            case 3: {
                // Kinds 2 and 3 both call MatchFollowStore helpers with a MatchItem argument; kind
                // 2 captures another MatchItem and kind 3 a MatchSport.
                return MatchFollowStore.e((MatchSport)this.captured, (MatchItem)argument);
            }
            case 2: {
                return MatchFollowStore.c((MatchItem)this.captured, (MatchItem)argument);
            }
            case 1: {
                return KMainViewModel.checkUpdate$lambda$4((KMainViewModel)this.captured, (Exception)argument);
            }
            case 0: {
                // Kind 0 is the only case that casts the argument to AppCompatImageView rather
                // than to a plain ImageView or TextView.
                return KLocalWebActivity.initView$lambda$2((KLocalWebActivity)this.captured, (AppCompatImageView)argument);
            }
        }
    }
}
