/*
 * Binds the item_discover_group layout, a ConstraintLayout root with one ImageView and three
 * TextViews, into final fields. inflate builds the view tree and hands it to bind. bind can also
 * wrap a tree that already exists, and it finds each child once so later code needs no repeated
 * lookups.
 */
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

public final class KItemDiscoverGroupBinding implements RootHolder {
  public final ConstraintLayout rootView;

  public final ImageView ivCover;

  public final TextView tvJoin;

  public final TextView tvMembers;

  public final TextView tvName;

  public KItemDiscoverGroupBinding(ConstraintLayout rootView, ImageView ivCover,
      TextView tvJoin, TextView tvMembers, TextView tvName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvJoin = tvJoin;
    this.tvMembers = tvMembers;
    this.tvName = tvName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KItemDiscoverGroupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemDiscoverGroupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, so bind receives the layout's
    // own root and not the parent. A given parent still supplies layout params, and the root is
    // attached by hand below.
    View root = inflater.inflate(R.layout.item_discover_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemDiscoverGroupBinding bind(View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the first view that was not found.
    // Lookups after a miss are skipped.
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = (ImageView) CharLogger.findView(id, rootView);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvJoin;
      TextView tvJoin = (TextView) CharLogger.findView(id, rootView);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvMembers;
      TextView tvMembers = (TextView) CharLogger.findView(id, rootView);
      if (tvMembers == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) CharLogger.findView(id, rootView);
      if (tvName == null) {
        break missingId;
      }

      return new KItemDiscoverGroupBinding((ConstraintLayout) rootView, ivCover, tvJoin, tvMembers,
          tvName);
    }
    // Example: if ivCover is found and tvJoin is missing, id holds R.id.tvJoin and the message
    // ends with its full resource name.
    ExceptionThrower.throwNullPointer(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
