/*
 * Binds the views of the activity_mine_setting layout to typed final fields, so callers reach them
 * without repeated lookups. A caller either lets inflate build the view tree, which hands the root
 * to bind, or calls bind on a tree it already holds. bind looks up all sixteen child views by id
 * in a fixed order. It builds the holder only when every one is found. Otherwise it builds a
 * message naming the first absent id and passes it to ExceptionThrower.throwNullPointer.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;
import com.dorvetor.tybase.view.SettingItemView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityMineSettingBinding implements RootHolder {
  /**
   * Filled by casting the view given to bind to LinearLayout, so a layout whose root is another
   * type fails there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingItemView itemAccountPwd;

  @NonNull
  public final SettingItemView itemAppearance;

  @NonNull
  public final SettingItemView itemCancelAccount;

  /**
   * Unlike the other item fields this is a ConstraintLayout, not a SettingItemView, and bind casts
   * to that type, so changing the element in the layout means changing both the field and the
   * cast.
   */
  @NonNull
  public final ConstraintLayout itemFloatPlaySetting;

  @NonNull
  public final SettingItemView itemNotificationSetting;

  @NonNull
  public final SettingItemView itemVersion;

  @NonNull
  public final SettingItemView itemYouthMode;

  /**
   * Filled from the id iv_back rather than ivBack, so renaming that id in the layout must be
   * mirrored in bind.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SwitchCompat swFloatPlay;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvFloatPlayHint;

  @NonNull
  public final TextView tvFloatPlayTitle;

  @NonNull
  public final TextView tvLogout;

  /**
   * The three divider fields are plain View, so bind stores whatever view carries each id without
   * a cast.
   */
  @NonNull
  public final View vAccountPwdDivider;

  @NonNull
  public final View vYouthModeBottomDivider;

  @NonNull
  public final View vYouthModeTopDivider;

  /**
   * Only stores references and does no lookup or null check itself, so the NonNull promises hold
   * only for instances built by bind or by a caller that has resolved every view.
   */
  public KActivityMineSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView itemAccountPwd, @NonNull SettingItemView itemAppearance,
      @NonNull SettingItemView itemCancelAccount,
      @NonNull ConstraintLayout itemFloatPlaySetting,
      @NonNull SettingItemView itemNotificationSetting, @NonNull SettingItemView itemVersion,
      @NonNull SettingItemView itemYouthMode, @NonNull ImageView ivBack,
      @NonNull SwitchCompat swFloatPlay, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView tvFloatPlayHint, @NonNull TextView tvFloatPlayTitle,
      @NonNull TextView tvLogout, @NonNull View vAccountPwdDivider,
      @NonNull View vYouthModeBottomDivider, @NonNull View vYouthModeTopDivider) {
    this.rootView = rootView;
    this.itemAccountPwd = itemAccountPwd;
    this.itemAppearance = itemAppearance;
    this.itemCancelAccount = itemCancelAccount;
    this.itemFloatPlaySetting = itemFloatPlaySetting;
    this.itemNotificationSetting = itemNotificationSetting;
    this.itemVersion = itemVersion;
    this.itemYouthMode = itemYouthMode;
    this.ivBack = ivBack;
    this.swFloatPlay = swFloatPlay;
    this.titleLayout = titleLayout;
    this.tvFloatPlayHint = tvFloatPlayHint;
    this.tvFloatPlayTitle = tvFloatPlayTitle;
    this.tvLogout = tvLogout;
    this.vAccountPwdDivider = vAccountPwdDivider;
    this.vYouthModeBottomDivider = vYouthModeBottomDivider;
    this.vYouthModeTopDivider = vYouthModeTopDivider;
  }

  /**
   * Overrides the RootHolder method with the narrower LinearLayout return type, so holders of this
   * class get the concrete root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityMineSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-built layout params and is attached nowhere; placing
    // it is the caller's job.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityMineSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root, not parent;
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_mine_setting, parent, false);
    // Adding by hand keeps the returned view the layout root in both cases; parent must be
    // non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityMineSettingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break the message names the view that was
    // not found.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the constructor. Lookups run in
    // declaration order, so if itemAccountPwd and itemAppearance are found but itemCancelAccount
    // is not, id holds R.id.itemCancelAccount and only that id is reported, even if later views
    // are also absent.
    missingId: {
      id = R.id.itemAccountPwd;
      // The cast assumes the view with this id is a SettingItemView; a type mismatch in the layout
      // surfaces here as a ClassCastException rather than as the missing-view message.
      SettingItemView itemAccountPwd = (SettingItemView) CharLogger.findChildView(R.id.itemAccountPwd, rootView);
      if (itemAccountPwd == null) {
        break missingId;
      }

      id = R.id.itemAppearance;
      SettingItemView itemAppearance = (SettingItemView) CharLogger.findChildView(R.id.itemAppearance, rootView);
      if (itemAppearance == null) {
        break missingId;
      }

      id = R.id.itemCancelAccount;
      SettingItemView itemCancelAccount = (SettingItemView) CharLogger.findChildView(R.id.itemCancelAccount, rootView);
      if (itemCancelAccount == null) {
        break missingId;
      }

      id = R.id.itemFloatPlaySetting;
      ConstraintLayout itemFloatPlaySetting = (ConstraintLayout) CharLogger.findChildView(R.id.itemFloatPlaySetting, rootView);
      if (itemFloatPlaySetting == null) {
        break missingId;
      }

      id = R.id.itemNotificationSetting;
      SettingItemView itemNotificationSetting = (SettingItemView) CharLogger.findChildView(R.id.itemNotificationSetting, rootView);
      if (itemNotificationSetting == null) {
        break missingId;
      }

      id = R.id.itemVersion;
      SettingItemView itemVersion = (SettingItemView) CharLogger.findChildView(R.id.itemVersion, rootView);
      if (itemVersion == null) {
        break missingId;
      }

      id = R.id.itemYouthMode;
      SettingItemView itemYouthMode = (SettingItemView) CharLogger.findChildView(R.id.itemYouthMode, rootView);
      if (itemYouthMode == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findChildView(R.id.iv_back, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.swFloatPlay;
      SwitchCompat swFloatPlay = (SwitchCompat) CharLogger.findChildView(R.id.swFloatPlay, rootView);
      if (swFloatPlay == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvFloatPlayHint;
      TextView tvFloatPlayHint = (TextView) CharLogger.findChildView(R.id.tvFloatPlayHint, rootView);
      if (tvFloatPlayHint == null) {
        break missingId;
      }

      id = R.id.tvFloatPlayTitle;
      TextView tvFloatPlayTitle = (TextView) CharLogger.findChildView(R.id.tvFloatPlayTitle, rootView);
      if (tvFloatPlayTitle == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView tvLogout = (TextView) CharLogger.findChildView(R.id.tvLogout, rootView);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.vAccountPwdDivider;
      View vAccountPwdDivider = CharLogger.findChildView(R.id.vAccountPwdDivider, rootView);
      if (vAccountPwdDivider == null) {
        break missingId;
      }

      id = R.id.vYouthModeBottomDivider;
      View vYouthModeBottomDivider = CharLogger.findChildView(R.id.vYouthModeBottomDivider, rootView);
      if (vYouthModeBottomDivider == null) {
        break missingId;
      }

      id = R.id.vYouthModeTopDivider;
      View vYouthModeTopDivider = CharLogger.findChildView(R.id.vYouthModeTopDivider, rootView);
      if (vYouthModeTopDivider == null) {
        break missingId;
      }

      return new KActivityMineSettingBinding((LinearLayout) rootView, itemAccountPwd,
          itemAppearance, itemCancelAccount, itemFloatPlaySetting, itemNotificationSetting,
          itemVersion, itemYouthMode, ivBack, swFloatPlay, titleLayout, tvFloatPlayHint,
          tvFloatPlayTitle, tvLogout, vAccountPwdDivider, vYouthModeBottomDivider,
          vYouthModeTopDivider);
    }
    // getResourceName turns the int id into its full name of the form package:id/entry, so the
    // case above yields a message ending in id/itemCancelAccount.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    // Runs only if throwNullPointer returns normally.
    return null;
  }
}
