/*
 * Two-argument callback that receives a Boolean and a Message and hands them on to one of two
 * chat-room send handlers, together with the stored activity, text and block. The constructor
 * overload fixes both the variant and the block's function type, so the cast in invoke matches
 * what was stored.
 */
package unnamed;

import com.cynoza.qkyz.screen.social.KChatRoomActivity;

import io.rong.imlib.model.Message;

public final class SendRetryCallback implements TwoArgFunction {
    public final int variant;
    public final KChatRoomActivity activity;
    public final String text;
    public final FunctionMarker block;

    public SendRetryCallback(KChatRoomActivity activity, String text, ZeroArgFunction block) {
        // A ZeroArgFunction block selects the pending-send flush handler.
        this.variant = 1;
        this.activity = activity;
        this.text = text;
        this.block = block;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        FunctionMarker block = this.block;
        String str = this.text;
        KChatRoomActivity kChatRoomActivity = this.activity;
        switch (i) {
            case 0:
                // Variant 0 casts block back to the TwoArgFunction given to the second constructor
                // and passes it first.
                return KChatRoomActivity.sendGroupTextWithMembershipRetry$lambda$51((TwoArgFunction) block, kChatRoomActivity, str, (Boolean) obj, (Message) obj2);
            default:
                // Variant 1 passes the activity and text first, then the ZeroArgFunction block and
                // both arguments.
                return KChatRoomActivity.tryFlushPendingSend$lambda$49$lambda$48$lambda$47(kChatRoomActivity, str, (ZeroArgFunction) block, (Boolean) obj, (Message) obj2);
        }
    }

    public SendRetryCallback(KChatRoomActivity activity, String text, TwoArgFunction block) {
        // A TwoArgFunction block selects the membership-retry handler.
        this.variant = 0;
        this.block = block;
        this.activity = activity;
        this.text = text;
    }
}
