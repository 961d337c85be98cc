/*
 * Builds the reset password screen from layout activity_reset_password. The screen has phone, code
 * and new password EditTexts, a get-code TextView, a reset TextView, a country TextView, four
 * ImageViews, the title bar and two plain View dividers, under a LinearLayout root. inflate
 * creates the tree and calls bind. bind resolves thirteen ids in field order and only constructs
 * the holder once every one is found; otherwise the first missing id's resource name goes into the
 * error message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * View binding for layout <code>activity_reset_password.xml</code>.
 */
public final class KActivityResetPasswordBinding implements RootHolder {
  /**
   * Outer view; bind casts the root it is given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Held as a TextView, so bind's cast accepts a TextView or any subclass at btnReset.
   */
  @NonNull
  public final TextView btnReset;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCodeShield;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView ivResetLock;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvResetCountry;

  /**
   * Typed as plain View; bind applies no cast, so any view type at this id is accepted.
   */
  @NonNull
  public final View vCodeDivider;

  @NonNull
  public final View vResetPhoneDivider;

  /**
   * Assigns all fourteen references directly; bind has already checked each child for null.
   */
  public KActivityResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReset,
      @NonNull EditText etCode, @NonNull EditText etNewPassword, @NonNull EditText etPhone,
      @NonNull ImageView ivBack, @NonNull ImageView ivCodeShield, @NonNull ImageView ivEye,
      @NonNull ImageView ivResetLock, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView tvGetCode, @NonNull TextView tvResetCountry, @NonNull View vCodeDivider,
      @NonNull View vResetPhoneDivider) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.etCode = etCode;
    this.etNewPassword = etNewPassword;
    this.etPhone = etPhone;
    this.ivBack = ivBack;
    this.ivCodeShield = ivCodeShield;
    this.ivEye = ivEye;
    this.ivResetLock = ivResetLock;
    this.titleLayout = titleLayout;
    this.tvGetCode = tvGetCode;
    this.tvResetCountry = tvResetCountry;
    this.vCodeDivider = vCodeDivider;
    this.vResetPhoneDivider = vResetPhoneDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToParent false so the returned view is this layout's root, which bind requires.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    // Needs a non-null parent whenever the flag is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityResetPasswordBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path names the view whose lookup failed.
    int id;
    // Labeled block: any null result breaks out to the lines after it and no binding is created.
    missingId: {
      // Lookups follow field order, so if several views are absent, btnReset is reported before
      // any later ones.
      id = R.id.btnReset;
      TextView btnReset = (TextView) CharLogger.findRequiredView(R.id.btnReset, rootView);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = (EditText) CharLogger.findRequiredView(R.id.etCode, rootView);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = (EditText) CharLogger.findRequiredView(R.id.etNewPassword, rootView);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = (EditText) CharLogger.findRequiredView(R.id.etPhone, rootView);
      if (etPhone == null) {
        break missingId;
      }

      // The back icon is found by iv_back while the field is named ivBack.
      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findRequiredView(R.id.iv_back, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCodeShield;
      ImageView ivCodeShield = (ImageView) CharLogger.findRequiredView(R.id.ivCodeShield, rootView);
      if (ivCodeShield == null) {
        break missingId;
      }

      id = R.id.ivEye;
      ImageView ivEye = (ImageView) CharLogger.findRequiredView(R.id.ivEye, rootView);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.ivResetLock;
      ImageView ivResetLock = (ImageView) CharLogger.findRequiredView(R.id.ivResetLock, rootView);
      if (ivResetLock == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      TextView tvGetCode = (TextView) CharLogger.findRequiredView(R.id.tvGetCode, rootView);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tvResetCountry;
      TextView tvResetCountry = (TextView) CharLogger.findRequiredView(R.id.tvResetCountry, rootView);
      if (tvResetCountry == null) {
        break missingId;
      }

      id = R.id.vCodeDivider;
      // No cast here, so this step can only fail by the view being absent, not by being the wrong
      // type.
      View vCodeDivider = CharLogger.findRequiredView(R.id.vCodeDivider, rootView);
      if (vCodeDivider == null) {
        break missingId;
      }

      // Last check; passing it means all thirteen child views were found.
      id = R.id.vResetPhoneDivider;
      View vResetPhoneDivider = CharLogger.findRequiredView(R.id.vResetPhoneDivider, rootView);
      if (vResetPhoneDivider == null) {
        break missingId;
      }

      // Casts the root to LinearLayout and hands the views over in constructor parameter order.
      return new KActivityResetPasswordBinding((LinearLayout) rootView, btnReset, etCode,
          etNewPassword, etPhone, ivBack, ivCodeShield, ivEye, ivResetLock, titleLayout,
          tvGetCode, tvResetCountry, vCodeDivider, vResetPhoneDivider);
    }
    // Maps the int id to its package:type/entry resource name, so a missing divider gives a
    // message ending in id/vResetPhoneDivider.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with that resource name.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
