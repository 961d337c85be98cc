/*
 * Passes a dialog dismissal, together with the dismissed DialogInterface, to one of two static
 * handlers chosen by actionId: 0 goes to KLiveEndReviewDialog.show$lambda$0 and any other value
 * goes to KProfileEditActivity.showSportsNicknameDialog$lambda$28.
 */
package unnamed;

import android.content.DialogInterface;

import com.cynoza.qkyz.screen.live.KLiveEndReviewDialog;
import com.cynoza.qkyz.screen.mine.KProfileEditActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int actionId;
    /**
     * Must be a KLiveEndReviewDialog when actionId is 0 and a KProfileEditActivity otherwise, or
     * the cast in onDismiss throws ClassCastException.
     */
    public final Object target;

    public DismissListener(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.actionId) {
            case 0:
                KLiveEndReviewDialog.show$lambda$0((KLiveEndReviewDialog) this.target, dialogInterface);
                return;
            default:
                KProfileEditActivity.showSportsNicknameDialog$lambda$28((KProfileEditActivity) this.target, dialogInterface);
                return;
        }
    }
}
