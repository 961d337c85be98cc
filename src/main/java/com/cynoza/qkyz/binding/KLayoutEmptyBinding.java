/*
 * Wraps the layout_empty layout, a LinearLayout with an image and a content text, and gives typed
 * access to both. inflate builds the view tree from the resource and passes it to bind. bind finds
 * ivEmpty and then tvContent by id, and returns a holder only when both exist.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KLayoutEmptyBinding implements RootHolder {
    public final LinearLayout rootView;
    public final AppCompatImageView ivEmpty;
    public final TextView tvContent;

    public KLayoutEmptyBinding(@NonNull LinearLayout rootView,
                               @NonNull AppCompatImageView ivEmpty,
                               @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.ivEmpty = ivEmpty;
        this.tvContent = tvContent;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no layout params from a parent and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflated unattached so the root itself is returned. addView below attaches it when
        // asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KLayoutEmptyBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.ivEmpty;
        // ivEmpty is cast to AppCompatImageView, so the view with this id in the layout must be of
        // that class or a subclass.
        AppCompatImageView ivEmpty = (AppCompatImageView) CharLogger.findView(id, rootView);
        if (ivEmpty != null) {
            id = R.id.tvContent;
            TextView tvContent = (TextView) CharLogger.findView(id, rootView);
            if (tvContent != null) {
                return new KLayoutEmptyBinding((LinearLayout) rootView, ivEmpty, tvContent);
            }
        }

        // id is still the one whose lookup returned null, so the message names the first missing
        // view.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
