/*
 * Binds the activity_system_notice layout, whose root is a ConstraintLayout. inflate creates the
 * tree without letting the inflater attach it, adds it to the parent if requested, and passes the
 * root to bind. bind looks up six required views in order, including a com.drake.brv
 * PageRefreshLayout and a RecyclerView, and builds the binding from them. It stops at the first ID
 * that comes back null and names that ID through ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivitySystemNoticeBinding implements RootHolder {
    /**
     * Cast from the view given to bind. titleLayout is a separate ConstraintLayout found by ID
     * inside it.
     */
    public final ConstraintLayout rootView;

    public final ImageView ivBack;

    /**
     * Typed as com.drake.brv.PageRefreshLayout. A different view class at R.id.page would make the
     * cast in bind fail.
     */
    public final PageRefreshLayout page;

    public final RecyclerView rvNotices;

    public final ConstraintLayout titleLayout;

    public final TextView tvMarkAllRead;

    public final TextView tvTitle;

    public KActivitySystemNoticeBinding(ConstraintLayout rootView, ImageView ivBack, PageRefreshLayout page,
            RecyclerView rvNotices, ConstraintLayout titleLayout, TextView tvMarkAllRead, TextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.page = page;
        this.rvNotices = rvNotices;
        this.titleLayout = titleLayout;
        this.tvMarkAllRead = tvMarkAllRead;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static KActivitySystemNoticeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise parent.addView throws
     * NullPointerException.
     */
    public static KActivitySystemNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_system_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KActivitySystemNoticeBinding bind(View rootView) {
        int id;
        missingId: {
            // Uses R.id.ivBack, while the sign-in layout binds its back button under R.id.iv_back.
            // Each binding must use its own layout's ID.
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) CharLogger.findOptionalView(id, rootView);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.page;
            PageRefreshLayout page = (PageRefreshLayout) CharLogger.findOptionalView(id, rootView);
            if (page == null) {
                break missingId;
            }
            id = R.id.rvNotices;
            RecyclerView rvNotices = (RecyclerView) CharLogger.findOptionalView(id, rootView);
            if (rvNotices == null) {
                break missingId;
            }
            id = R.id.titleLayout;
            ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findOptionalView(id, rootView);
            if (titleLayout == null) {
                break missingId;
            }
            id = R.id.tvMarkAllRead;
            TextView tvMarkAllRead = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvMarkAllRead == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvTitle == null) {
                break missingId;
            }
            // All six lookups passed. The ConstraintLayout cast of the root happens here, last of
            // all.
            return new KActivitySystemNoticeBinding((ConstraintLayout) rootView, ivBack, page, rvNotices,
                    titleLayout, tvMarkAllRead, tvTitle);
        }
        // For example, a missing tvMarkAllRead gives a resource name ending in id/tvMarkAllRead.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        // Reached only if throwNullPointer returns normally; the caller then receives null.
        return null;
    }
}
