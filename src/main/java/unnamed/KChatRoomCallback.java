/*
 * Packs many one-argument callbacks for a KChatRoomActivity into one class. The id fixed at
 * construction chooses which static KChatRoomActivity helper invoke calls, and the argument is
 * cast to the type that helper expects. Ids 0 to 15 each map to their own helper, and any other
 * id, negative ones included, falls through to the joinGroupIfNeeded helper that takes a Boolean.
 * Whatever the helper returns is handed back unchanged.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.social.KChatRoomActivity;
import com.dorvetor.qyty.data.GroupChatClearedEvent;
import com.dorvetor.qyty.data.GroupQuitEvent;
import com.dorvetor.qyty.data.ImGroup;

import io.rong.imlib.model.Message;

import java.util.List;

public final class KChatRoomCallback implements ObjectCallback {
    /**
     * Fixed for the life of the instance; it decides the branch taken on every invoke call.
     */
    public final int id;
    public final KChatRoomActivity activity;

    public KChatRoomCallback(KChatRoomActivity activity, int i) {
        this.id = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        // If the argument does not match the type its branch casts to, the cast throws
        // ClassCastException. The List branches use the raw type, so their element types are not
        // checked here.
        switch (this.id) {
            case 0:
                return KChatRoomActivity.joinGroupIfNeeded$lambda$76(this.activity, (Message) p1);
            case 1:
                return KChatRoomActivity.refreshTestChatMedia$lambda$30(this.activity, (List) p1);
            case 2:
                return KChatRoomActivity.initView$lambda$9$lambda$8(this.activity, (BindingAdapter.BindingViewHolder) p1);
            case 3:
                return KChatRoomActivity.initObserve$lambda$60(this.activity, (ImGroup) p1);
            case 4:
                return KChatRoomActivity.initObserve$lambda$62(this.activity, (List) p1);
            case 5:
                return KChatRoomActivity.initObserve$lambda$63(this.activity, (Integer) p1);
            case 6:
                return KChatRoomActivity.initObserve$lambda$64(this.activity, (List) p1);
            case 7:
                return KChatRoomActivity.initObserve$lambda$65(this.activity, (GroupQuitEvent) p1);
            case 8:
                return KChatRoomActivity.initObserve$lambda$66(this.activity, (GroupChatClearedEvent) p1);
            case 9:
                return KChatRoomActivity.initView$lambda$5(this.activity, (ImageView) p1);
            case 10:
                return KChatRoomActivity.initView$lambda$6(this.activity, (TextView) p1);
            case 11:
                return KChatRoomActivity.initView$lambda$7(this.activity, (ImageView) p1);
            case 12:
                return KChatRoomActivity.initView$lambda$11(this.activity, (AppCompatEditText) p1);
            case 13:
                return KChatRoomActivity.initView$lambda$12(this.activity, (ConstraintLayout) p1);
            case 14:
                return KChatRoomActivity.initView$lambda$14(this.activity, (Boolean) p1);
            case 15:
                return KChatRoomActivity.syncSeenUnread$lambda$72(this.activity, (Boolean) p1);
            // Reached for every id outside 0 to 15, so such callers must pass a Boolean.
            default:
                return KChatRoomActivity.joinGroupIfNeeded$lambda$74(this.activity, (Boolean) p1);
        }
    }
}
