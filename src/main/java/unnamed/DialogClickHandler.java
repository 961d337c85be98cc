/*
 * Forwards a click on a View to one of two dialog handlers together with the stored Dialog; mode 0
 * picks the landscape comment handler and every other mode the guest prompt handler.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.cynoza.qkyz.screen.live.KLiveCommentInputController;
import com.cynoza.qkyz.screen.live.KLiveGuestPromptController;

public final class DialogClickHandler implements SingleArgCallback {
    public final int mode;
    public final Dialog dialog;

    public DialogClickHandler(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object value) {
        int mode = this.mode;
        Dialog dialog = this.dialog;
        // The cast runs before the switch, so a non-View argument fails whatever the mode.
        View view = (View) value;
        switch (mode) {
            case 0:
                return KLiveCommentInputController.showLandscapeCommentDialog$lambda$12(dialog, view);
            default:
                return KLiveGuestPromptController.show$lambda$0(dialog, view);
        }
    }
}
