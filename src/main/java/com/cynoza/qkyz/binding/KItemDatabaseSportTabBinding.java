/*
 * Wraps item_database_sport_tab, whose FrameLayout root must contain the TextView tvTabTitle and a
 * plain View vTabDot. Either inflate overload inflates the layout and passes the root to bind.
 * bind checks tvTabTitle before vTabDot, names the first absent one in its failure message, and
 * otherwise stores both in final fields.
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

public final class KItemDatabaseSportTabBinding implements RootHolder {
  public final FrameLayout rootView;

  public final TextView tvTabTitle;

  public final View vTabDot;

  public KItemDatabaseSportTabBinding(FrameLayout rootView, TextView tvTabTitle,
      View vTabDot) {
    this.rootView = rootView;
    this.tvTabTitle = tvTabTitle;
    this.vTabDot = vTabDot;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static KItemDatabaseSportTabBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemDatabaseSportTabBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes LayoutParams. Attachment happens through the explicit addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_database_sport_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemDatabaseSportTabBinding bind(View rootView) {
    int id;
    // Because id is assigned before each lookup and the break comes at the first gap, a missing
    // tvTabTitle is the one reported even when vTabDot is also absent.
    missingId: {
      id = R.id.tvTabTitle;
      TextView tvTabTitle = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvTabTitle == null) {
        break missingId;
      }

      id = R.id.vTabDot;
      View vTabDot = CharLogger.findChildViewById(id, rootView);
      if (vTabDot == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups pass.
      return new KItemDatabaseSportTabBinding((FrameLayout) rootView, tvTabTitle, vTabDot);
    }
    // Reports the missing view by resource name; if the helper returns, the method returns null.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
