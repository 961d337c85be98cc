/*
 * Wraps one of three chat-room activity callbacks as a Runnable; the kind picks the callback, and
 * the captured flag and activity are passed to it.
 */
package unnamed;

import com.cynoza.qkyz.screen.social.KChatRoomActivity;

public final class ChatRoomRunnable implements Runnable {
    public final int kind;
    public final boolean flag;
    public final KChatRoomActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 and the default pass the flag first, while kind 1 passes the activity first. Any
        // kind other than 0 or 1 takes the default branch.
        switch (this.kind) {
            case 0:
                KChatRoomActivity.joinGroupIfNeeded$lambda$74$lambda$73(this.flag, this.activity);
                return;
            case 1:
                KChatRoomActivity.initView$lambda$14$lambda$13(this.activity, this.flag);
                return;
            default:
                KChatRoomActivity.syncSeenUnread$lambda$72$lambda$71(this.flag, this.activity);
                return;
        }
    }

    public ChatRoomRunnable(boolean flag, KChatRoomActivity kChatRoomActivity, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.activity = kChatRoomActivity;
    }

    /**
     * This form fixes kind to 1, so it always runs the initView callback.
     */
    public ChatRoomRunnable(KChatRoomActivity kChatRoomActivity, boolean flag) {
        this.kind = 1;
        this.activity = kChatRoomActivity;
        this.flag = flag;
    }
}
