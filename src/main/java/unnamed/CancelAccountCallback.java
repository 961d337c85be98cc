/*
 * Adapts one of four account-cancellation screen callbacks to SingleArgCallback, selecting it by
 * index and handing it the stored activity together with the cast argument.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.cynoza.qkyz.screen.mine.KCancelAccountActivity;
import com.dorvetor.qyty.data.GeetestConfig;

public final class CancelAccountCallback implements SingleArgCallback {
    public final int index;
    public final KCancelAccountActivity activity;

    public CancelAccountCallback(KCancelAccountActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        KCancelAccountActivity activity = this.activity;
        // Indices 0, 1 and 2 expect an ImageView, TextView and Boolean; every other index,
        // negatives included, treats the value as a GeetestConfig, so a mismatched argument fails
        // with ClassCastException.
        switch (index) {
            case 0:
                return KCancelAccountActivity.initView$lambda$1(activity, (ImageView) value);
            case 1:
                return KCancelAccountActivity.initView$lambda$3(activity, (TextView) value);
            case 2:
                return KCancelAccountActivity.initView$lambda$8(activity, (Boolean) value);
            default:
                return KCancelAccountActivity.initView$lambda$9(activity, (GeetestConfig) value);
        }
    }
}
