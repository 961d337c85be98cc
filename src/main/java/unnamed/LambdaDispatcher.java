/*
 * Single-argument callback dispatcher. The id picks one of thirty branches, and each branch casts
 * the stored target and the incoming argument to the types it needs. Every branch except id 0 then
 * forwards both to a static method on a view model, fragment, activity, controller or library
 * helper. The id and target are fixed at construction, so one instance always runs the same
 * branch, and a target or argument of the wrong type fails with ClassCastException at the cast.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import coil3.disk.DiskLruCache;
import coil3.request.ImageRequestsKt;
import coil3.transform.Transformation;

import com.drake.brv.BindingAdapter;
import com.drake.net.request.BodyRequest;
import com.drake.net.request.UrlRequest;
import com.cynoza.qkyz.presentation.KBasketballDetailViewModel;
import com.cynoza.qkyz.presentation.KCancelAccountViewModel$sendCode$2;
import com.cynoza.qkyz.presentation.KChatRoomViewModel;
import com.cynoza.qkyz.presentation.KChatRoomViewModel$fetchMembers$2;
import com.cynoza.qkyz.presentation.KChatRoomViewModel$refreshTestMediaUrls$2;
import com.cynoza.qkyz.presentation.KDatabaseViewModel$1$1;
import com.cynoza.qkyz.presentation.KDatabaseViewModel$fetchCompetitions$2;
import com.cynoza.qkyz.presentation.KDiscoverGroupViewModel;
import com.cynoza.qkyz.presentation.KFootballDetailViewModel;
import com.cynoza.qkyz.presentation.KHotMatchViewModel;
import com.cynoza.qkyz.presentation.KLiveViewModel$reportLive$2;
import com.cynoza.qkyz.presentation.KLiveViewModel$submitLiveFeedback$2;
import com.cynoza.qkyz.presentation.KLiveWatchReporter$startRetrying$2$1$1$ack$1;
import com.cynoza.qkyz.screen.database.KDatabaseCenterActivity;
import com.cynoza.qkyz.screen.database.KDatabasePageFragment;
import com.cynoza.qkyz.screen.event.KBasketballMatchFragment;
import com.cynoza.qkyz.screen.event.KFootballLiveFragment;
import com.cynoza.qkyz.screen.live.KLiveCastController;
import com.cynoza.qkyz.screen.live.KLiveNoticeController;
import com.cynoza.qkyz.screen.social.KChatRoomActivity;
import com.cynoza.qkyz.support.KGoalSoundPlayback;
import com.dorvetor.qyty.api.HostFailoverInterceptor;
import com.dorvetor.qyty.data.GeetestValidateData;
import com.dorvetor.qyty.data.LiveContentReportRequest;
import com.dorvetor.qyty.data.LiveFeedbackSubmitRequest;
import com.dorvetor.qyty.data.LiveWatchProgress;
import com.dorvetor.qyty.ui.event.view.DirectionalViewPagerHost;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import kotlinx.coroutines.channels.BroadcastKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.future.FutureKt;
import kotlinx.coroutines.guava.ListenableFutureKt;
import kotlinx.serialization.ContextualSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

import okio.ForwardingFileSystem;
import okio.Path;

import org.json.JSONObject;

public final class LambdaDispatcher implements UnaryFunction {
   /**
    * Selects the branch in invoke; every value outside 0 to 28, negative ones included, runs the
    * default branch.
    */
   public final int id;
   /**
    * Captured receiver or value, passed as the first argument to the chosen branch; its runtime
    * type must match the cast in that branch.
    */
   public final Object target;

   public LambdaDispatcher(int id, Object target) {
      super();
      this.id = id;
      this.target = target;
   }

   @Override
   public final Object invoke(Object arg) {
      int id = this.id;
      Object target = this.target;
      switch (id) {
         case 0:
            // Compares by identity, not equals: an argument that is the collection itself renders
            // as a placeholder rather than its own text, and anything else goes through
            // String.valueOf, which gives "null" for null.
            return arg == (BaseCollection) target ? "(this Collection)" : String.valueOf(arg);
         case 1:
            return KBasketballDetailViewModel.fetchMatchAnchors$lambda$0((KBasketballDetailViewModel) target, (Exception) arg);
         case 2:
            return KBasketballMatchFragment.setupSearch$lambda$17((KBasketballMatchFragment) target, (TextView) arg);
         case 3:
            // Hands the channel and the failure cause to the broadcast helper; the argument must
            // be a Throwable.
            return BroadcastKt.a((ReceiveChannel) target, (Throwable) arg);
         case 4:
            return KCancelAccountViewModel$sendCode$2.invokeSuspend$lambda$2((GeetestValidateData) target, (BodyRequest) arg);
         case 5:
            return KChatRoomActivity.bindNoticeBar$lambda$70((NoticeBarData) target, (ImageView) arg);
         case 6:
            // Both the request and the stored member query arrive here untyped and are cast before
            // being handed on.
            return KChatRoomViewModel$fetchMembers$2.invokeSuspend$lambda$2$lambda$0((KChatRoomViewModel.MemberRequest) target, (UrlRequest) arg);
         case 7:
            return KChatRoomViewModel$refreshTestMediaUrls$2.invokeSuspend$lambda$3((List) target, (BodyRequest) arg);
         case 8:
            return ContextualSerializer.a((ContextualSerializer) target, (ClassSerialDescriptorBuilder) arg);
         case 9:
            return KDatabaseCenterActivity.initView$lambda$0((KDatabaseCenterActivity) target, (ImageView) arg);
         case 10:
            return KDatabasePageFragment.initObserve$lambda$5((KDatabasePageFragment) target, (List) arg);
         case 11:
            return KDatabaseViewModel$1$1.invokeSuspend$lambda$1((Map) target, (UrlRequest) arg);
         case 12:
            return KDatabaseViewModel$fetchCompetitions$2.invokeSuspend$lambda$0((Integer) target, (UrlRequest) arg);
         case 13:
            // The argument arrives boxed and is cast to Integer, so any other boxed number type
            // fails here.
            return DirectionalViewPagerHost.getChildPagerAt((DirectionalViewPagerHost) target, (Integer) arg);
         case 14:
            return KDiscoverGroupViewModel.fetchGroups$lambda$0((KDiscoverGroupViewModel) target, (Exception) arg);
         case 15:
            // Passes the disk cache together with the IOException it received, so the argument
            // must be an IOException.
            return DiskLruCache.a((DiskLruCache) target, (IOException) arg);
         case 16:
            return KFootballDetailViewModel.fetchMatchAnchors$lambda$0((KFootballDetailViewModel) target, (Exception) arg);
         case 17:
            return KFootballLiveFragment.setupAnchorList$lambda$4$lambda$3$lambda$2((KFootballLiveFragment) target, (BindingAdapter.BindingViewHolder) arg);
         case 18:
            return ForwardingFileSystem.a((ForwardingFileSystem) target, (Path) arg);
         case 19:
            // Passes the CompletableFuture with the Throwable argument to the future helper.
            return FutureKt.a((CompletableFuture) target, (Throwable) arg);
         case 20:
            // The argument must be a boxed Long; a boxed Integer fails the cast.
            return KGoalSoundPlayback.stop$lambda$3((KGoalSoundPlayback) target, (Long) arg);
         case 21:
            // Pairs the stored JSONObject with a String key argument for the failover formatter.
            return HostFailoverInterceptor.formatOneKeyField((JSONObject) target, (String) arg);
         case 22:
            return KHotMatchViewModel.anchorEnricher$lambda$2((KHotMatchViewModel) target, (List) arg);
         case 23:
            return ImageRequestsKt.a((ImageRequestConfig) target, (Transformation) arg);
         case 24:
            // Passes the stored pending future with the Throwable argument to the
            // listenable-future helper.
            return ListenableFutureKt.b((PendingFuture) target, (Throwable) arg);
         case 25:
            return KLiveCastController._init_$lambda$2((KLiveCastController) target, (View) arg);
         case 26:
            return KLiveNoticeController.extractNoticeLinks$lambda$9((KLiveNoticeController) target, (TextMatch) arg);
         case 27:
            return KLiveViewModel$reportLive$2.invokeSuspend$lambda$0((LiveContentReportRequest) target, (BodyRequest) arg);
         case 28:
            return KLiveViewModel$submitLiveFeedback$2.invokeSuspend$lambda$0((LiveFeedbackSubmitRequest) target, (BodyRequest) arg);
         default:
            // Every id not matched above lands here, with the target cast to LiveWatchProgress and
            // the argument to BodyRequest.
            return KLiveWatchReporter$startRetrying$2$1$1$ack$1.invokeSuspend$lambda$0((LiveWatchProgress) target, (BodyRequest) arg);
      }
   }
}
