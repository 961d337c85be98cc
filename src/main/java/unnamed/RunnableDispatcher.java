/*
 * Carries up to three captured arguments plus a selector and, when run, routes them to one of many
 * static helpers or inline blocks. Each case casts the arguments to the types its target expects.
 * Selectors 0 to 21 have their own cases, and every other value goes to the video renderer
 * dispatcher. A selector paired with the wrong arguments fails with ClassCastException at the
 * cast.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import cn.rongcloud.wrapper.RongCloudCrash;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.event.KFootballSceneFragment;
import com.cynoza.qkyz.screen.live.KLiveDetailActivity;
import com.cynoza.qkyz.screen.live.KLiveDetailActivity$refreshPrivateChatUnreadFromLocalConversation$1$1;
import com.cynoza.qkyz.screen.login.KOneKeyLoginLocalLogger;
import com.cynoza.qkyz.screen.social.KChatRoomActivity;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.navigation.NavigationClient;
import io.rong.rtslog.RtsLogUploadManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

public final class RunnableDispatcher implements Runnable {
    /**
     * The meaning and type of first, second and third depend entirely on the selector.
     */
    public final Object second;
    public final Object third;
    public final Object first;
    public final int selector;

    public RunnableDispatcher(Object first, Object second, Object third, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Every case returns right after its call, so exactly one target runs per run() call.
        switch (this.selector) {
            case 0:
                AudioRendererEventListener.EventDispatcher.i((AudioRendererEventListener.EventDispatcher) this.first, (Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
            case 1:
                AudioTrackAudioOutput.a((AudioTrack) this.first, (Handler) this.second, (ListenerSet) this.third);
                return;
            case 2:
                BasePreloadManager.e((BasePreloadManager) this.first, (MediaItem) this.second, (MediaSource) this.third);
                return;
            case 3:
                BasePreloadManager.c((BasePreloadManager) this.first, (MediaItem) this.second, (PreloadCondition) this.third);
                return;
            case 4:
                BindingAdapter.a((AdapterUpdate) this.first, (BindingAdapter) this.second, (Runnable) this.third);
                return;
            case 5:
                KChatRoomActivity.sendGroupTextWithMembershipRetry$lambda$51$lambda$50((KChatRoomActivity) this.first, (String) this.second, (Function2Callback) this.third);
                return;
            case 6:
                ViewGroup view = (ViewGroup) this.first;
                View view2 = (View) this.second;
                androidx.fragment.app.c fragment = (androidx.fragment.app.c) this.third;
                // getClass() throws NullPointerException here if view is null, before
                // endViewTransition is called.
                view.getClass();
                view.endViewTransition(view2);
                fragment.c.a.c(fragment);
                return;
            case 7:
                androidx.fragment.app.e0 obj = (androidx.fragment.app.e0) this.first;
                androidx.fragment.app.e0 obj2 = (androidx.fragment.app.e0) this.second;
                androidx.fragment.app.g fragmentState = (androidx.fragment.app.g) this.third;
                androidx.fragment.app.n fragmentManager = obj.c;
                androidx.fragment.app.n fragmentManager2 = obj2.c;
                boolean isPop = fragmentState.o;
                DefaultList fragment2 = DefaultLists.empty;
                fragmentManager.getClass();
                fragmentManager2.getClass();
                // isPop decides whether the second or the first manager's
                // getEnterTransitionCallback is called.
                if (isPop) {
                    fragmentManager2.getEnterTransitionCallback();
                } else {
                    fragmentManager.getEnterTransitionCallback();
                }
                return;
            case 8:
                DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (Exception) this.third);
                return;
            case 9:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (KeyRequestInfo) this.third);
                return;
            case 10:
                AdapterHolder fontRequestWorker = (AdapterHolder) this.first;
                EmojiLoadCallback emojiCompatInitCallback = (EmojiLoadCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                // Any Throwable from here on, including the missing-provider exception, goes to
                // the catch. The catch reports it to the init callback and shuts the executor
                // down.
                try {
                    FontProviderEntry provider = FontProviderLookup.findFontProvider((Context) fontRequestWorker.context);
                    if (provider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestState worker = (FontRequestState) provider.handle;
                    // The executor is set under the worker's lock, so other code that reads it
                    // under the same lock sees the update.
                    synchronized (worker.lock) {
                        worker.executor = threadPoolExecutor;
                    }
                    // The subscriber receives both the init callback and the executor, the same
                    // pair the catch uses on failure.
                    provider.handle.addCallback(new ExecutorShutdownSubscriber(emojiCompatInitCallback, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    emojiCompatInitCallback.onError(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 11:
                KFootballSceneFragment.flashTeamBackground$lambda$45((KFootballSceneFragment) this.first, (ValueAnimator) this.second, (TextView) this.third);
                return;
            case 12:
                IRongCoreCallback.CreateGroupCallback.c((IRongCoreCallback.CreateGroupCallback) this.first, (IRongCoreEnum.CoreErrorCode) this.second, (String) this.third);
                return;
            case 13:
                // Here the third argument is passed through without a cast.
                IRongCoreCallback.OperationCallbackEx.b((IRongCoreCallback.OperationCallbackEx) this.first, (IRongCoreEnum.CoreErrorCode) this.second, this.third);
                return;
            case 14:
                KLiveDetailActivity$refreshPrivateChatUnreadFromLocalConversation$1$1.onSuccess$lambda$0((KLiveDetailActivity) this.first, (String) this.second, (Conversation) this.third);
                return;
            case 15:
                NavigationClient.b((NavigationClient) this.first, (String) this.second, (String) this.third);
                return;
            case 16:
                KOneKeyLoginLocalLogger.write$lambda$4((Context) this.first, (String) this.second, (String) this.third);
                return;
            case 17:
                RongCloudCrash.a((RongCloudCrash) this.first, (Context) this.second, (String) this.third);
                return;
            case 18:
                RtsLogUploadManager.a((RtsLogUploadManager) this.first, (File) this.second, (CountDownLatch) this.third);
                return;
            case 19:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) this.first, (ImmutableMap) this.second, (Timeline) this.third);
                return;
            case 20:
                Util.c((PendingFuture) this.first, (TaskQueue) this.second, (ResultCallback) this.third);
                return;
            case 21:
                Util.a((TaskQueue) this.first, (Runnable) this.second, this.third);
                return;
            // Any selector outside 0 to 21 reaches this branch.
            default:
                VideoRendererEventListener.EventDispatcher.h((VideoRendererEventListener.EventDispatcher) this.first, (Format) this.second, (DecoderReuseEvaluation) this.third);
        }
    }
}
