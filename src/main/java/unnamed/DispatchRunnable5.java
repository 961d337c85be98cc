/*
 * Implements Runnable by storing a kind code and two captured objects. run casts both objects to
 * the types the chosen case needs and hands them to one target. Each case calls a static helper,
 * except case 24, which calls an instance method on the first object. The targets include screen
 * and service helpers, several androidx.media3 classes and PushManager. Nothing is returned, and
 * the object keeps no state beyond its three final fields, so it can be run more than once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaNotification;
import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.PlayerView;

import com.cynoza.qkyz.binding.KActivityUserProfileBinding;
import com.cynoza.qkyz.foundation.support.KSystemDownloadUtil;
import com.cynoza.qkyz.foundation.support.KSystemDownloadUtil$download$receiver$1;
import com.cynoza.qkyz.screen.KMainActivity;
import com.cynoza.qkyz.screen.event.KMatchListFragment;
import com.cynoza.qkyz.screen.event.KMatchListFragment$setupSearch$2;
import com.cynoza.qkyz.screen.live.KLiveCastController;
import com.cynoza.qkyz.screen.live.KLiveDetailActivity;
import com.cynoza.qkyz.screen.live.KLiveGuestPromptController;
import com.cynoza.qkyz.screen.live.KPlaybackNetworkObserver;
import com.cynoza.qkyz.screen.live.KPlaybackNetworkObserver$callback$1;
import com.cynoza.qkyz.screen.mine.KUserProfileActivity;
import com.cynoza.qkyz.screen.social.KMessagePageFragment;
import com.cynoza.qkyz.service.KLiveServicePlaybackRecovery;
import com.cynoza.qkyz.service.KLiveServicePlaybackRecovery$networkCallback$1;
import com.dorvetor.qyty.data.MatchAlarmReceiver;
import com.dorvetor.qyty.data.MatchAnchorItem;

import io.rong.imlib.model.Message;
import io.rong.push.PushManager;

import kotlinx.coroutines.Job;

// Runs one of several two-argument callbacks selected by kind.
public final class DispatchRunnable5 implements Runnable {
    /**
     * Kinds 0 to 28 each pick one target, and every other value, including negatives, falls to the
     * default.
     */
    public final int kind;
    /**
     * First captured object. In most cases it is the owning instance, and it is cast at run time
     * to whatever the branch requires.
     */
    public final Object values;
    /**
     * Second captured object, passed after the first to every target.
     */
    public final Object values2;

    public DispatchRunnable5(Object first, Object second, int kind) {
        this.kind = kind;
        this.values = first;
        this.values2 = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.values2;
        Object first = this.values;
        switch (kind) {
            // Cases 0 to 7, 17, 20, 27 and 28 go to helpers on application screens, services and
            // receivers. The rest go to media and push library classes.
            case 0:
                KLiveDetailActivity.scheduleCastCleanup$lambda$187((KLiveDetailActivity) first, (KLiveCastController) second);
                return;
            case 1:
                KLiveDetailActivity.onDestroy$lambda$179$lambda$178((KLiveDetailActivity) first, (MatchAnchorItem) second);
                return;
            case 2:
                KLiveGuestPromptController.relayout$lambda$6((KLiveGuestPromptController) first, (View) second);
                return;
            // Cases 3 and 20 both forward a NetworkCapabilities to the onCapabilitiesChanged
            // helper of a different network callback, with the owning object first.
            case 3:
                KLiveServicePlaybackRecovery$networkCallback$1.onCapabilitiesChanged$lambda$0((KLiveServicePlaybackRecovery) first, (NetworkCapabilities) second);
                return;
            case 4:
                KMainActivity.onNewIntent$lambda$4((KMainActivity) first, (Intent) second);
                return;
            case 5:
                MatchAlarmReceiver.invokeAndCancel((TokenSuccessRunnable) first, (Job) second);
                return;
            case 6:
                KMatchListFragment.scrollSceneTabIntoView$lambda$12((KMatchListFragment) first, (TextView) second);
                return;
            case 7:
                KMatchListFragment$setupSearch$2.afterTextChanged$lambda$1((KMatchListFragment) first, (String) second);
                return;
            case 8:
                MediaBrowser.b((Consumer) first, (MediaBrowser.Listener) second);
                return;
            case 9:
                MediaCodecRenderer.a((MediaCodecRenderer) first, (FormatHolder) second);
                return;
            // Cases 10 to 14 all target MediaMetricsListener, one per event type: track change,
            // network, playback error, playback metrics and playback state.
            case 10:
                MediaMetricsListener.d((MediaMetricsListener) first, (TrackChangeEvent) second);
                return;
            case 11:
                MediaMetricsListener.c((MediaMetricsListener) first, (NetworkEvent) second);
                return;
            case 12:
                MediaMetricsListener.a((MediaMetricsListener) first, (PlaybackErrorEvent) second);
                return;
            case 13:
                MediaMetricsListener.b((MediaMetricsListener) first, (PlaybackMetrics) second);
                return;
            case 14:
                MediaMetricsListener.e((MediaMetricsListener) first, (PlaybackStateEvent) second);
                return;
            case 15:
                MediaSessionService.e((MediaSessionService) first, (MediaNotification.Provider) second);
                return;
            case 16:
                MediaSourceEventListener.EventDispatcher.a((Consumer) first, (MediaSourceEventListener) second);
                return;
            case 17:
                KMessagePageFragment.onResume$lambda$53$lambda$52((KMessagePageFragment) first, (Message) second);
                return;
            case 18:
                NetworkTypeObserver.a((NetworkTypeObserver) first, (Context) second);
                return;
            case 19:
                // SettableResultFuture is the second argument here but the first in the default
                // branch.
                OfflineLicenseHelper.b((OfflineLicenseHelper) first, (SettableResultFuture) second);
                return;
            case 20:
                KPlaybackNetworkObserver$callback$1.onCapabilitiesChanged$lambda$0((KPlaybackNetworkObserver) first, (NetworkCapabilities) second);
                return;
            case 21:
                PlayerView.a((PlayerView) first, (Bitmap) second);
                return;
            case 22:
                PreloadMediaSource.f((PreloadMediaSource) first, (Timeline) second);
                return;
            case 23:
                PushManager.a((PushManager) first, (Context) second);
                return;
            case 24:
                ((ItemCallback) first).applyTypeface((Typeface) second);
                return;
            case 25:
                SimpleBasePlayer.d((SimpleBasePlayer) first, (ListenableFuture) second);
                return;
            case 26:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) first, (SurfaceTexture) second);
                return;
            case 27:
                KSystemDownloadUtil.download$lambda$0((Context) first, (KSystemDownloadUtil$download$receiver$1) second);
                return;
            case 28:
                // Here the binding comes first and the activity second, the reverse of the
                // owner-first order most cases use.
                KUserProfileActivity.initView$lambda$8((KActivityUserProfileBinding) first, (KUserProfileActivity) second);
                return;
            // Any kind outside 0 to 28 lands here, so a wrong kind fails in these casts unless the
            // objects happen to match.
            default:
                Util.b((SettableResultFuture) first, (ListenableFuture) second);
                return;
        }
    }
}
