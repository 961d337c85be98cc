/*
 * Maps the dialog_privacy_policy layout onto four TextView fields under a FrameLayout root.
 * inflate creates the view tree, optionally adds it to a parent, and passes the root to bind. bind
 * finds the four text views in order and returns a binding only if every one exists. On the first
 * missing one, it passes a message with that view's resource name to
 * ExceptionThrower.throwNullPointer.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KDialogPrivacyPolicyBinding implements RootHolder {

    /**
     * Same object as the view handed to bind, cast to FrameLayout.
     */
    public final FrameLayout rootView;

    public final TextView tvPrivacyAgree;

    public final TextView tvPrivacyContent;

    public final TextView tvPrivacyDisagree;

    public final TextView tvPrivacyTitle;

    /**
     * Field assignment only; nothing here checks for null, so the non-null guarantee comes from
     * bind.
     */
    public KDialogPrivacyPolicyBinding(FrameLayout rootView,
                                           TextView tvPrivacyAgree,
                                           TextView tvPrivacyContent,
                                           TextView tvPrivacyDisagree,
                                           TextView tvPrivacyTitle) {
        this.rootView = rootView;
        this.tvPrivacyAgree = tvPrivacyAgree;
        this.tvPrivacyContent = tvPrivacyContent;
        this.tvPrivacyDisagree = tvPrivacyDisagree;
        this.tvPrivacyTitle = tvPrivacyTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KDialogPrivacyPolicyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is given parent only for layout params, with attach forced off; the optional
     * addView afterwards is the one place the view joins parent.
     */
    public static KDialogPrivacyPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static KDialogPrivacyPolicyBinding bind(View view) {
        int id;
        // The four lookups run in order: agree, content, disagree, title. If tvPrivacyContent is
        // null, id stays R.id.tvPrivacyContent and the last two lookups never run.
        missingId: {
            id = R.id.tvPrivacyAgree;
            TextView tvPrivacyAgree = (TextView) CharLogger.findChildViewById(id, view);
            if (tvPrivacyAgree != null) {
                id = R.id.tvPrivacyContent;
                TextView tvPrivacyContent = (TextView) CharLogger.findChildViewById(id, view);
                if (tvPrivacyContent != null) {
                    id = R.id.tvPrivacyDisagree;
                    TextView tvPrivacyDisagree = (TextView) CharLogger.findChildViewById(id, view);
                    if (tvPrivacyDisagree != null) {
                        id = R.id.tvPrivacyTitle;
                        TextView tvPrivacyTitle = (TextView) CharLogger.findChildViewById(id, view);
                        if (tvPrivacyTitle != null) {
                            return new KDialogPrivacyPolicyBinding((FrameLayout) view, tvPrivacyAgree, tvPrivacyContent, tvPrivacyDisagree, tvPrivacyTitle);
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; id names that view in the message.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }
}
