/*
 * Routes a single-argument callback to one of several screen handlers chosen by the kind fixed at
 * construction, passing along the stored ActionCallback. Each handler gets the argument cast to
 * its own type, so a caller must pair each kind with a matching argument.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.cynoza.qkyz.presentation.KLiveViewModel;
import com.cynoza.qkyz.screen.event.KMatchSceneSearchKt;
import com.cynoza.qkyz.screen.mine.KMinePageFragment;

public final class CallbackDispatcher2 implements SingleArgCallback {
    public final int kind;
    public final ActionCallback action;

    public CallbackDispatcher2(int kind, ActionCallback action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        ActionCallback action = this.action;
        // Kinds 0 to 2 cast the value to Exception, ImageView or View; any other kind ignores the
        // value apart from the null check and just runs the action.
        switch (kind) {
            case 0:
                return KLiveViewModel.requestFollowAction$lambda$28(action, (Exception) value);
            case 1:
                return KMatchSceneSearchKt.setupSceneSearch$lambda$0(action, (ImageView) value);
            case 2:
                return KMinePageFragment.bindOptionalClick$lambda$33(action, (View) value);
            default:
                {
                    // getClass() throws NullPointerException on a null value, so the default case
                    // rejects null before invoking the action.
                    value.getClass();
                    return action.invoke();
                }
        }
    }
}
