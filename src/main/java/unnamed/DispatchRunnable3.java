/*
 * Packs one deferred call into a Runnable: six argument slots are held as Object or Serializable
 * fields, and taskKind picks the static method that run() forwards them to. The two typed
 * constructors fix the kind: 3 for the TypingMessageManager call and 2 for session invalidation.
 * Each places its arguments in the slots that run() later reads back for that kind. The general
 * constructor takes the kind from its caller. Because slot order differs per kind, a constructor
 * and its case in run() must be changed together.
 */
package unnamed;

import android.view.View;

import com.cynoza.qkyz.bootstrap.KTyApplication;
import com.cynoza.qkyz.screen.live.KLiveDetailChatFragment;
import com.dorvetor.qyty.security.SessionInvalidHandler;
import com.dorvetor.tybase.model.LiveChatMessage;

import io.rong.imlib.ChannelClientImpl;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.typingmessage.TypingMessageManager;

import java.io.Serializable;

public final class DispatchRunnable3 implements Runnable {
    public final int taskKind;
    public final Object manager;
    public final Serializable targetId, conversationType;
    public final Object content, extra, tag;

    public DispatchRunnable3(TypingMessageManager manager, String targetId, String content, String extra, Conversation.ConversationType conversationType, String tag) {

        this.taskKind = 3;

        this.manager = manager;

        this.targetId = targetId;

        this.content = content;

        this.extra = extra;

        this.conversationType = conversationType;

        this.tag = tag;
    }

    public DispatchRunnable3(String content, String extra, String tag, String extra2, String tag2, KTyApplication application) {

        this.taskKind = 2;

        // For kind 2 the arguments land out of order: first in targetId, second in content, third
        // in manager, fourth in conversationType, fifth in extra, and the application in tag. This
        // matches the order in which case 2 casts them back.
        this.targetId = content;

        this.content = extra;

        this.manager = tag;

        this.conversationType = extra2;

        this.extra = tag2;

        this.tag = application;
    }

    /**
     * Here conversationType comes before targetId in the parameter list. This is the only
     * constructor that can build kinds 0 and 1, since the others fix 3 and 2.
     */
    public DispatchRunnable3(Object manager, Serializable conversationType, Serializable targetId, Object content, Object extra, Object tag, int kind) {
        this.taskKind = kind;
        this.manager = manager;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
        this.extra = extra;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // Any kind other than 0, 1 or 2 takes the typing path, so a wrong kind fails with a
        // ClassCastException rather than doing nothing.
        switch (this.taskKind) {
            case 0:
                ChannelClientImpl.a((ChannelClientImpl) this.manager, (Conversation.ConversationType) this.conversationType, (String) this.targetId, (String) this.content, (HistoryMessageOption) this.extra, (IRongCoreCallback.IGetMessageCallbackEx) this.tag);
                return;
            case 1:
                KLiveDetailChatFragment.bindReliableLongPress$lambda$8((View) this.manager, (PressTargetRef) this.conversationType, (PressStateRef) this.targetId, (KLiveDetailChatFragment) this.content, (View) this.extra, (LiveChatMessage) this.tag);
                return;
            case 2:
                SessionInvalidHandler.handleSessionInvalid((String) this.targetId, (String) this.content, (String) this.manager, (String) this.conversationType, (String) this.extra, (KTyApplication) this.tag);
                return;
            default:
                TypingMessageManager.a((TypingMessageManager) this.manager, (String) this.targetId, (String) this.content, (String) this.extra, (Conversation.ConversationType) this.conversationType, (String) this.tag);
                return;
        }
    }
}
