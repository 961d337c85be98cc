/*
 * Builds the notification settings screen from layout activity_notification_setting. bind resolves
 * ten views by id. These are two SettingItemView rows (itemBasketballNotify, itemFootballNotify);
 * the itemMessageNotification ConstraintLayout with its title, state and description TextViews;
 * the back icon; the layoutNotificationExample group; and the title bar. It stores them with the
 * LinearLayout root as public final fields. inflate creates the tree and delegates to bind. If any
 * required view is absent, no holder is built and the missing id's resource name goes into the
 * error message.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;
import com.dorvetor.tybase.view.SettingItemView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * View binding for layout <code>activity_notification_setting.xml</code>.
 */
public final class KActivityNotificationSettingBinding implements RootHolder {
  /**
   * Root of the screen; bind casts the given root to LinearLayout, so a layout with another outer
   * type fails there.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * SettingItemView comes from com.dorvetor.tybase.view; bind casts whatever sits at this id to
   * that class.
   */
  @NonNull
  public final SettingItemView itemBasketballNotify;

  @NonNull
  public final SettingItemView itemFootballNotify;

  /**
   * Kept as a ConstraintLayout container, separate from the three TextViews inside the same
   * message block.
   */
  @NonNull
  public final ConstraintLayout itemMessageNotification;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutNotificationExample;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvMessageDesc;

  @NonNull
  public final TextView tvMessageState;

  @NonNull
  public final TextView tvMessageTitle;

  /**
   * Only assigns fields; none of the views are checked here, which is why bind checks each one for
   * null before calling this.
   */
  public KActivityNotificationSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView itemBasketballNotify,
      @NonNull SettingItemView itemFootballNotify,
      @NonNull ConstraintLayout itemMessageNotification, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutNotificationExample, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView tvMessageDesc, @NonNull TextView tvMessageState,
      @NonNull TextView tvMessageTitle) {
    this.rootView = rootView;
    this.itemBasketballNotify = itemBasketballNotify;
    this.itemFootballNotify = itemFootballNotify;
    this.itemMessageNotification = itemMessageNotification;
    this.ivBack = ivBack;
    this.layoutNotificationExample = layoutNotificationExample;
    this.titleLayout = titleLayout;
    this.tvMessageDesc = tvMessageDesc;
    this.tvMessageState = tvMessageState;
    this.tvMessageTitle = tvMessageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false here, so bind always gets the layout's root; the parent is only
    // used for layout params.
    View root = inflater.inflate(R.layout.activity_notification_setting, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityNotificationSettingBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up so the error path can name it.
    int id;
    // Each failed lookup breaks out of this block to the error lines below; nothing is constructed
    // in that case.
    missingId: {
      // Order of lookups decides which missing view is reported when several are absent; here the
      // basketball row is checked first.
      id = R.id.itemBasketballNotify;
      SettingItemView itemBasketballNotify = (SettingItemView) CharLogger.findRequiredView(R.id.itemBasketballNotify, rootView);
      if (itemBasketballNotify == null) {
        break missingId;
      }

      id = R.id.itemFootballNotify;
      SettingItemView itemFootballNotify = (SettingItemView) CharLogger.findRequiredView(R.id.itemFootballNotify, rootView);
      if (itemFootballNotify == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout at this id; any other view type throws
      // ClassCastException.
      id = R.id.itemMessageNotification;
      ConstraintLayout itemMessageNotification = (ConstraintLayout) CharLogger.findRequiredView(R.id.itemMessageNotification, rootView);
      if (itemMessageNotification == null) {
        break missingId;
      }

      // Looks up the back icon by iv_back, the same id the football binding uses.
      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findRequiredView(R.id.iv_back, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutNotificationExample;
      LinearLayout layoutNotificationExample = (LinearLayout) CharLogger.findRequiredView(R.id.layoutNotificationExample, rootView);
      if (layoutNotificationExample == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvMessageDesc;
      TextView tvMessageDesc = (TextView) CharLogger.findRequiredView(R.id.tvMessageDesc, rootView);
      if (tvMessageDesc == null) {
        break missingId;
      }

      id = R.id.tvMessageState;
      TextView tvMessageState = (TextView) CharLogger.findRequiredView(R.id.tvMessageState, rootView);
      if (tvMessageState == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, every one of the nine child views is non-null.
      id = R.id.tvMessageTitle;
      TextView tvMessageTitle = (TextView) CharLogger.findRequiredView(R.id.tvMessageTitle, rootView);
      if (tvMessageTitle == null) {
        break missingId;
      }

      // Casts the root to LinearLayout and hands over all views in constructor parameter order.
      return new KActivityNotificationSettingBinding((LinearLayout) rootView, itemBasketballNotify,
          itemFootballNotify, itemMessageNotification, ivBack, layoutNotificationExample,
          titleLayout, tvMessageDesc, tvMessageState, tvMessageTitle);
    }
    // Resolves the failing id to its package:type/entry name so the message names the view, not a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
