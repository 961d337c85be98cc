/*
 * Routes a long press on a chat message to a static handler in KChatActivity, KChatRoomActivity or
 * KLiveDetailPrivateChatFragment, passing the item view, message, text and pressed view; the
 * handler's result becomes the return value of onLongClick.
 */
package unnamed;

import android.view.View;

import com.cynoza.qkyz.foundation.base.KShyBaseActivity;
import com.cynoza.qkyz.screen.live.KLiveDetailPrivateChatFragment;
import com.cynoza.qkyz.screen.social.KChatActivity;
import com.cynoza.qkyz.screen.social.KChatRoomActivity;
import com.dorvetor.qyty.data.SocialChatMessage;

public final class MessageLongClickListener implements View.OnLongClickListener {
    public final int id;
    public final View itemView;
    public final SocialChatMessage message;
    public final Object owner;
    public final String text;

    public MessageLongClickListener(View view, KLiveDetailPrivateChatFragment fragment, SocialChatMessage socialChatMessage, String str) {
        // This constructor always selects id 2, the private-chat fragment handler.
        this.id = 2;
        this.itemView = view;
        this.owner = fragment;
        this.message = socialChatMessage;
        this.text = str;
    }

    public MessageLongClickListener(KShyBaseActivity activity, View view, SocialChatMessage socialChatMessage, String str, int id) {
        // The caller chooses the id; owner is cast to KChatActivity for 0 and to KChatRoomActivity
        // for 1, and any other id casts it to the fragment type, which throws ClassCastException
        // for an activity.
        this.id = id;
        this.message = socialChatMessage;
        this.owner = activity;
        this.itemView = view;
        this.text = str;
    }

    @Override
    public final boolean onLongClick(View view) {
        int id = this.id;
        switch (id) {
            case 0:
                KChatActivity kChatActivity = (KChatActivity) this.owner;
                return KChatActivity.enableMessageCopyOnLongClick$lambda$34(kChatActivity, this.itemView, this.message, this.text, view);
            case 1:
                KChatRoomActivity kChatRoomActivity = (KChatRoomActivity) this.owner;
                return KChatRoomActivity.enableMessageActionsOnLongClick$lambda$37(kChatRoomActivity, this.itemView, this.message, this.text, view);
            default:
                KLiveDetailPrivateChatFragment kLiveDetailPrivateChatFragment = (KLiveDetailPrivateChatFragment) this.owner;
                // Here the item view comes before the owner in the argument list, unlike the two
                // activity handlers.
                return KLiveDetailPrivateChatFragment.enableMessageCopyOnLongClick$lambda$52(this.itemView, kLiveDetailPrivateChatFragment, this.message, this.text, view);
        }
    }
}
