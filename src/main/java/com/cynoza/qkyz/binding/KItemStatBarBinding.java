/*
 * Binds the five children of item_stat_bar, a row with two bars and three text labels, into final
 * fields. Either inflate overload builds the tree and calls bind. bind checks each ID in
 * declaration order and builds the holder only if all are found; otherwise it names the first
 * missing ID in the exception helper's message. The root must be a LinearLayout.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemStatBarBinding implements RootHolder {
  public final LinearLayout rootView;

  public final View barStatAway;

  public final View barStatHome;

  public final TextView tvStatAway;

  public final TextView tvStatHome;

  public final TextView tvStatName;

  public KItemStatBarBinding(LinearLayout rootView, View barStatAway,
      View barStatHome, TextView tvStatAway, TextView tvStatHome,
      TextView tvStatName) {
    this.rootView = rootView;
    this.barStatAway = barStatAway;
    this.barStatHome = barStatHome;
    this.tvStatAway = tvStatAway;
    this.tvStatHome = tvStatHome;
    this.tvStatName = tvStatName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KItemStatBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemStatBarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching is done by the explicit add, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_stat_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemStatBarBinding bind(View rootView) {
    int id;
    // A failed lookup breaks to the error line with id still set to that lookup's ID. For example,
    // with both bars present but tvStatAway absent, the message names tvStatAway.
    missingId: {
      id = R.id.barStatAway;
      // Both bars are taken as plain View without a cast, so any view type with these IDs passes.
      View barStatAway = CharLogger.findViewById(R.id.barStatAway, rootView);
      if (barStatAway == null) {
        break missingId;
      }

      id = R.id.barStatHome;
      View barStatHome = CharLogger.findViewById(R.id.barStatHome, rootView);
      if (barStatHome == null) {
        break missingId;
      }

      id = R.id.tvStatAway;
      TextView tvStatAway = (TextView) CharLogger.findViewById(R.id.tvStatAway, rootView);
      if (tvStatAway == null) {
        break missingId;
      }

      id = R.id.tvStatHome;
      TextView tvStatHome = (TextView) CharLogger.findViewById(R.id.tvStatHome, rootView);
      if (tvStatHome == null) {
        break missingId;
      }

      id = R.id.tvStatName;
      TextView tvStatName = (TextView) CharLogger.findViewById(R.id.tvStatName, rootView);
      if (tvStatName == null) {
        break missingId;
      }

      return new KItemStatBarBinding((LinearLayout) rootView, barStatAway, barStatHome, tvStatAway,
          tvStatHome, tvStatName);
    }
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
