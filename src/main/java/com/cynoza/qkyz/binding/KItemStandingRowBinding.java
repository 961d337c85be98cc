/*
 * Binds the eight child views of a standings row built from item_standing_row into one holder of
 * final fields. inflate creates the tree and hands its root to bind, which looks up each child in
 * a fixed order. bind constructs the holder only when every child is present and otherwise reports
 * the first missing ID through the exception helper. The root must be a LinearLayout.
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

public final class KItemStandingRowBinding implements RootHolder {
  public final LinearLayout rootView;

  public final ImageView ivTeamLogo;

  public final TextView tvGoals;

  public final TextView tvPlayed;

  public final TextView tvPoints;

  public final TextView tvRank;

  public final TextView tvTeamName;

  public final TextView tvWDL;

  public final View vPromoBar;

  /**
   * Fields are assigned as given, so code that calls this directly takes on the non-null rule that
   * bind enforces.
   */
  public KItemStandingRowBinding(LinearLayout rootView, ImageView ivTeamLogo,
      TextView tvGoals, TextView tvPlayed, TextView tvPoints,
      TextView tvRank, TextView tvTeamName, TextView tvWDL,
      View vPromoBar) {
    this.rootView = rootView;
    this.ivTeamLogo = ivTeamLogo;
    this.tvGoals = tvGoals;
    this.tvPlayed = tvPlayed;
    this.tvPoints = tvPoints;
    this.tvRank = tvRank;
    this.tvTeamName = tvTeamName;
    this.tvWDL = tvWDL;
    this.vPromoBar = vPromoBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KItemStandingRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemStandingRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps the parent's layout parameters
    // without attaching twice; a true flag with a null parent cannot be honoured.
    View root = inflater.inflate(R.layout.item_standing_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemStandingRowBinding bind(View rootView) {
    int id;
    // Before each lookup, id is updated so that a break leaves the failing ID for the message. For
    // example, if tvGoals and tvPlayed are found but tvPoints is not, the message names tvPoints
    // and no holder is built.
    missingId: {
      id = R.id.ivTeamLogo;
      ImageView ivTeamLogo = (ImageView) CharLogger.findViewById(R.id.ivTeamLogo, rootView);
      if (ivTeamLogo == null) {
        break missingId;
      }

      id = R.id.tvGoals;
      TextView tvGoals = (TextView) CharLogger.findViewById(R.id.tvGoals, rootView);
      if (tvGoals == null) {
        break missingId;
      }

      id = R.id.tvPlayed;
      TextView tvPlayed = (TextView) CharLogger.findViewById(R.id.tvPlayed, rootView);
      if (tvPlayed == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = (TextView) CharLogger.findViewById(R.id.tvPoints, rootView);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = (TextView) CharLogger.findViewById(R.id.tvRank, rootView);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvTeamName;
      TextView tvTeamName = (TextView) CharLogger.findViewById(R.id.tvTeamName, rootView);
      if (tvTeamName == null) {
        break missingId;
      }

      id = R.id.tvWDL;
      TextView tvWDL = (TextView) CharLogger.findViewById(R.id.tvWDL, rootView);
      if (tvWDL == null) {
        break missingId;
      }

      id = R.id.vPromoBar;
      // vPromoBar is kept as a plain View, so its lookup needs no cast. Because it is checked
      // last, a layout lacking only this view fails after all seven others were found.
      View vPromoBar = CharLogger.findViewById(R.id.vPromoBar, rootView);
      if (vPromoBar == null) {
        break missingId;
      }

      return new KItemStandingRowBinding((LinearLayout) rootView, ivTeamLogo, tvGoals, tvPlayed,
          tvPoints, tvRank, tvTeamName, tvWDL, vPromoBar);
    }
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
