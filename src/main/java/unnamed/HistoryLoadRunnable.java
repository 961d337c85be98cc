/*
 * Runnable that calls one of three static callbacks with the captured activity, chosen by kind.
 * Kind 0 runs positionAfterHistoryLoaded$lambda$86, kind 1 runs $lambda$87, and any other kind
 * runs the onError lambda of KChatRoomActivity$loadHistoryMessages$1$1. Kind is fixed at
 * construction, so an instance always runs the same callback.
 */
package unnamed;

import com.cynoza.qkyz.screen.social.KChatRoomActivity;
import com.cynoza.qkyz.screen.social.KChatRoomActivity$loadHistoryMessages$1$1;

public final class HistoryLoadRunnable
implements Runnable {
    public final int kind;
    public final KChatRoomActivity activity;

    public HistoryLoadRunnable(KChatRoomActivity kChatRoomActivity, int kind) {
        this.kind = kind;
        this.activity = kChatRoomActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                KChatRoomActivity$loadHistoryMessages$1$1.onError$lambda$1(this.activity);
                return;
            }
            case 1: {
                KChatRoomActivity.positionAfterHistoryLoaded$lambda$87(this.activity);
                return;
            }
            case 0: 
        }
        KChatRoomActivity.positionAfterHistoryLoaded$lambda$86(this.activity);
    }
}
