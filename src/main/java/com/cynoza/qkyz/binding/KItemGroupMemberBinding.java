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

public final class KItemGroupMemberBinding implements RootHolder {
  public final ConstraintLayout rootView;

  public final ImageView ivAvatar;

  public final TextView tvName;

  public final TextView tvRole;

  public final TextView tvTag;

  public KItemGroupMemberBinding(ConstraintLayout rootView, ImageView ivAvatar,
      TextView tvName, TextView tvRole, TextView tvTag) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.tvRole = tvRole;
    this.tvTag = tvTag;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KItemGroupMemberBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemGroupMemberBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next lines so that the inflater returns this layout's root, not
    // the parent, before bind casts it.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemGroupMemberBinding bind(View rootView) {
    int id;
    // The lookups share one exit: a null result breaks out here, and id still holds the ID that
    // failed.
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

      id = R.id.tvRole;
      TextView tvRole = (TextView) CharLogger.findView(id, rootView);
      if (tvRole == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = (TextView) CharLogger.findView(id, rootView);
      if (tvTag == null) {
        break missingId;
      }

      return new KItemGroupMemberBinding((ConstraintLayout) rootView, ivAvatar, tvName, tvRole,
          tvTag);
    }
    // Example: with tvRole missing, the search stops after tvName, tvTag is never looked up, and
    // the message names tvRole.
    ExceptionThrower.throwNullPointer(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
