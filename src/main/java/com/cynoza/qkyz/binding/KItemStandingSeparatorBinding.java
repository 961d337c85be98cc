/*
 * Gives typed access to the flag, badge and text of the item_standing_separator layout. inflate
 * builds the view tree and passes its root to bind. bind finds the three children in order and
 * returns a holder only when all exist; otherwise it passes the first missing view's resource name
 * to the exception helper.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemStandingSeparatorBinding implements RootHolder {
  public final LinearLayout rootView;

  public final ImageView ivSeparatorFlag;

  public final LinearLayout layoutSeparatorBadge;

  public final TextView tvSeparator;

  public KItemStandingSeparatorBinding(LinearLayout rootView,
      ImageView ivSeparatorFlag, LinearLayout layoutSeparatorBadge,
      TextView tvSeparator) {
    this.rootView = rootView;
    this.ivSeparatorFlag = ivSeparatorFlag;
    this.layoutSeparatorBadge = layoutSeparatorBadge;
    this.tvSeparator = tvSeparator;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KItemStandingSeparatorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemStandingSeparatorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false here lets the parent shape layout parameters; the explicit add below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_standing_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemStandingSeparatorBinding bind(View rootView) {
    int id;
    // id tracks the lookup in progress, so a break reports exactly that view. If the flag is found
    // but tvSeparator is missing, the message names tvSeparator.
    missingId: {
      id = R.id.ivSeparatorFlag;
      ImageView ivSeparatorFlag = (ImageView) CharLogger.findViewById(R.id.ivSeparatorFlag, rootView);
      if (ivSeparatorFlag == null) {
        break missingId;
      }

      id = R.id.layoutSeparatorBadge;
      LinearLayout layoutSeparatorBadge = (LinearLayout) CharLogger.findViewById(R.id.layoutSeparatorBadge, rootView);
      if (layoutSeparatorBadge == null) {
        break missingId;
      }

      id = R.id.tvSeparator;
      TextView tvSeparator = (TextView) CharLogger.findViewById(R.id.tvSeparator, rootView);
      if (tvSeparator == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new KItemStandingSeparatorBinding((LinearLayout) rootView, ivSeparatorFlag,
          layoutSeparatorBadge, tvSeparator);
    }
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
