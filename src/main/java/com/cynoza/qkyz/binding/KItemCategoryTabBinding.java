/*
 * Wraps item_category_tab: a FrameLayout root with a required TextView and a required plain View.
 * inflate builds the tree and calls bind, which looks up tvCategory, then vIndicator. bind reports
 * the first missing one by resource name and otherwise returns an instance holding both.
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

public final class KItemCategoryTabBinding implements RootHolder {
  public final FrameLayout rootView;

  public final TextView tvCategory;

  public final View vIndicator;

  public KItemCategoryTabBinding(FrameLayout rootView, TextView tvCategory,
      View vIndicator) {
    this.rootView = rootView;
    this.tvCategory = tvCategory;
    this.vIndicator = vIndicator;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static KItemCategoryTabBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemCategoryTabBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the addView below runs only on request and then needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.item_category_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemCategoryTabBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tvCategory;
      TextView tvCategory = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.vIndicator;
      // vIndicator is kept as a plain View, so no cast is applied and any view class under that id
      // is accepted.
      View vIndicator = CharLogger.findChildViewById(id, rootView);
      if (vIndicator == null) {
        break missingId;
      }

      // Reached only when both lookups found a view; rootView must be a FrameLayout or this cast
      // throws ClassCastException.
      return new KItemCategoryTabBinding((FrameLayout) rootView, tvCategory, vIndicator);
    }
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
