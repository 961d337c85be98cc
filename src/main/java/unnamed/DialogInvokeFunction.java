/*
 * Click handler that passes the captured edit text, result callback and dialog, plus the clicked
 * view, to one of two binder helpers. Kind 0 uses the EditNicknameDialogBinder handler, and any
 * other kind uses InputDialogBinder.confirmClick.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.CustomDialog;

public final class DialogInvokeFunction
implements UnaryFunction {
    public final int kind;
    public final CustomDialog dialog;
    public final UnaryFunction function;
    public final EditText value;

    public DialogInvokeFunction(EditText editText, UnaryFunction function, CustomDialog customDialog, int kind) {
        this.kind = kind;
        this.value = editText;
        this.function = function;
        this.dialog = customDialog;
    }

    /**
     * The argument must be a TextView; anything else throws ClassCastException before either
     * helper runs.
     */
    @Override
    public final Object invoke(Object view) {
        switch (this.kind) {
            default: {
                return InputDialogBinder.confirmClick(this.value, this.function, this.dialog, (TextView)view);
            }
            case 0: 
        }
        return EditNicknameDialogBinder.onBind$lambda$3$lambda$2(this.value, this.function, this.dialog, (TextView)view);
    }
}
