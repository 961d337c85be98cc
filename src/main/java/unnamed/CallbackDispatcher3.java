/*
 * One class adapts two stored objects, first and second, to many unrelated listener interfaces, so
 * a single instance type can stand in for a lambda with two captured arguments. Each interface
 * method casts first and second to the types its callback expects. It then passes them, together
 * with the callback's own arguments, to a static helper. Methods backed by more than one helper
 * switch on kind, and the others ignore it. Because the casts depend on which method is called and
 * sometimes on kind, an instance built with the wrong objects fails only when that callback fires.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.geetest.captcha.GTCaptcha4Client;
import com.kongzue.dialogx.util.views.FitSystemBarUtils;
import com.cynoza.qkyz.binding.KActivityGeetestCaptchaBinding;
import com.cynoza.qkyz.screen.live.KLiveDetailChatFragment;
import com.cynoza.qkyz.screen.live.KLiveDetailPrivateChatFragment;
import com.cynoza.qkyz.screen.login.KAliyunOneKeyLoginManager;
import com.cynoza.qkyz.screen.login.KGeetestCaptchaActivity;
import com.cynoza.qkyz.screen.social.KMessagePageFragment;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.dorvetor.qyty.data.MessageConversation;
import com.dorvetor.tybase.model.LiveChatMessage;
import com.vivo.push.IPushActionListener;

import io.rong.imlib.IResultCallback;
import io.rong.imlib.IUpdateUserProfileCallback;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.thread.IAction;

import java.util.List;

// Forwards many kinds of callbacks to their handlers, using kind to pick among variants of the same callback.
public final class CallbackDispatcher3 implements AuthUIControlClickListener, ListenerSet.Event, ListenerSet.IterationFinishedEvent, MenuItemClickHandler, GTCaptcha4Client.OnFailureListener, Consumer, InsetsApplyListener, NativeObject.UpdateUserProfileCallback, IAction, NativeObject.SpeechToTextResultCallback, IPushActionListener {

    /**
     * Its type depends on the callback: for example a NativeClient, an
     * AnalyticsListener.EventTime, a fragment, or a String for menu kind 17.
     */
    public final Object first;

    /**
     * Second captured argument, cast per callback; for example a Context in onStateChanged and a
     * LiveChatMessage in onMenuItemClick kind 16.
     */
    public final Object second;

    /**
     * Read only by accept, action, invoke(Object) and onMenuItemClick. The values these handle are
     * 1 to 3, 5 to 11, 15, 16, 17 and 21; every other value, including 4, falls to each method's
     * default branch.
     */
    public final int kind;

    /**
     * Kind is the last constructor argument, after the two captured objects.
     */
    public CallbackDispatcher3(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // io.rong.imlib.NativeObject.SpeechToTextResultCallback
    public final void OnSpeechToTextResult(int i, NativeObject.SpeechToTextPayload speechToTextPayload) {
        NativeClient.q((NativeClient) this.first, (String) this.second, i, speechToTextPayload);
    }

    @Override // io.rong.imlib.NativeObject.UpdateUserProfileCallback
    public final void OnUpdateUserProfileComplete(int i, String[] strArr) {
        NativeClient.Q((NativeClient) this.first, (IUpdateUserProfileCallback) this.second, i, strArr);
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Kind 15 forwards an AdsMediaSource and an AdPlaybackState to the HLS interstitials
        // loader. Any other kind treats first as a MediaSourceEventListener.EventDispatcher and
        // second as MediaLoadData, with the consumed object as the listener.
        int i = this.kind;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 15:
                HlsInterstitialsAdsLoader.b((AdsMediaSource) obj3, (AdPlaybackState) obj2, (HlsInterstitialsAdsLoader.Listener) obj);
                break;
            default:
                MediaSourceEventListener.EventDispatcher.e((MediaSourceEventListener.EventDispatcher) obj3, (MediaLoadData) obj2, (MediaSourceEventListener) obj);
                break;
        }
    }

    @Override // io.rong.imlib.thread.IAction
    public final void action() {
        int i = this.kind;
        Object obj = this.second;
        // first is cast to NativeClient before the switch, for every kind. Kind 21 passes second
        // as an OnReceiveMessageListener; every other kind passes it as an IResultCallback.
        NativeClient nativeClient = (NativeClient) this.first;
        switch (i) {
            case 21:
                NativeClient.P(nativeClient, (NativeClient.OnReceiveMessageListener) obj);
                break;
            default:
                NativeClient.B(nativeClient, (IResultCallback) obj);
                break;
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // first is always an EventTime and the invoked object is the AnalyticsListener. Kind
        // decides what second must hold: 1 PlaybackParameters, 2 TrackSelectionParameters, 3
        // Player.Commands, 5 AudioAttributes, 6 Metadata, 7 Tracks, 8 KeyRequestInfo, 9 a List, 10
        // DeviceInfo, 11 VideoSize, and any other kind a CueGroup.
        int i = this.kind;
        switch (i) {
            case 1:
                DefaultAnalyticsCollector.H((AnalyticsListener.EventTime) this.first, (PlaybackParameters) this.second, (AnalyticsListener) obj);
                break;
            case 2:
                DefaultAnalyticsCollector.a((AnalyticsListener.EventTime) this.first, (TrackSelectionParameters) this.second, (AnalyticsListener) obj);
                break;
            case 3:
                DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime) this.first, (Player.Commands) this.second, (AnalyticsListener) obj);
                break;
            case 5:
                DefaultAnalyticsCollector.g((AnalyticsListener.EventTime) this.first, (AudioAttributes) this.second, (AnalyticsListener) obj);
                break;
            case 6:
                DefaultAnalyticsCollector.D((AnalyticsListener.EventTime) this.first, (Metadata) this.second, (AnalyticsListener) obj);
                break;
            case 7:
                DefaultAnalyticsCollector.w((AnalyticsListener.EventTime) this.first, (Tracks) this.second, (AnalyticsListener) obj);
                break;
            case 8:
                DefaultAnalyticsCollector.e0((AnalyticsListener.EventTime) this.first, (KeyRequestInfo) this.second, (AnalyticsListener) obj);
                break;
            case 9:
                DefaultAnalyticsCollector.L((AnalyticsListener.EventTime) this.first, (List) this.second, (AnalyticsListener) obj);
                break;
            case 10:
                DefaultAnalyticsCollector.z((AnalyticsListener.EventTime) this.first, (DeviceInfo) this.second, (AnalyticsListener) obj);
                break;
            case 11:
                DefaultAnalyticsCollector.p((AnalyticsListener.EventTime) this.first, (VideoSize) this.second, (AnalyticsListener) obj);
                break;
            default:
                DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime) this.first, (CueGroup) this.second, (AnalyticsListener) obj);
                break;
        }
    }

    @Override
    public final WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper windowInsets) {
        // The returned insets come straight from FitSystemBarUtils.a, called with the captured
        // utils object and RelativePadding.
        return FitSystemBarUtils.a((FitSystemBarUtils) this.first, (FitSystemBarUtils.RelativePadding) this.second, view, windowInsets);
    }

    @Override // com.mobile.auth.gatewayauth.AuthUIControlClickListener
    public final void onClick(String str, Context context, String str2) {
        KAliyunOneKeyLoginManager.configureAuthPage$lambda$33((KAliyunOneKeyLoginManager) this.first, (PhoneNumberAuthHelper) this.second, str, context, str2);
    }

    @Override // com.geetest.captcha.GTCaptcha4Client.OnFailureListener
    public final void onFailure(String str) {
        KGeetestCaptchaActivity.initView$lambda$10$lambda$9((KGeetestCaptchaActivity) this.first, (KActivityGeetestCaptchaBinding) this.second, str);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Returns the lambda's boolean directly. Kind 16 passes a fragment and a LiveChatMessage,
        // and kind 17 passes a String and a View. Every other kind passes a KMessagePageFragment
        // and a MessageConversation.
        int i = this.kind;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i) {
            case 16:
                return KLiveDetailChatFragment.showMessageActions$lambda$11((KLiveDetailChatFragment) obj2, (LiveChatMessage) obj, menuItem);
            case 17:
                return KLiveDetailPrivateChatFragment.enableMessageCopyOnLongClick$lambda$52$lambda$51((String) obj2, (View) obj, menuItem);
            default:
                return KMessagePageFragment.showConversationLongPressMenu$lambda$74((KMessagePageFragment) obj2, (MessageConversation) obj, menuItem);
        }
    }

    @Override // com.vivo.push.IPushActionListener
    public final void onStateChanged(int i) {
        VivoPushManager vivoPushManager = (VivoPushManager) this.first;
        Context context = (Context) this.second;
        // The state code is only logged, never checked, so the steps below run for every state
        // value.
        Log.i("VivoPush", "turnOnPush: state=" + i);
        Context applicationContext = context.getApplicationContext();
        // Each getClass() on an application context works as a null check, throwing
        // NullPointerException before the helper is called.
        applicationContext.getClass();
        // Requests the registration id at once, then schedules two delayed tasks with delays of
        // 800 and 3000, each under its own tag string.
        vivoPushManager.requestRegId(applicationContext, "turnOnPush");
        Context applicationContext2 = context.getApplicationContext();
        applicationContext2.getClass();
        VivoPushManager.scheduleDelayedTask(applicationContext2, "turnOnPush_delay_800", 800L);
        Context applicationContext3 = context.getApplicationContext();
        applicationContext3.getClass();
        VivoPushManager.scheduleDelayedTask(applicationContext3, "turnOnPush_delay_3000", 3000L);
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        // Runs after a listener iteration finishes, handing the collector, the player, the
        // listener and the collected FlagSet to A.
        DefaultAnalyticsCollector.A((DefaultAnalyticsCollector) this.first, (Player) this.second, (AnalyticsListener) obj, flagSet);
    }
}
