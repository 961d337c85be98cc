/*
 * Shows a dialog whose content comes from the private hint layout, after clearing params.view,
 * with one OK button that has no click listener.
 */
package com.cynoza.qkyz.screen.social;

import android.content.Context;

import com.cynoza.qkyz.R;

import unnamed.DialogParams;
import unnamed.DialogBuilder;

//@formatter:off
public final class KPrivateHintDialog {
    public static final KPrivateHintDialog INSTANCE = new KPrivateHintDialog();

    public final void show(Context context) {
        context.getClass();
        DialogBuilder builder = new DialogBuilder(context);
        DialogParams params = builder.params;
        params.view = null;
        params.viewLayoutResId = R.layout.dialog_private_hint;
        builder.setPositiveButton(android.R.string.ok, null).show();
    }
}
//@formatter:on
