/*
 * Keeps the end-of-live dialog's remark counter current. After every edit it writes the text
 * length over a fixed limit of 200 into tvRemarkCount, e.g. 37/200.
 */
package com.cynoza.qkyz.screen.live;

import android.text.Editable;
import android.text.TextWatcher;

import com.cynoza.qkyz.binding.KDialogLiveEndReviewBinding;

public final class KLiveEndReviewDialog$bindForm$lambda$22$$inlined$doAfterTextChanged$1
implements TextWatcher {
    public final KDialogLiveEndReviewBinding $this_with$inlined;

    public KLiveEndReviewDialog$bindForm$lambda$22$$inlined$doAfterTextChanged$1(KDialogLiveEndReviewBinding kDialogLiveEndReviewBinding) {
        this.$this_with$inlined = kDialogLiveEndReviewBinding;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A null Editable counts as zero characters.
        this.$this_with$inlined.tvRemarkCount.setText((editable != null ? editable.length() : 0) + "/" + 200);
    }

    /**
     * TextWatcher requires this callback and onTextChanged; both do nothing.
     */
    public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }
}
