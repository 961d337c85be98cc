/*
 * Binds the activity_notification_basketball layout's seven child views to typed final fields
 * under a LinearLayout root. There are four SwitchCompat toggles, a content LinearLayout, a back
 * icon and a title layout. inflate builds the tree without attaching it through the inflater, then
 * calls bind. bind resolves each id in a fixed order and constructs the holder only when all are
 * found. Otherwise it hands a message naming the first missing id to
 * ExceptionThrower.throwNullPointer.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityNotificationBasketballBinding implements RootHolder {
  /**
   * The root is a LinearLayout, and layoutContentGroup below is a separate LinearLayout found by
   * id inside it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutContentGroup;

  /**
   * The four switch fields share the SwitchCompat type, and the constructor takes them in the
   * order swEnd, swFollowMatch, swStart, swTimeout, so swapping two arguments would still compile.
   */
  @NonNull
  public final SwitchCompat swEnd;

  @NonNull
  public final SwitchCompat swFollowMatch;

  @NonNull
  public final SwitchCompat swStart;

  @NonNull
  public final SwitchCompat swTimeout;

  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * Stores the references as passed with no checks; the NonNull promises rely on bind having
   * resolved every view first.
   */
  public KActivityNotificationBasketballBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack, @NonNull LinearLayout layoutContentGroup,
      @NonNull SwitchCompat swEnd, @NonNull SwitchCompat swFollowMatch,
      @NonNull SwitchCompat swStart, @NonNull SwitchCompat swTimeout,
      @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutContentGroup = layoutContentGroup;
    this.swEnd = swEnd;
    this.swFollowMatch = swFollowMatch;
    this.swStart = swStart;
    this.swTimeout = swTimeout;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityNotificationBasketballBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityNotificationBasketballBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back; the addView below then needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_notification_basketball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityNotificationBasketballBinding bind(@NonNull View rootView) {
    int id;
    // Lookups break out of this block on the first null. If the back icon, layoutContentGroup and
    // swEnd resolve but swFollowMatch does not, id is R.id.swFollowMatch on exit, and swStart and
    // swTimeout are never looked up.
    missingId: {
      id = R.id.iv_back;
      // The id here is iv_back, not ivBack, so the layout must use that name.
      ImageView ivBack = (ImageView) CharLogger.findChildView(R.id.iv_back, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutContentGroup;
      LinearLayout layoutContentGroup = (LinearLayout) CharLogger.findChildView(R.id.layoutContentGroup, rootView);
      if (layoutContentGroup == null) {
        break missingId;
      }

      id = R.id.swEnd;
      SwitchCompat swEnd = (SwitchCompat) CharLogger.findChildView(R.id.swEnd, rootView);
      if (swEnd == null) {
        break missingId;
      }

      id = R.id.swFollowMatch;
      SwitchCompat swFollowMatch = (SwitchCompat) CharLogger.findChildView(R.id.swFollowMatch, rootView);
      if (swFollowMatch == null) {
        break missingId;
      }

      id = R.id.swStart;
      SwitchCompat swStart = (SwitchCompat) CharLogger.findChildView(R.id.swStart, rootView);
      if (swStart == null) {
        break missingId;
      }

      id = R.id.swTimeout;
      SwitchCompat swTimeout = (SwitchCompat) CharLogger.findChildView(R.id.swTimeout, rootView);
      if (swTimeout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new KActivityNotificationBasketballBinding((LinearLayout) rootView, ivBack,
          layoutContentGroup, swEnd, swFollowMatch, swStart, swTimeout, titleLayout);
    }
    // getResourceName expands the failing id into its package:id/entry name for the message.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
