/*
 * Inflates the youth-mode layout and keeps its LinearLayout root and seven child views, including
 * two PIN inputs, as final fields. The inflate overloads call bind, which checks the seven IDs in
 * a fixed order and builds the object once none is null. A null lookup ends the search and passes
 * the resource name of that ID to ExceptionThrower.throwNullPointer.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KActivityYouthModeBinding implements RootHolder {
  public final LinearLayout rootView;

  /**
   * Two separate EditText views; bind resolves them from distinct IDs, etGuardianPin first.
   */
  public final EditText etGuardianPin;

  public final EditText etGuardianPinConfirm;

  /**
   * Resolved from R.id.iv_back, the same snake-case ID the team-detail binding uses.
   */
  public final ImageView ivBack;

  public final ConstraintLayout titleLayout;

  public final TextView tvAction;

  public final TextView tvState;

  public final TextView tvStateDesc;

  public KActivityYouthModeBinding(LinearLayout rootView,
      EditText etGuardianPin, EditText etGuardianPinConfirm,
      ImageView ivBack, ConstraintLayout titleLayout, TextView tvAction,
      TextView tvState, TextView tvStateDesc) {
    this.rootView = rootView;
    this.etGuardianPin = etGuardianPin;
    this.etGuardianPinConfirm = etGuardianPinConfirm;
    this.ivBack = ivBack;
    this.titleLayout = titleLayout;
    this.tvAction = tvAction;
    this.tvState = tvState;
    this.tvStateDesc = tvStateDesc;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, no LayoutParams come from the root's layout_* attributes and the view stays
   * detached.
   */
  public static KActivityYouthModeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KActivityYouthModeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root; bind then resolves
    // children under it.
    View root = inflater.inflate(R.layout.activity_youth_mode, parent, false);
    // A true flag with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KActivityYouthModeBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Because of the lookup order, a missing etGuardianPin is reported even if later views are
    // also missing.
    missingId: {
      id = R.id.etGuardianPin;
      EditText etGuardianPin = (EditText) CharLogger.findView(id, rootView);
      if (etGuardianPin == null) {
        break missingId;
      }

      id = R.id.etGuardianPinConfirm;
      EditText etGuardianPinConfirm = (EditText) CharLogger.findView(id, rootView);
      if (etGuardianPinConfirm == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findView(id, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findView(id, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = (TextView) CharLogger.findView(id, rootView);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = (TextView) CharLogger.findView(id, rootView);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvStateDesc;
      TextView tvStateDesc = (TextView) CharLogger.findView(id, rootView);
      if (tvStateDesc == null) {
        break missingId;
      }

      // Reached after all seven checks pass; a root that is not a LinearLayout fails here with a
      // ClassCastException.
      return new KActivityYouthModeBinding((LinearLayout) rootView, etGuardianPin,
          etGuardianPinConfirm, ivBack, titleLayout, tvAction, tvState, tvStateDesc);
    }
    // The reported name uses the package:type/entry form of the ID left in id.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
    return null;
  }
}
