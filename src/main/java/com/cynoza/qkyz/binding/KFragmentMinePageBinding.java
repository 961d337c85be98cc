/*
 * Inflates R.layout.fragment_mine_page and holds typed references to its views, including a
 * UserLevelBadgeView and a bare View. inflate builds the tree and hands the root to bind. bind
 * looks up every child by id and builds the binding only if all are found. Otherwise it reports
 * the first missing id by resource name. Fields are final and set once by the constructor, and
 * getRoot returns the scrolling root.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.common.UserLevelBadgeView;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * Fulfils RootHolder, and its getRoot narrows the return type to NestedScrollView.
 */
public final class KFragmentMinePageBinding implements RootHolder {
  /**
   * bind casts the received root to NestedScrollView, so the layout's top element must be of that
   * type.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final LinearLayout itemAbout;

  @NonNull
  public final LinearLayout itemCancelAccount;

  @NonNull
  public final LinearLayout itemCheckUpdate;

  @NonNull
  public final LinearLayout itemFeedback;

  @NonNull
  public final LinearLayout itemMyMessage;

  @NonNull
  public final LinearLayout itemMyReservation;

  @NonNull
  public final LinearLayout itemNotification;

  @NonNull
  public final TextView itemProfileEdit;

  @NonNull
  public final LinearLayout itemSetting;

  @NonNull
  public final LinearLayout itemYouthMode;

  @NonNull
  public final AppCompatImageView ivHead;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout layoutProfile;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvDesc;

  /**
   * Typed as UserLevelBadgeView, so the view under R.id.tvLevel is handed out as that class.
   */
  @NonNull
  public final UserLevelBadgeView tvLevel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUpdateVersion;

  /**
   * Held as a plain View, so bind only needs some view with this id to exist, whatever its class.
   */
  @NonNull
  public final View viewMineTitleMark;

  /**
   * Assigns references without lookup or checks. NonNull here is an annotation only and is not
   * enforced at run time.
   */
  public KFragmentMinePageBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout itemAbout, @NonNull LinearLayout itemCancelAccount,
      @NonNull LinearLayout itemCheckUpdate, @NonNull LinearLayout itemFeedback,
      @NonNull LinearLayout itemMyMessage, @NonNull LinearLayout itemMyReservation,
      @NonNull LinearLayout itemNotification, @NonNull TextView itemProfileEdit,
      @NonNull LinearLayout itemSetting, @NonNull LinearLayout itemYouthMode,
      @NonNull AppCompatImageView ivHead, @NonNull ImageView ivSetting,
      @NonNull LinearLayout layoutProfile, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView tvDesc, @NonNull UserLevelBadgeView tvLevel, @NonNull TextView tvName,
      @NonNull TextView tvUpdateVersion, @NonNull View viewMineTitleMark) {
    this.rootView = rootView;
    this.itemAbout = itemAbout;
    this.itemCancelAccount = itemCancelAccount;
    this.itemCheckUpdate = itemCheckUpdate;
    this.itemFeedback = itemFeedback;
    this.itemMyMessage = itemMyMessage;
    this.itemMyReservation = itemMyReservation;
    this.itemNotification = itemNotification;
    this.itemProfileEdit = itemProfileEdit;
    this.itemSetting = itemSetting;
    this.itemYouthMode = itemYouthMode;
    this.ivHead = ivHead;
    this.ivSetting = ivSetting;
    this.layoutProfile = layoutProfile;
    this.titleLayout = titleLayout;
    this.tvDesc = tvDesc;
    this.tvLevel = tvLevel;
    this.tvName = tvName;
    this.tvUpdateVersion = tvUpdateVersion;
    this.viewMineTitleMark = viewMineTitleMark;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentMinePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root stays detached and its XML layout
    // params are not applied yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentMinePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root get layout params that parent
    // understands, while the returned view is the layout root itself.
    View root = inflater.inflate(R.layout.fragment_mine_page, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentMinePageBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing id survives the break for the error message.
    int id;
    // Runs 19 lookups in field order, and each null breaks straight to the error path. If
    // itemAbout and itemCancelAccount are found but itemCheckUpdate is not, id ends as
    // R.id.itemCheckUpdate and the other 16 lookups are skipped.
    missingId: {
      id = R.id.itemAbout;
      LinearLayout itemAbout = CharLogger.findView(id, rootView);
      if (itemAbout == null) {
        break missingId;
      }

      id = R.id.itemCancelAccount;
      LinearLayout itemCancelAccount = CharLogger.findView(id, rootView);
      if (itemCancelAccount == null) {
        break missingId;
      }

      id = R.id.itemCheckUpdate;
      LinearLayout itemCheckUpdate = CharLogger.findView(id, rootView);
      if (itemCheckUpdate == null) {
        break missingId;
      }

      id = R.id.itemFeedback;
      LinearLayout itemFeedback = CharLogger.findView(id, rootView);
      if (itemFeedback == null) {
        break missingId;
      }

      id = R.id.itemMyMessage;
      LinearLayout itemMyMessage = CharLogger.findView(id, rootView);
      if (itemMyMessage == null) {
        break missingId;
      }

      id = R.id.itemMyReservation;
      LinearLayout itemMyReservation = CharLogger.findView(id, rootView);
      if (itemMyReservation == null) {
        break missingId;
      }

      id = R.id.itemNotification;
      LinearLayout itemNotification = CharLogger.findView(id, rootView);
      if (itemNotification == null) {
        break missingId;
      }

      id = R.id.itemProfileEdit;
      TextView itemProfileEdit = CharLogger.findView(id, rootView);
      if (itemProfileEdit == null) {
        break missingId;
      }

      id = R.id.itemSetting;
      LinearLayout itemSetting = CharLogger.findView(id, rootView);
      if (itemSetting == null) {
        break missingId;
      }

      id = R.id.itemYouthMode;
      LinearLayout itemYouthMode = CharLogger.findView(id, rootView);
      if (itemYouthMode == null) {
        break missingId;
      }

      id = R.id.ivHead;
      AppCompatImageView ivHead = CharLogger.findView(id, rootView);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView ivSetting = CharLogger.findView(id, rootView);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.layoutProfile;
      LinearLayout layoutProfile = CharLogger.findView(id, rootView);
      if (layoutProfile == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = CharLogger.findView(id, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = CharLogger.findView(id, rootView);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      UserLevelBadgeView tvLevel = CharLogger.findView(id, rootView);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = CharLogger.findView(id, rootView);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUpdateVersion;
      TextView tvUpdateVersion = CharLogger.findView(id, rootView);
      if (tvUpdateVersion == null) {
        break missingId;
      }

      id = R.id.viewMineTitleMark;
      View viewMineTitleMark = CharLogger.findView(id, rootView);
      if (viewMineTitleMark == null) {
        break missingId;
      }

      // Reached only after all 19 children are found. A root that is not a NestedScrollView fails
      // at this cast with a ClassCastException, not with the missing-view message.
      return new KFragmentMinePageBinding((NestedScrollView) rootView, itemAbout,
          itemCancelAccount, itemCheckUpdate, itemFeedback, itemMyMessage, itemMyReservation,
          itemNotification, itemProfileEdit, itemSetting, itemYouthMode, ivHead, ivSetting,
          layoutProfile, titleLayout, tvDesc, tvLevel, tvName, tvUpdateVersion, viewMineTitleMark);
    }
    // Converts the failing id to its package:type/entry resource name for the message.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    // Keeps the method well-formed for the compiler. Callers see null only if the call above
    // returns.
    return null;
  }
}
