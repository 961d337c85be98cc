package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemGroupMemberListBinding implements RootHolder {
  public final ConstraintLayout rootView;

  public final ImageView ivAvatar;

  public final TextView tvName;

  public final TextView tvRoleBadge;

  public KItemGroupMemberListBinding(ConstraintLayout rootView,
      ImageView ivAvatar, TextView tvName, TextView tvRoleBadge) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.tvRoleBadge = tvRoleBadge;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KItemGroupMemberListBinding inflate(LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no parent layout params. The three-argument
    // form supplies them from a given parent.
    return inflate(inflater, null, false);
  }

  public static KItemGroupMemberListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemGroupMemberListBinding bind(View rootView) {
    int id;
    // id is assigned before each search, so the error path after the block reports the first
    // missing view. For example, it reports tvRoleBadge when the avatar and name are present but
    // the badge is not.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = (ImageView) CharLogger.findView(id, rootView);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) CharLogger.findView(id, rootView);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRoleBadge;
      TextView tvRoleBadge = (TextView) CharLogger.findView(id, rootView);
      if (tvRoleBadge == null) {
        break missingId;
      }

      return new KItemGroupMemberListBinding((ConstraintLayout) rootView, ivAvatar, tvName,
          tvRoleBadge);
    }
    ExceptionThrower.throwNullPointer(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
