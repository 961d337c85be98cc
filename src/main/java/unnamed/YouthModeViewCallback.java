/*
 * Adapts one of two initView lambdas of KYouthModeActivity to a one-argument callback: type 0
 * passes the argument on as an ImageView, any other type as a TextView.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.cynoza.qkyz.screen.mine.KYouthModeActivity;

public final class YouthModeViewCallback implements Function1 {
    public final int type;
    public final KYouthModeActivity activity;

    public YouthModeViewCallback(KYouthModeActivity kYouthModeActivity, int i) {
        this.type = i;
        this.activity = kYouthModeActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        KYouthModeActivity kYouthModeActivity = this.activity;
        switch (this.type) {
            case 0:
                // A view of the wrong class throws ClassCastException before the lambda runs.
                return KYouthModeActivity.initView$lambda$0(kYouthModeActivity, (ImageView) obj);
            default:
                return KYouthModeActivity.initView$lambda$1(kYouthModeActivity, (TextView) obj);
        }
    }
}
