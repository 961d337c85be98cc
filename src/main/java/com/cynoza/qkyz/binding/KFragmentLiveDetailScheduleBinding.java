/*
 * Binds the fragment_live_detail_schedule layout, rooted in a LinearLayout, to a nested
 * LinearLayout, a RecyclerView and two TextViews. Both inflate overloads create the tree and defer
 * to bind, which finds the four children by ID in turn and constructs the binding only when every
 * lookup is non-null. A null lookup ends the search and a message with that ID's resource name
 * goes to ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentLiveDetailScheduleBinding implements RootHolder {
  public final LinearLayout rootView;

  /**
   * A child LinearLayout found by ID, distinct from rootView even though both are LinearLayouts.
   */
  public final LinearLayout layoutSchedulePanel;

  public final RecyclerView rvSchedule;

  public final TextView tvScheduleEmpty;

  public final TextView tvScheduleTitle;

  public KFragmentLiveDetailScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutSchedulePanel, @NonNull RecyclerView rvSchedule,
      @NonNull TextView tvScheduleEmpty, @NonNull TextView tvScheduleTitle) {
    this.rootView = rootView;
    this.layoutSchedulePanel = layoutSchedulePanel;
    this.rvSchedule = rvSchedule;
    this.tvScheduleEmpty = tvScheduleEmpty;
    this.tvScheduleTitle = tvScheduleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentLiveDetailScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentLiveDetailScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added by hand, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_live_detail_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentLiveDetailScheduleBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error message names the view that was absent.
    int id;
    missingId: {
      id = R.id.layoutSchedulePanel;
      LinearLayout layoutSchedulePanel = (LinearLayout) CharLogger.findChildView(R.id.layoutSchedulePanel, rootView);
      if (layoutSchedulePanel == null) {
        break missingId;
      }

      id = R.id.rvSchedule;
      RecyclerView rvSchedule = (RecyclerView) CharLogger.findChildView(R.id.rvSchedule, rootView);
      if (rvSchedule == null) {
        break missingId;
      }

      id = R.id.tvScheduleEmpty;
      TextView tvScheduleEmpty = (TextView) CharLogger.findChildView(R.id.tvScheduleEmpty, rootView);
      if (tvScheduleEmpty == null) {
        break missingId;
      }

      id = R.id.tvScheduleTitle;
      TextView tvScheduleTitle = (TextView) CharLogger.findChildView(R.id.tvScheduleTitle, rootView);
      if (tvScheduleTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed.
      return new KFragmentLiveDetailScheduleBinding((LinearLayout) rootView, layoutSchedulePanel,
          rvSchedule, tvScheduleEmpty, tvScheduleTitle);
    }
    // Example: with layoutSchedulePanel present but rvSchedule missing, id is R.id.rvSchedule and
    // the remaining two lookups never run.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
