/*
 * Wraps three static callbacks of KProfileEditActivity as one Function1, picking which by the
 * index given at construction; invoke passes the stored activity and dialog along with its own
 * argument, cast to what that callback takes.
 */
package unnamed;

import android.view.View;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.mine.KProfileEditActivity;

public final class DialogLambda implements Function1 {
    public final int which;
    public final KProfileEditActivity activity;
    public final DialogHandle dialog;

    public DialogLambda(KProfileEditActivity kProfileEditActivity, DialogHandle dialogHandle, int i) {
        this.which = i;
        this.activity = kProfileEditActivity;
        this.dialog = dialogHandle;
    }

    @Override
    public final Object invoke(Object p0) {
        // Cases 0 and 1 take a View; any other index, including negative ones, falls to the
        // default, which casts the argument to BindingViewHolder and throws ClassCastException
        // otherwise.
        switch (this.which) {
            case 0:
                return KProfileEditActivity.showSportsNicknameDialog$lambda$24(this.activity, this.dialog, (View) p0);
            case 1:
                return KProfileEditActivity.showAvatarPickerDialog$lambda$37(this.activity, this.dialog, (View) p0);
            default:
                return KProfileEditActivity.showSportsNicknameDialog$lambda$21$lambda$20(this.activity, this.dialog, (BindingAdapter.BindingViewHolder) p0);
        }
    }
}
