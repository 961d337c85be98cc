/*
 * Implements a TextWatcher for an EditText inside a TextInputLayout, and only afterTextChanged
 * does any work. On each edit it first calls into the layout, then compares the field's line count
 * with the last one seen. The layout's stored minimum height is reapplied only when the line count
 * falls.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class MultilineTextWatcher implements TextWatcher {
    public final EditText editText;
    public final TextInputLayout textInputLayout;
    /**
     * Seeded from the EditText when the watcher is built, so the first edit compares against the
     * starting layout.
     */
    public int lastLineCount;

    public MultilineTextWatcher(TextInputLayout textInputLayout, EditText editText) {
        this.textInputLayout = textInputLayout;
        this.editText = editText;
        this.lastLineCount = editText.getLineCount();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout textInputLayout = this.textInputLayout;
        textInputLayout.w(!textInputLayout.B0, false);
        if (textInputLayout.l) {
            textInputLayout.p(editable);
        }
        if (textInputLayout.t) {
            textInputLayout.x(editable);
        }
        EditText editText = this.editText;
        int lineCount = editText.getLineCount();
        int previousLineCount = this.lastLineCount;
        // If the line count is unchanged, nothing more is done. A drop from 3 lines to 2 may reset
        // the height, while a rise from 2 to 3 only updates the stored count.
        if (lineCount != previousLineCount) {
            // Reset the minimum height when the text shrinks to fewer lines.
            if (lineCount < previousLineCount && editText.getMinimumHeight() != textInputLayout.u0) {
                editText.setMinimumHeight(textInputLayout.u0);
            }
            // The count is stored on both growth and shrinkage, so the next comparison uses the
            // latest value.
            this.lastLineCount = lineCount;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
