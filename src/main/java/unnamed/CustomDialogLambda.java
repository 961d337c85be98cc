/*
 * Routes a one-argument callback to a close or cancel action for a CustomDialog, chosen by a fixed
 * index. The index and the dialog are set at construction. invoke(obj) casts the argument to the
 * view type that its branch expects, then either dismisses the dialog itself or passes it to a
 * binder's static handler. Index 0 handles the dismiss inline. Indices 1–2 go to the nickname
 * binder, 3–4 to the input binder, and 5 and above to the gender binder.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.kongzue.dialogx.dialogs.CustomDialog;

public final class CustomDialogLambda implements ArgumentCallback {
    public final int index;
    public final CustomDialog dialog;

    public CustomDialogLambda(CustomDialog customDialog, int i) {
        this.index = i;
        this.dialog = customDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        CustomDialog customDialog = this.dialog;
        switch (i) {
            case 0:
                // The cast throws ClassCastException if index 0 receives anything other than an
                // ImageView, even though the value is not used afterward.
                ImageView imageView = (ImageView) obj;
                // A null dialog is skipped rather than dismissed, and the callback still returns
                // UnitValue.INSTANCE.
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                return UnitValue.INSTANCE;
            case 1:
                return EditNicknameDialogBinder.onBind$lambda$3$lambda$0(customDialog, (AppCompatImageView) obj);
            case 2:
                return EditNicknameDialogBinder.onBind$lambda$3$lambda$1(customDialog, (TextView) obj);
            case 3:
                return InputDialogBinder.closeClick(customDialog, (AppCompatImageView) obj);
            case 4:
                return InputDialogBinder.cancelClick(customDialog, (TextView) obj);
            case 5:
                return GenderDialogBinder.onBind$lambda$6$lambda$3(customDialog, (AppCompatImageView) obj);
            // Every index not matched above, including negatives, reaches the second gender-binder
            // handler. The argument must therefore be a TextView.
            default:
                return GenderDialogBinder.onBind$lambda$6$lambda$4(customDialog, (TextView) obj);
        }
    }
}
