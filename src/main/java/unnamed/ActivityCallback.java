package unnamed;

import android.view.View;

import com.cynoza.qkyz.foundation.base.KShyBaseActivity;

/**
 * Adapts a one-argument callback to one of two KShyBaseActivity lambdas, chosen by kind and bound
 * to the stored activity.
 */
public final class ActivityCallback implements Function1Callback {
    public final KShyBaseActivity activity;
    public final int kind;

    public ActivityCallback(KShyBaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 casts the argument to Boolean; every other value takes the View branch.
        switch (this.kind) {
            case 0:
                return KShyBaseActivity.registerDefUIChange$lambda$12(this.activity, (Boolean) obj);
            default:
                return KShyBaseActivity.onCreate$lambda$4$lambda$3(this.activity, (View) obj);
        }
    }
}
