/*
 * Gives typed access to ten child views of the item_bracket_card layout under a ConstraintLayout
 * root. inflate builds the tree and hands its root to bind, which checks the children one by one
 * in declaration order and reports the first absent id by resource name. Otherwise bind builds an
 * instance whose final fields keep those references, and getRoot exposes the root for RootHolder.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemBracketCardBinding implements RootHolder {
  public final ConstraintLayout rootView;

  /**
   * A Guideline is itself a View in the tree, so bind requires it like any visible child, and
   * removing it from the layout makes binding fail.
   */
  public final Guideline guidelineCenter;

  /**
   * Logos and names come in pairs numbered 1 and 2, and so do tvTbd1 and tvTbd2. bind checks each
   * 1 before its matching 2.
   */
  public final AppCompatImageView ivLogo1;

  public final AppCompatImageView ivLogo2;

  public final LinearLayout layoutScore;

  public final TextView tvDetail;

  public final TextView tvName1;

  public final TextView tvName2;

  public final TextView tvScore;

  public final TextView tvTbd1;

  public final TextView tvTbd2;

  /**
   * Copies each reference unchecked; the arguments must match the order in which bind passes them.
   */
  public KItemBracketCardBinding(ConstraintLayout rootView,
      Guideline guidelineCenter, AppCompatImageView ivLogo1,
      AppCompatImageView ivLogo2, LinearLayout layoutScore,
      TextView tvDetail, TextView tvName1, TextView tvName2,
      TextView tvScore, TextView tvTbd1, TextView tvTbd2) {
    this.rootView = rootView;
    this.guidelineCenter = guidelineCenter;
    this.ivLogo1 = ivLogo1;
    this.ivLogo2 = ivLogo2;
    this.layoutScore = layoutScore;
    this.tvDetail = tvDetail;
    this.tvName1 = tvName1;
    this.tvName2 = tvName2;
    this.tvScore = tvScore;
    this.tvTbd1 = tvTbd1;
    this.tvTbd2 = tvTbd2;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KItemBracketCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemBracketCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies LayoutParams. The manual addView afterwards
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_bracket_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemBracketCardBinding bind(View rootView) {
    int id;
    // Setting id before each lookup means a break leaves the first missing view in id. With
    // ivLogo1 present but ivLogo2 absent, the message names ivLogo2 and none of the later views
    // are looked up.
    missingId: {
      // The resource id is guideline_center while the field is guidelineCenter, so the layout id
      // must keep the underscore form.
      id = R.id.guideline_center;
      Guideline guidelineCenter = (Guideline) CharLogger.findChildViewById(id, rootView);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.ivLogo1;
      AppCompatImageView ivLogo1 = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
      if (ivLogo1 == null) {
        break missingId;
      }

      id = R.id.ivLogo2;
      AppCompatImageView ivLogo2 = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
      if (ivLogo2 == null) {
        break missingId;
      }

      id = R.id.layoutScore;
      LinearLayout layoutScore = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutScore == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvName1;
      TextView tvName1 = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvName1 == null) {
        break missingId;
      }

      id = R.id.tvName2;
      TextView tvName2 = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvName2 == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tvTbd1;
      TextView tvTbd1 = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvTbd1 == null) {
        break missingId;
      }

      id = R.id.tvTbd2;
      TextView tvTbd2 = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvTbd2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all ten children are found, so a missing
      // child is reported before a wrong root type.
      return new KItemBracketCardBinding((ConstraintLayout) rootView, guidelineCenter, ivLogo1,
          ivLogo2, layoutScore, tvDetail, tvName1, tvName2, tvScore, tvTbd1, tvTbd2);
    }
    // Builds the message from the resource name of the failing id. If the helper returns, null
    // comes back rather than a partial binding.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
