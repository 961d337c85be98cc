/*
 * Binds the group member list screen layout to typed view references. inflate builds the view tree
 * from the layout, optionally adds it to a parent, then passes it to bind. bind looks up each
 * required child by id in a fixed order and builds the holder only when all four are found;
 * otherwise it reports the id that failed.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KActivityGroupMemberListBinding implements RootHolder {
    public final ConstraintLayout rootView;

    // 返回按钮图标
    public final ImageView ivBack;

    // 群成员列表
    public final RecyclerView rvMember;

    // 顶部标题栏容器
    public final ConstraintLayout titleLayout;

    // 页面标题文本
    public final TextView tvTitle;

    public KActivityGroupMemberListBinding(ConstraintLayout rootViewarg, ImageView ivBackarg, RecyclerView rvMemberarg, ConstraintLayout titleLayoutarg, TextView tvTitlearg) {
        rootView = rootViewarg;
        ivBack = ivBackarg;
        rvMember = rvMemberarg;
        titleLayout = titleLayoutarg;
        tvTitle = tvTitlearg;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflated root gets no layout params from a container and is not attached
     * anywhere.
     */
    public static KActivityGroupMemberListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KActivityGroupMemberListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the root gets layout params suited to it, but attaching is left
        // to the addView below.
        View root = inflater.inflate(R.layout.activity_group_member_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KActivityGroupMemberListBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out here with id still holding the view it was looking for.
        // For example, a missing rvMember leaves id equal to R.id.rvMember.
        missingId: {
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) CharLogger.findChildViewById(id, rootView);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rvMember;
            RecyclerView rvMember = (RecyclerView) CharLogger.findChildViewById(id, rootView);
            if (rvMember == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new KActivityGroupMemberListBinding((ConstraintLayout) rootView, ivBack, rvMember,
                    titleLayout, tvTitle);
        }
        // The resource name of the failed id makes the message name the exact missing view.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
