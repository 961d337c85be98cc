/*
 * Wraps four KNotificationSettingActivity init-view callbacks as one UnaryFunction, chosen by
 * lambdaId. Each case casts the argument to the view type its static method expects, either
 * ImageView, ConstraintLayout or SettingItemView, and passes along the stored activity.
 */
package unnamed;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.screen.mine.KNotificationSettingActivity;
import com.dorvetor.tybase.view.SettingItemView;

public final class InitViewLambda implements UnaryFunction {
    public final int lambdaId;
    public final KNotificationSettingActivity activity;

    public InitViewLambda(KNotificationSettingActivity kNotificationSettingActivity, int i) {
        this.lambdaId = i;
        this.activity = kNotificationSettingActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.lambdaId) {
            case 0:
                return KNotificationSettingActivity.initView$lambda$1(this.activity, (ImageView) obj);
            case 1:
                return KNotificationSettingActivity.initView$lambda$2(this.activity, (ConstraintLayout) obj);
            case 2:
                return KNotificationSettingActivity.initView$lambda$3(this.activity, (SettingItemView) obj);
            // Id 3, and any id outside 0 to 2, uses the fourth callback with a SettingItemView.
            default:
                return KNotificationSettingActivity.initView$lambda$4(this.activity, (SettingItemView) obj);
        }
    }
}
