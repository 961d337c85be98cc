/*
 * Inflates the user-profile layout and holds its FrameLayout root plus twenty-one child views as
 * final fields. The inflate overloads delegate to bind, which resolves each child by ID in a fixed
 * order and builds the object only when none of the lookups is null. The first null result stops
 * the lookups and passes a message with that view's resource name to
 * ExceptionThrower.throwNullPointer. Two separate tab bars, two status-bar spacers and a custom
 * badge view are among the children, each under its own ID.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.common.UserLevelBadgeView;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KActivityUserProfileBinding implements RootHolder {
  /**
   * The view given to bind, cast to FrameLayout; getRoot returns it unchanged.
   */
  public final FrameLayout rootView;

  public final AppCompatImageView ivAvatar;

  /**
   * Resolved from R.id.ivBack, a different ID from the iv_back used by the team-detail and
   * youth-mode bindings.
   */
  public final ImageView ivBack;

  public final AppCompatImageView ivHeaderBg;

  public final AppCompatImageView ivPrivateChat;

  public final FrameLayout layoutAvatarWrap;

  public final LinearLayout layoutExpandedProfile;

  public final LinearLayout layoutProfileActions;

  public final LinearLayout layoutStickyTab;

  public final LinearLayout layoutTopBar;

  public final NestedScrollView nestedScroll;

  /**
   * Plain View fields: bind assigns the lookup result with no cast, so any view class under these
   * IDs is accepted.
   */
  public final View statusBarPlaceholder;

  public final View statusBarPlaceholder2;

  /**
   * Two TabLayout fields resolved from different IDs, stickyTabLayout and tabLayout; neither is
   * derived from the other.
   */
  public final TabLayout stickyTabLayout;

  public final TabLayout tabLayout;

  public final TextView tvCollapsedTitle;

  public final TextView tvDesc;

  public final TextView tvEditProfile;

  /**
   * Declared as UserLevelBadgeView, so the view under R.id.tvLevel must be that class, or bind's
   * cast throws a ClassCastException.
   */
  public final UserLevelBadgeView tvLevel;

  public final TextView tvMeta;

  public final TextView tvName;

  public final ViewPager2 vpContent;

  /**
   * Takes the views in the order bind passes them; several share a type, so swapping two arguments
   * would compile and bind the wrong views.
   */
  public KActivityUserProfileBinding(FrameLayout rootView,
      AppCompatImageView ivAvatar, ImageView ivBack,
      AppCompatImageView ivHeaderBg, AppCompatImageView ivPrivateChat,
      FrameLayout layoutAvatarWrap, LinearLayout layoutExpandedProfile,
      LinearLayout layoutProfileActions, LinearLayout layoutStickyTab,
      LinearLayout layoutTopBar, NestedScrollView nestedScroll,
      View statusBarPlaceholder, View statusBarPlaceholder2,
      TabLayout stickyTabLayout, TabLayout tabLayout,
      TextView tvCollapsedTitle, TextView tvDesc, TextView tvEditProfile,
      UserLevelBadgeView tvLevel, TextView tvMeta, TextView tvName,
      ViewPager2 vpContent) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivHeaderBg = ivHeaderBg;
    this.ivPrivateChat = ivPrivateChat;
    this.layoutAvatarWrap = layoutAvatarWrap;
    this.layoutExpandedProfile = layoutExpandedProfile;
    this.layoutProfileActions = layoutProfileActions;
    this.layoutStickyTab = layoutStickyTab;
    this.layoutTopBar = layoutTopBar;
    this.nestedScroll = nestedScroll;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.statusBarPlaceholder2 = statusBarPlaceholder2;
    this.stickyTabLayout = stickyTabLayout;
    this.tabLayout = tabLayout;
    this.tvCollapsedTitle = tvCollapsedTitle;
    this.tvDesc = tvDesc;
    this.tvEditProfile = tvEditProfile;
    this.tvLevel = tvLevel;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
    this.vpContent = vpContent;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_* attributes are not turned into LayoutParams and the
   * view is not attached.
   */
  public static KActivityUserProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KActivityUserProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout root for bind; the parent only supplies
    // LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    // Attaching by hand needs a non-null parent; a null parent with true here throws a
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the twenty-one children under rootView; the existing break comment covers the failure
   * path.
   */
  public static KActivityUserProfileBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Falling out of this block happens only through break, because the last statement inside it
    // returns.
    missingId: {
      // Order matters for error reports: if ivAvatar and vpContent are both absent, only ivAvatar
      // is named.
      id = R.id.ivAvatar;
      AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findView(id, rootView);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) CharLogger.findView(id, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHeaderBg;
      AppCompatImageView ivHeaderBg = (AppCompatImageView) CharLogger.findView(id, rootView);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivPrivateChat;
      AppCompatImageView ivPrivateChat = (AppCompatImageView) CharLogger.findView(id, rootView);
      if (ivPrivateChat == null) {
        break missingId;
      }

      id = R.id.layoutAvatarWrap;
      FrameLayout layoutAvatarWrap = (FrameLayout) CharLogger.findView(id, rootView);
      if (layoutAvatarWrap == null) {
        break missingId;
      }

      id = R.id.layoutExpandedProfile;
      LinearLayout layoutExpandedProfile = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutExpandedProfile == null) {
        break missingId;
      }

      id = R.id.layoutProfileActions;
      LinearLayout layoutProfileActions = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutProfileActions == null) {
        break missingId;
      }

      id = R.id.layoutStickyTab;
      LinearLayout layoutStickyTab = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutStickyTab == null) {
        break missingId;
      }

      id = R.id.layoutTopBar;
      LinearLayout layoutTopBar = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = (NestedScrollView) CharLogger.findView(id, rootView);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.statusBarPlaceholder;
      // No cast is needed because the field type is View itself.
      View statusBarPlaceholder = CharLogger.findView(id, rootView);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.statusBarPlaceholder2;
      View statusBarPlaceholder2 = CharLogger.findView(id, rootView);
      if (statusBarPlaceholder2 == null) {
        break missingId;
      }

      id = R.id.stickyTabLayout;
      TabLayout stickyTabLayout = (TabLayout) CharLogger.findView(id, rootView);
      if (stickyTabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) CharLogger.findView(id, rootView);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvCollapsedTitle;
      TextView tvCollapsedTitle = (TextView) CharLogger.findView(id, rootView);
      if (tvCollapsedTitle == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = (TextView) CharLogger.findView(id, rootView);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvEditProfile;
      TextView tvEditProfile = (TextView) CharLogger.findView(id, rootView);
      if (tvEditProfile == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      // The cast ties this ID to the badge class; a TextView here would fail at run time.
      UserLevelBadgeView tvLevel = (UserLevelBadgeView) CharLogger.findView(id, rootView);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = (TextView) CharLogger.findView(id, rootView);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) CharLogger.findView(id, rootView);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vpContent;
      ViewPager2 vpContent = (ViewPager2) CharLogger.findView(id, rootView);
      if (vpContent == null) {
        break missingId;
      }

      // All twenty-one lookups succeeded; only the FrameLayout cast of the root can still fail.
      return new KActivityUserProfileBinding((FrameLayout) rootView, ivAvatar, ivBack, ivHeaderBg,
          ivPrivateChat, layoutAvatarWrap, layoutExpandedProfile, layoutProfileActions,
          layoutStickyTab, layoutTopBar, nestedScroll, statusBarPlaceholder, statusBarPlaceholder2,
          stickyTabLayout, tabLayout, tvCollapsedTitle, tvDesc, tvEditProfile, tvLevel, tvMeta,
          tvName, vpContent);
    }
    // The message joins the fixed prefix with the package:type/entry name of the ID left in id,
    // for example one ending in id/tvName.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
    // Present for the return type; a normal return from throwNullPointer would leave the caller
    // with null.
    return null;
  }
}
