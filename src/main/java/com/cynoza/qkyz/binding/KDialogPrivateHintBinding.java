/*
 * Wraps the dialog_private_hint layout, whose root is itself a single TextView with no child
 * lookups. bind checks only that the view is non-null and casts it, so a layout whose root is not
 * a TextView fails with ClassCastException.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KDialogPrivateHintBinding implements RootHolder {

    /**
     * The only view in this binding; getRoot returns it.
     */
    public final TextView rootView;

    public KDialogPrivateHintBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static KDialogPrivateHintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KDialogPrivateHintBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here; addView below handles attachToParent.
        View view = inflater.inflate(R.layout.dialog_private_hint, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static KDialogPrivateHintBinding bind(View view) {
        if (view != null) {
            return new KDialogPrivateHintBinding((TextView) view);
        }
        // Reached only for a null view; the message is the fixed text rootView rather than a
        // resource name.
        ExceptionThrower.throwNullPointer("rootView");
        return null;
    }
}
