/*
 * Binds the logo and four text fields of a team ranking row from item_team_rank into final fields.
 * Both inflate overloads end in bind, which can also wrap a view inflated elsewhere. bind checks
 * the five children in order and builds the holder only when all are present; otherwise it reports
 * the first missing ID's resource name through the exception helper.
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

public final class KItemTeamRankBinding implements RootHolder {
  public final LinearLayout rootView;

  public final ImageView ivTeamLogo;

  public final TextView tvAvg;

  public final TextView tvRank;

  public final TextView tvTeamName;

  public final TextView tvValue;

  public KItemTeamRankBinding(LinearLayout rootView, ImageView ivTeamLogo,
      TextView tvAvg, TextView tvRank, TextView tvTeamName,
      TextView tvValue) {
    this.rootView = rootView;
    this.ivTeamLogo = ivTeamLogo;
    this.tvAvg = tvAvg;
    this.tvRank = tvRank;
    this.tvTeamName = tvTeamName;
    this.tvValue = tvValue;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KItemTeamRankBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemTeamRankBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only provides layout parameters. The add below is the only
    // attach step and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_team_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemTeamRankBinding bind(View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves the failing one. For example, if
    // logo, tvAvg and tvRank are found but tvTeamName is not, the message names tvTeamName.
    missingId: {
      id = R.id.ivTeamLogo;
      ImageView ivTeamLogo = (ImageView) CharLogger.findViewById(R.id.ivTeamLogo, rootView);
      if (ivTeamLogo == null) {
        break missingId;
      }

      id = R.id.tvAvg;
      TextView tvAvg = (TextView) CharLogger.findViewById(R.id.tvAvg, rootView);
      if (tvAvg == null) {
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

      id = R.id.tvValue;
      TextView tvValue = (TextView) CharLogger.findViewById(R.id.tvValue, rootView);
      if (tvValue == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root must be a LinearLayout for the cast.
      return new KItemTeamRankBinding((LinearLayout) rootView, ivTeamLogo, tvAvg, tvRank, tvTeamName,
          tvValue);
    }
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
