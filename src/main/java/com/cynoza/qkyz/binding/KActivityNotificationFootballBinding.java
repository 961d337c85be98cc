/*
 * Builds the football notification settings screen from layout activity_notification_football and
 * holds its views. inflate creates the view tree and passes its root to bind. bind can also be
 * called on a tree that is already inflated. bind looks up the back icon, the content group, seven
 * SwitchCompat toggles and the title bar by id, then wraps them with the LinearLayout root in one
 * holder of public final fields. getRoot exposes that root through RootHolder.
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

/**
 * View binding for layout <code>activity_notification_football.xml</code>.
 */
public final class KActivityNotificationFootballBinding implements RootHolder {
  /**
   * Top of the inflated tree; bind casts the root it is given to LinearLayout, so the layout's
   * outermost element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutContentGroup;

  @NonNull
  public final SwitchCompat swCorner;

  @NonNull
  public final SwitchCompat swEnd;

  @NonNull
  public final SwitchCompat swFollowMatch;

  @NonNull
  public final SwitchCompat swGoal;

  @NonNull
  public final SwitchCompat swRed;

  @NonNull
  public final SwitchCompat swStart;

  @NonNull
  public final SwitchCompat swYellow;

  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * Stores the views exactly as passed and does no lookup or checking of its own; bind is the path
   * that confirms each view exists before calling it.
   */
  public KActivityNotificationFootballBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack, @NonNull LinearLayout layoutContentGroup,
      @NonNull SwitchCompat swCorner, @NonNull SwitchCompat swEnd,
      @NonNull SwitchCompat swFollowMatch, @NonNull SwitchCompat swGoal,
      @NonNull SwitchCompat swRed, @NonNull SwitchCompat swStart, @NonNull SwitchCompat swYellow,
      @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutContentGroup = layoutContentGroup;
    this.swCorner = swCorner;
    this.swEnd = swEnd;
    this.swFollowMatch = swFollowMatch;
    this.swGoal = swGoal;
    this.swRed = swRed;
    this.swStart = swStart;
    this.swYellow = swYellow;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityNotificationFootballBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach flag, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityNotificationFootballBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching. The parent, if given, only supplies
    // layout params. The explicit addView below does the attaching, so bind still receives the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_notification_football, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityNotificationFootballBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after any break it names the view that was not
    // found.
    int id;
    // Labeled block: any failed lookup breaks straight to the error path after it and skips
    // construction. Lookups run in field order, so the first missing id is the one reported.
    missingId: {
      // id is set before each lookup; doing it after would report the previous view's id. The cast
      // expects an ImageView at iv_back and throws ClassCastException for any other type.
      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findRequiredView(R.id.iv_back, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutContentGroup;
      LinearLayout layoutContentGroup = (LinearLayout) CharLogger.findRequiredView(R.id.layoutContentGroup, rootView);
      if (layoutContentGroup == null) {
        break missingId;
      }

      id = R.id.swCorner;
      SwitchCompat swCorner = (SwitchCompat) CharLogger.findRequiredView(R.id.swCorner, rootView);
      if (swCorner == null) {
        break missingId;
      }

      id = R.id.swEnd;
      SwitchCompat swEnd = (SwitchCompat) CharLogger.findRequiredView(R.id.swEnd, rootView);
      if (swEnd == null) {
        break missingId;
      }

      id = R.id.swFollowMatch;
      SwitchCompat swFollowMatch = (SwitchCompat) CharLogger.findRequiredView(R.id.swFollowMatch, rootView);
      if (swFollowMatch == null) {
        break missingId;
      }

      id = R.id.swGoal;
      SwitchCompat swGoal = (SwitchCompat) CharLogger.findRequiredView(R.id.swGoal, rootView);
      if (swGoal == null) {
        break missingId;
      }

      id = R.id.swRed;
      SwitchCompat swRed = (SwitchCompat) CharLogger.findRequiredView(R.id.swRed, rootView);
      if (swRed == null) {
        break missingId;
      }

      id = R.id.swStart;
      SwitchCompat swStart = (SwitchCompat) CharLogger.findRequiredView(R.id.swStart, rootView);
      if (swStart == null) {
        break missingId;
      }

      id = R.id.swYellow;
      SwitchCompat swYellow = (SwitchCompat) CharLogger.findRequiredView(R.id.swYellow, rootView);
      if (swYellow == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new KActivityNotificationFootballBinding((LinearLayout) rootView, ivBack,
          layoutContentGroup, swCorner, swEnd, swFollowMatch, swGoal, swRed, swStart, swYellow,
          titleLayout);
    }
    // Turns the int id into its resource name in package:type/entry form, so a missing swGoal
    // gives a message ending in id/swGoal.
    String missingId = rootView.getResources().getResourceName(id);
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
