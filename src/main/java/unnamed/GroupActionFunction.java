/*
 * Adapts three KDiscoverGroupActivity callbacks to one UnaryFunction, chosen by lambdaId. Each
 * case casts the single argument to the type its static method takes (Boolean, TextView or View)
 * and passes the activity and group along. The order of the activity and group arguments follows
 * each target method's signature.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cynoza.qkyz.screen.social.KDiscoverGroupActivity;
import com.dorvetor.qyty.data.ImGroup;

public final class GroupActionFunction implements UnaryFunction {
    public final int lambdaId;
    public final KDiscoverGroupActivity activity;
    public final ImGroup group;

    public GroupActionFunction(ImGroup imGroup, KDiscoverGroupActivity kDiscoverGroupActivity) {
        // The two-argument constructor always selects case 1, the TextView callback.
        this.lambdaId = 1;
        this.group = imGroup;
        this.activity = kDiscoverGroupActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.lambdaId;
        ImGroup imGroup = this.group;
        KDiscoverGroupActivity kDiscoverGroupActivity = this.activity;
        switch (i) {
            case 0:
                return KDiscoverGroupActivity.enterGroupAfterJoin$lambda$12(kDiscoverGroupActivity, imGroup, (Boolean) obj);
            case 1:
                return KDiscoverGroupActivity.initView$lambda$7$lambda$6$lambda$4(imGroup, kDiscoverGroupActivity, (TextView) obj);
            // Case 2, and any id other than 0 or 1, lands here with a View argument.
            default:
                return KDiscoverGroupActivity.initView$lambda$7$lambda$6$lambda$5(kDiscoverGroupActivity, imGroup, (View) obj);
        }
    }

    public GroupActionFunction(KDiscoverGroupActivity kDiscoverGroupActivity, ImGroup imGroup, int i) {
        this.lambdaId = i;
        this.activity = kDiscoverGroupActivity;
        this.group = imGroup;
    }
}
