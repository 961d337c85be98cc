/*
 * Routes a one-argument callback to one of eight static handlers on KChatDetailActivity, chosen by
 * the mode fixed at construction. It passes the stored activity and the argument cast to the type
 * that handler expects. Each instance stands for a single handler, so one class serves observers,
 * view handlers and report dialog callbacks.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.screen.social.KChatDetailActivity;
import com.dorvetor.qyty.data.AnchorProfileData;

public final class ChatDetailCallback implements UnaryCallback {
    public final KChatDetailActivity activity;
    public final int mode;

    public ChatDetailCallback(KChatDetailActivity activity, int mode) {

        this.mode = mode;

        this.activity = activity;
    }

    @Override
    public final Object invoke(Object request) {
        // The argument must match the mode's cast, or a ClassCastException is thrown; a String
        // passed with mode 0 fails, for example. Negative modes and modes above 6 fall to the
        // default TextView handler.
        switch (this.mode) {
            case 0:
                return KChatDetailActivity.initObserve$lambda$9(this.activity, (Boolean) request);
            case 1:
                return KChatDetailActivity.initView$lambda$8(this.activity, (AnchorProfileData) request);
            case 2:
                return KChatDetailActivity.showReportDialog$lambda$12$lambda$11(this.activity, (Boolean) request);
            case 3:
                return KChatDetailActivity.showReportDialog$lambda$12(this.activity, (String) request);
            case 4:
                return KChatDetailActivity.initView$lambda$1(this.activity, (ImageView) request);
            case 5:
                return KChatDetailActivity.initView$lambda$5(this.activity, (ConstraintLayout) request);
            case 6:
                return KChatDetailActivity.initView$lambda$6(this.activity, (TextView) request);
            default:
                return KChatDetailActivity.initView$lambda$7(this.activity, (TextView) request);
        }
    }
}
