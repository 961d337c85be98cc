/*
 * Inflates the team-detail layout and gathers its root plus fourteen child views into one object
 * of final fields, so callers reach each view directly. Both inflate overloads end in bind, which
 * looks up each child by ID under the root and calls the constructor only once every lookup has
 * given a non-null view. The lookups run in a fixed order, and the first null result ends the
 * search, so the error names that view's resource. The root is cast to ConstraintLayout only at
 * the end, so a layout with a different top-level class fails there with a ClassCastException.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KActivityTeamDetailBinding implements RootHolder {
  /**
   * The same view passed to bind, narrowed to ConstraintLayout; getRoot hands back this exact
   * object.
   */
  public final ConstraintLayout rootView;

  public final LinearLayout contentContainer;

  public final ConstraintLayout headerLayout;

  /**
   * Filled from R.id.iv_back, the snake-case ID, not from an ID spelled like the field.
   */
  public final ImageView ivBack;

  public final ImageView ivTeamLogo;

  public final LinearLayout layoutHeaderInfo;

  public final LinearLayout layoutTeamMetrics;

  public final TabLayout tabTeam;

  public final TextView tvTeamEnName;

  public final TextView tvTeamName;

  public final TextView tvTeamRank;

  public final TextView tvTeamValue;

  public final TextView tvTeamValueLabel;

  public final TextView tvTeamValueUnit;

  public final ViewPager2 vpTeam;

  /**
   * Stores the views exactly as given, with no null checks; only bind guarantees that each one is
   * non-null.
   */
  public KActivityTeamDetailBinding(ConstraintLayout rootView,
      LinearLayout contentContainer, ConstraintLayout headerLayout,
      ImageView ivBack, ImageView ivTeamLogo,
      LinearLayout layoutHeaderInfo, LinearLayout layoutTeamMetrics,
      TabLayout tabTeam, TextView tvTeamEnName, TextView tvTeamName,
      TextView tvTeamRank, TextView tvTeamValue,
      TextView tvTeamValueLabel, TextView tvTeamValueUnit,
      ViewPager2 vpTeam) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.headerLayout = headerLayout;
    this.ivBack = ivBack;
    this.ivTeamLogo = ivTeamLogo;
    this.layoutHeaderInfo = layoutHeaderInfo;
    this.layoutTeamMetrics = layoutTeamMetrics;
    this.tabTeam = tabTeam;
    this.tvTeamEnName = tvTeamEnName;
    this.tvTeamName = tvTeamName;
    this.tvTeamRank = tvTeamRank;
    this.tvTeamValue = tvTeamValue;
    this.tvTeamValueLabel = tvTeamValueLabel;
    this.tvTeamValueUnit = tvTeamValueUnit;
    this.vpTeam = vpTeam;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_*
   * attributes are not applied and the view comes back detached.
   */
  public static KActivityTeamDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KActivityTeamDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, which bind needs; with true
    // the inflater would return parent instead. Passing parent still lets the root's LayoutParams
    // be built from it.
    View root = inflater.inflate(R.layout.activity_team_detail, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the fourteen children under rootView and builds the binding, or reports the first ID
   * whose lookup gives null.
   */
  public static KActivityTeamDetailBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // A break jumps past the return to the throw after the block; when every check passes, the
    // return inside exits first.
    missingId: {
      // Lookup order decides which ID is reported: if both headerLayout and vpTeam are absent, the
      // message names headerLayout.
      id = R.id.contentContainer;
      LinearLayout contentContainer = (LinearLayout) CharLogger.findView(id, rootView);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) CharLogger.findView(id, rootView);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findView(id, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivTeamLogo;
      ImageView ivTeamLogo = (ImageView) CharLogger.findView(id, rootView);
      if (ivTeamLogo == null) {
        break missingId;
      }

      id = R.id.layoutHeaderInfo;
      LinearLayout layoutHeaderInfo = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutHeaderInfo == null) {
        break missingId;
      }

      id = R.id.layoutTeamMetrics;
      LinearLayout layoutTeamMetrics = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutTeamMetrics == null) {
        break missingId;
      }

      id = R.id.tabTeam;
      TabLayout tabTeam = (TabLayout) CharLogger.findView(id, rootView);
      if (tabTeam == null) {
        break missingId;
      }

      id = R.id.tvTeamEnName;
      TextView tvTeamEnName = (TextView) CharLogger.findView(id, rootView);
      if (tvTeamEnName == null) {
        break missingId;
      }

      id = R.id.tvTeamName;
      TextView tvTeamName = (TextView) CharLogger.findView(id, rootView);
      if (tvTeamName == null) {
        break missingId;
      }

      id = R.id.tvTeamRank;
      TextView tvTeamRank = (TextView) CharLogger.findView(id, rootView);
      if (tvTeamRank == null) {
        break missingId;
      }

      id = R.id.tvTeamValue;
      TextView tvTeamValue = (TextView) CharLogger.findView(id, rootView);
      if (tvTeamValue == null) {
        break missingId;
      }

      id = R.id.tvTeamValueLabel;
      TextView tvTeamValueLabel = (TextView) CharLogger.findView(id, rootView);
      if (tvTeamValueLabel == null) {
        break missingId;
      }

      id = R.id.tvTeamValueUnit;
      TextView tvTeamValueUnit = (TextView) CharLogger.findView(id, rootView);
      if (tvTeamValueUnit == null) {
        break missingId;
      }

      id = R.id.vpTeam;
      ViewPager2 vpTeam = (ViewPager2) CharLogger.findView(id, rootView);
      if (vpTeam == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups are non-null; the root cast is the last thing that
      // can fail.
      return new KActivityTeamDetailBinding((ConstraintLayout) rootView, contentContainer,
          headerLayout, ivBack, ivTeamLogo, layoutHeaderInfo, layoutTeamMetrics, tabTeam,
          tvTeamEnName, tvTeamName, tvTeamRank, tvTeamValue, tvTeamValueLabel, tvTeamValueUnit,
          vpTeam);
    }
    // getResourceName returns the package:type/entry form, so a missing tabTeam gives the prefix
    // followed by a name ending in id/tabTeam.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
    // Satisfies the return type; if throwNullPointer returns normally, the caller receives null.
    return null;
  }
}
