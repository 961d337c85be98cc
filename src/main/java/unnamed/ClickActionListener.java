/*
 * A single click listener that does different work depending on kind, with the target cast to the
 * type that kind expects. Kind 0 empties a text field and calls its owner's p, kind 1 calls t on
 * its target, and kind 2 reports an emoji item click. Kind 3 flips a field between masked and
 * plain text, and every other kind goes to PlayerControlView.c. A target of the wrong type for its
 * kind throws ClassCastException on click.
 */
package unnamed;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.media3.ui.PlayerControlView;

public final class ClickActionListener
implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                PlayerControlView.c((PlayerControlView)this.target, view);
                return;
            }
            case 3: {
                com.google.android.material.textfield.j toggleDelegate = (com.google.android.material.textfield.j)this.target;
                EditText editText = toggleDelegate.f;
                if (editText != null) {
                    // The cursor position is saved first so it can be put back after the
                    // transformation method is swapped.
                    int selectionEnd = editText.getSelectionEnd();
                    EditText current = toggleDelegate.f;
                    // hidden is 1 when the field currently masks its text, so the branch below
                    // unmasks it; otherwise it is 0 and the field gets masked.
                    int hidden = current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod ? 1 : 0;
                    EditText field = toggleDelegate.f;
                    // Toggle between showing and masking the password
                    if (hidden != 0) {
                        field.setTransformationMethod(null);
                    } else {
                        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd returns -1 when there is no selection, and in that case the
                    // cursor is left where it is.
                    if (selectionEnd >= 0) {
                        toggleDelegate.f.setSelection(selectionEnd);
                    }
                    toggleDelegate.p();
                }
                return;
            }
            case 2: {
                EmojiViewHolder holder = (EmojiViewHolder)this.target;
                view.sendAccessibilityEvent(16384);
                PairCallback callback = holder.onItemClicked;
                EmojiViewItem item = holder.emojiViewItem;
                // The click is forwarded only once the item is set; otherwise throwUninitialized
                // is called, and throw null follows if that call returns.
                if (item == null) {
                    KotlinChecks.throwUninitialized("emojiViewItem");
                    throw null;
                }
                callback.invoke(holder, item);
                return;
            }
            case 1: {
                ((com.google.android.material.textfield.d)this.target).t();
                return;
            }
            case 0: {
                com.google.android.material.textfield.b clearDelegate = (com.google.android.material.textfield.b)this.target;
                EditText editText = clearDelegate.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.p();
                }
                return;
            }
        }
    }
}
