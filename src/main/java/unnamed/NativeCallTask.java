/*
 * A small closure with three Object slots and a kind, used through whichever of its four callback
 * interfaces fits. Each method casts the slots to the types its branch needs and forwards them to
 * one static helper. accept, action and onMenuItemClick branch on kind, while create ignores it.
 * The kind and the stored slot types must match the interface being called, or a cast throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.media3.common.AdViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.cynoza.qkyz.screen.social.KChatActivity;
import com.cynoza.qkyz.screen.social.KChatRoomActivity;
import com.dorvetor.qyty.data.SocialChatMessage;

import io.rong.imlib.IDataByBatchListener;
import io.rong.imlib.IExamineCallback;
import io.rong.imlib.IOperationCallback;
import io.rong.imlib.IOperationCallbackEx;
import io.rong.imlib.IPageResultCallback;
import io.rong.imlib.IProgressResultCallback;
import io.rong.imlib.IRefreshReferenceMessageCallback;
import io.rong.imlib.IResultCallback;
import io.rong.imlib.IUpdateUserProfileCallback;
import io.rong.imlib.NativeClient;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.GetMessageReactionUsersParam;
import io.rong.imlib.model.GetMessageReactionsParam;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.MessageReactionSummaryQueryParam;
import io.rong.imlib.model.SubscribeEventRequest;
import io.rong.imlib.model.TranslateMessagesParams;
import io.rong.imlib.model.TranslateTextsParams;
import io.rong.imlib.model.UserProfile;
import io.rong.imlib.params.GetMessagesByUIdsParams;
import io.rong.imlib.params.RefreshReferenceMessageParams;
import io.rong.imlib.thread.IAction;
import io.rong.imlib.url.StaticConfigManager;

import java.util.List;

public final class NativeCallTask implements MenuItemClickHandler, DefaultTrackSelector.TrackInfo.Factory, Consumer, IAction {
    /**
     * The same number means different things in each method: for example, 5 picks
     * HlsInterstitialsAdsLoader.a in accept, StaticConfigManager.b in action, and the
     * KChatRoomActivity handler in onMenuItemClick.
     */
    public final int kind;
    public final Object first;
    public final Object third;
    public final Object second;

    /**
     * When the second argument's static type is String, Java picks the more specific (Object,
     * String, Object, int) overload instead, which stores the first two arguments in swapped
     * slots.
     */
    public NativeCallTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind to 23, which action handles in its default branch: the manager goes to second,
     * the context to third and the string to first, matching that branch's casts.
     */
    public NativeCallTask(StaticConfigManager staticConfigManager, Context context, String string) {
        this.kind = 23;
        this.second = staticConfigManager;
        this.third = context;
        this.first = string;
    }

    /**
     * Puts its first argument in second and the String in first, the layout read by action kinds
     * 15, 18 and 20, which take the NativeClient from second and the string from first.
     */
    public NativeCallTask(Object second, String first, Object third, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * Kind 4 passes first as an AdsMediaSource and third as a Timeline to
     * HlsInterstitialsAdsLoader.h. Kind 5 passes first as a MediaItem and third as an
     * AdViewProvider to its a method. Any other kind reads the slots as event dispatcher, period
     * id and load data for EventDispatcher.d. In every branch the listener is the last argument.
     */
    @Override
    public void accept(Object listener) {
        switch (this.kind) {
            default: {
                MediaSourceEventListener.EventDispatcher.d((MediaSourceEventListener.EventDispatcher)this.first, (MediaSource.MediaPeriodId)this.second, (MediaLoadData)this.third, (MediaSourceEventListener)listener);
                return;
            }
            case 5: {
                HlsInterstitialsAdsLoader.a((MediaItem)this.first, this.second, (AdViewProvider)this.third, (HlsInterstitialsAdsLoader.Listener)listener);
                return;
            }
            case 4: 
        }
        HlsInterstitialsAdsLoader.h((AdsMediaSource)this.first, this.second, (Timeline)this.third, (HlsInterstitialsAdsLoader.Listener)listener);
    }

    /**
     * Kinds 8 to 22 each call one NativeClient helper with the client, a request or parameter
     * object and a callback. Kind 7 falls through to NativeClient.l below, and every other kind,
     * including 23, goes to StaticConfigManager.b.
     */
    @Override
    public void action() {
        switch (this.kind) {
            default: {
                StaticConfigManager.b((StaticConfigManager)this.second, (Context)this.third, (String)this.first);
                return;
            }
            case 22: {
                NativeClient.y((NativeClient)this.first, (MessageReactionSummaryQueryParam)this.second, (IDataByBatchListener)this.third);
                return;
            }
            case 21: {
                NativeClient.g((NativeClient)this.first, (UserProfile)this.second, (IUpdateUserProfileCallback)this.third);
                return;
            }
            case 20: {
                NativeClient.o((NativeClient)this.second, (String)this.first, (IOperationCallbackEx)this.third);
                return;
            }
            case 19: {
                NativeClient.k((NativeClient)this.first, (SubscribeEventRequest)this.second, (IProgressResultCallback)this.third);
                return;
            }
            case 18: {
                NativeClient.c((NativeClient)this.second, (String)this.first, (IProgressResultCallback)this.third);
                return;
            }
            case 17: {
                NativeClient.T((NativeClient)this.first, (GetMessageReactionsParam)this.second, (IPageResultCallback)this.third);
                return;
            }
            case 16: {
                NativeClient.o0((NativeClient)this.first, (ConversationIdentifier)this.second, (IResultCallback)this.third);
                return;
            }
            case 15: {
                // Unlike its neighbours, V takes the callback before the string, so the string is
                // passed last here.
                NativeClient.V((NativeClient)this.second, (IResultCallback)this.third, (String)this.first);
                return;
            }
            case 14: {
                NativeClient.j((NativeClient)this.first, (List)this.second, (IOperationCallback)this.third);
                return;
            }
            case 13: {
                NativeClient.b0((NativeClient)this.first, (TranslateMessagesParams)this.second, (IOperationCallback)this.third);
                return;
            }
            case 12: {
                NativeClient.f((NativeClient)this.first, (ConversationIdentifier)this.second, (IOperationCallback)this.third);
                return;
            }
            case 11: {
                NativeClient.D0((NativeClient)this.first, (RefreshReferenceMessageParams)this.second, (IRefreshReferenceMessageCallback)this.third);
                return;
            }
            case 10: {
                NativeClient.t0((NativeClient)this.first, (GetMessageReactionUsersParam)this.second, (IPageResultCallback)this.third);
                return;
            }
            case 9: {
                NativeClient.g0((NativeClient)this.first, (GroupInfo)this.second, (IExamineCallback)this.third);
                return;
            }
            case 8: {
                NativeClient.w0((NativeClient)this.first, (TranslateTextsParams)this.second, (IOperationCallback)this.third);
                return;
            }
            case 7: 
        }
        NativeClient.l((NativeClient)this.first, (GetMessagesByUIdsParams)this.second, (IProgressResultCallback)this.third);
    }

    /**
     * Ignores kind: second must hold the selector's Parameters, and first and third must hold two
     * Strings. The renderer index, track group and per-format support flags are passed through
     * unchanged.
     */
    @Override
    public List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        return DefaultTrackSelector.f((DefaultTrackSelector.Parameters)this.second, (String)this.first, (String)this.third, rendererIndex, trackGroup, formatSupport);
    }

    /**
     * Kind 0 calls the KChatActivity handler with the string first and the activity second. Any
     * other kind calls the KChatRoomActivity handler with the activity first and then the string.
     * Both are followed by the chat message and the clicked item, and the handler's boolean is
     * returned as the click result.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            default: {
                return KChatRoomActivity.enableMessageActionsOnLongClick$lambda$37$lambda$36((KChatRoomActivity)this.second, (String)this.first, (SocialChatMessage)this.third, menuItem);
            }
            case 0: 
        }
        return KChatActivity.enableMessageCopyOnLongClick$lambda$34$lambda$33((String)this.first, (KChatActivity)this.second, (SocialChatMessage)this.third, menuItem);
    }
}
