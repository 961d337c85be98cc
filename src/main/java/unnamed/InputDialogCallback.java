/*
 * Adapts the two lambdas of KChatActivity.showInputDialog to ObjectFunction, capturing the edit
 * text, the activity and a result callback.
 */
package unnamed;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynoza.qkyz.screen.social.KChatActivity;

public final class InputDialogCallback implements ObjectFunction {
    // Selects which dialog lambda runs: 0 for the text view, 1 for the image view
    public final int kind;
    public final EditText editText;
    public final KChatActivity activity;
    public final ResultCallback resultCallback;

    /**
     * Argument order selects the lambda. Edit-text-first sets kind 0 and activity-first, the other
     * constructor, sets kind 1, so swapping the arguments changes which lambda runs.
     */
    public InputDialogCallback(EditText editText, KChatActivity kChatActivity, ResultCallback resultCallback) {
        this.kind = 0;
        this.editText = editText;
        this.activity = kChatActivity;
        this.resultCallback = resultCallback;
    }

    public InputDialogCallback(KChatActivity kChatActivity, EditText editText, ResultCallback resultCallback) {
        this.kind = 1;
        this.activity = kChatActivity;
        this.editText = editText;
        this.resultCallback = resultCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must match the kind, a TextView for 0 and an ImageView otherwise, or the
        // cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return KChatActivity.showInputDialog$lambda$43(this.editText, this.activity, this.resultCallback, (TextView) obj);
            default:
                return KChatActivity.showInputDialog$lambda$44(this.activity, this.editText, this.resultCallback, (ImageView) obj);
        }
    }
}
