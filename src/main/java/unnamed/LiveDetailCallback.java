/*
 * Each actionId maps to a static lambda body of KLiveDetailActivity, which is called with the
 * stored activity and the single argument cast to that body's parameter type, and whatever the
 * body returns is returned unchanged. There are 30 targets: ids 0 to 28 each have their own case,
 * and all remaining ids share the default.
 */
package unnamed;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.cynoza.qkyz.screen.live.KLiveContentTab;
import com.cynoza.qkyz.screen.live.KLiveDetailActivity;
import com.dorvetor.qyty.data.AnchorFollowChangedEvent;
import com.dorvetor.qyty.data.LiveChatCryptoKey;
import com.dorvetor.qyty.data.LiveHeartbeatResult;
import com.dorvetor.qyty.data.LiveItem;
import com.dorvetor.qyty.data.LiveLoginPromptPolicy;
import com.dorvetor.qyty.data.LiveWatchProgress;
import com.dorvetor.qyty.data.MatchAnchorItem;
import com.dorvetor.qyty.data.ScopedImTokenResult;
import com.dorvetor.tybase.model.UseInfo;

import io.rong.imlib.model.Message;

import java.util.List;
import java.util.Map;

/**
 * One Function1 class dispatching to many KLiveDetailActivity callbacks; actionId picks the callback and
 * fixes the type obj must have.
 */
public final class LiveDetailCallback implements kotlin.jvm.functions.Function1 {
    /**
     * Set by whoever builds the callback; values 0 to 28 select one case each, and every other
     * value falls to the default video-control TextView handler.
     */
    public final int actionId;
    public final KLiveDetailActivity activity;

    public LiveDetailCallback(KLiveDetailActivity kLiveDetailActivity, int i) {
        this.actionId = i;
        this.activity = kLiveDetailActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The cast runs before the call, so an argument of the wrong type throws
        // ClassCastException here rather than inside the activity.
        switch (this.actionId) {
            // Cases 0, 2, 7, 19, 20, 24 to 28 and the default take a view argument: a TextView,
            // AppCompatImageView or AppCompatEditText.
            case 0:
                return KLiveDetailActivity.setupFollow$lambda$209(this.activity, (TextView) obj);
            case 1:
                return KLiveDetailActivity.trackController_delegate$lambda$9$lambda$7(this.activity, (Map) obj);
            case 2:
                return KLiveDetailActivity.applyLiveDetail$lambda$88$lambda$87(this.activity, (AppCompatImageView) obj);
            case 3:
                return KLiveDetailActivity.registerLivePrivateChatUnreadListener$lambda$203(this.activity, (Message) obj);
            case 4:
                return KLiveDetailActivity.heartbeatController_delegate$lambda$21$lambda$19(this.activity, (LiveWatchProgress) obj);
            // Case 5 expects an Integer and case 23 a Boolean, since Function1 arguments always
            // arrive as objects.
            case 5:
                return KLiveDetailActivity.livePlaybackRules$lambda$0(this.activity, (Integer) obj);
            case 6:
                return KLiveDetailActivity.initView$lambda$58(this.activity, (MatchAnchorItem) obj);
            case 7:
                return KLiveDetailActivity.onCreate$lambda$52(this.activity, (AppCompatImageView) obj);
            // Cases 8 to 17 call the initObserve bodies, each with one observed value, such as a
            // LiveItem in cases 9 and 10.
            case 8:
                return KLiveDetailActivity.initObserve$lambda$59(this.activity, (AnchorFollowChangedEvent) obj);
            case 9:
                return KLiveDetailActivity.initObserve$lambda$60(this.activity, (LiveItem) obj);
            case 10:
                return KLiveDetailActivity.initObserve$lambda$61(this.activity, (LiveItem) obj);
            case 11:
                return KLiveDetailActivity.initObserve$lambda$62(this.activity, (LiveLoginPromptPolicy) obj);
            case 12:
                return KLiveDetailActivity.initObserve$lambda$63(this.activity, (ScopedImTokenResult) obj);
            case 13:
                return KLiveDetailActivity.initObserve$lambda$64(this.activity, (LiveChatCryptoKey) obj);
            // Cases 14 and 17 cast only to a raw List, so element types are not checked here.
            case 14:
                return KLiveDetailActivity.initObserve$lambda$69(this.activity, (List) obj);
            case 15:
                return KLiveDetailActivity.initObserve$lambda$70(this.activity, (UseInfo) obj);
            case 16:
                return KLiveDetailActivity.initObserve$lambda$71(this.activity, (LiveHeartbeatResult) obj);
            case 17:
                return KLiveDetailActivity.initObserve$lambda$72(this.activity, (List) obj);
            // Cases 18, 21 and 22 all take a KLiveContentTab but call three different bodies.
            case 18:
                return KLiveDetailActivity.contentTabController_delegate$lambda$43$lambda$41(this.activity, (KLiveContentTab) obj);
            case 19:
                return KLiveDetailActivity.applyLoggedInChatBarState$lambda$96$lambda$94(this.activity, (AppCompatEditText) obj);
            case 20:
                return KLiveDetailActivity.applyLoggedInChatBarState$lambda$96$lambda$95(this.activity, (AppCompatEditText) obj);
            case 21:
                return KLiveDetailActivity.contentTabController_delegate$lambda$43$lambda$42(this.activity, (KLiveContentTab) obj);
            case 22:
                return KLiveDetailActivity.setupContentFragments$lambda$163(this.activity, (KLiveContentTab) obj);
            case 23:
                return KLiveDetailActivity.sendEntryMessageOnce$lambda$242(this.activity, (Boolean) obj);
            case 24:
                return KLiveDetailActivity.setupVideoControls$lambda$113$lambda$104(this.activity, (TextView) obj);
            case 25:
                return KLiveDetailActivity.setupVideoControls$lambda$113$lambda$105(this.activity, (TextView) obj);
            case 26:
                return KLiveDetailActivity.setupVideoControls$lambda$113$lambda$106(this.activity, (AppCompatImageView) obj);
            case 27:
                return KLiveDetailActivity.setupVideoControls$lambda$113$lambda$107(this.activity, (AppCompatImageView) obj);
            case 28:
                return KLiveDetailActivity.setupVideoControls$lambda$113$lambda$108(this.activity, (AppCompatImageView) obj);
            // Covers 29 and every other id, including negative ones, so an unexpected id runs this
            // handler instead of failing.
            default:
                return KLiveDetailActivity.setupVideoControls$lambda$113$lambda$110(this.activity, (TextView) obj);
        }
    }
}
