/*
 * Binds the four child views of item_bracket_series_game to final fields under a ConstraintLayout
 * root. inflate creates the tree and calls bind, which finds ivArrow, tvGameDate, tvTeam1Score and
 * tvTeam2Score in that order. bind stops at the first absent view and reports its resource name,
 * and constructs the binding only when all four are present.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemBracketSeriesGameBinding implements RootHolder {
  public final ConstraintLayout rootView;

  public final AppCompatImageView ivArrow;

  public final TextView tvGameDate;

  public final TextView tvTeam1Score;

  public final TextView tvTeam2Score;

  /**
   * Assigns each view without checks; bind supplies them in this parameter order.
   */
  public KItemBracketSeriesGameBinding(ConstraintLayout rootView,
      AppCompatImageView ivArrow, TextView tvGameDate,
      TextView tvTeam1Score, TextView tvTeam2Score) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvGameDate = tvGameDate;
    this.tvTeam1Score = tvTeam1Score;
    this.tvTeam2Score = tvTeam2Score;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KItemBracketSeriesGameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemBracketSeriesGameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here. When attachToParent is true the root is added
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_bracket_series_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemBracketSeriesGameBinding bind(View rootView) {
    int id;
    // id is updated before each lookup so that leaving the block on a null result keeps the
    // missing view's id. If tvGameDate is absent, the message names it and neither score view is
    // looked up.
    missingId: {
      id = R.id.ivArrow;
      AppCompatImageView ivArrow = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tvGameDate;
      TextView tvGameDate = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvGameDate == null) {
        break missingId;
      }

      id = R.id.tvTeam1Score;
      TextView tvTeam1Score = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvTeam1Score == null) {
        break missingId;
      }

      id = R.id.tvTeam2Score;
      TextView tvTeam2Score = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvTeam2Score == null) {
        break missingId;
      }

      return new KItemBracketSeriesGameBinding((ConstraintLayout) rootView, ivArrow, tvGameDate,
          tvTeam1Score, tvTeam2Score);
    }
    // The message uses the full resource name of id. Should the helper return, bind returns null
    // instead of a binding.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
