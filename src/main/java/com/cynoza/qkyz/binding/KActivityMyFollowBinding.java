/*
 * Binds the activity_my_follow layout's fourteen child views to typed final fields under a
 * ConstraintLayout root. inflate creates the tree without attaching it through the inflater and
 * then delegates to bind. bind resolves every id in a fixed order. It constructs the holder only
 * if all of them are present. Otherwise it reports the first missing id through
 * ExceptionThrower.throwNullPointer.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityMyFollowBinding implements RootHolder {
  /**
   * bind casts the incoming root to ConstraintLayout, so the layout's root element must be that
   * type or a subclass.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up under R.id.ivBack, unlike the settings binding, which uses iv_back; each binding
   * must match its own layout.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutTabs;

  /**
   * PageRefreshLayout from the BRV library; bind casts to this exact type, so swapping the layout
   * widget requires changing the field and cast together.
   */
  @NonNull
  public final PageRefreshLayout page;

  @NonNull
  public final RecyclerView rvFollowList;

  /**
   * The tab fields come in three parallel sets (frame, label, indicator) named AllFollow,
   * AnchorFollow and Fans; adding a tab means adding all three fields, constructor parameters and
   * lookups.
   */
  @NonNull
  public final FrameLayout tabAllFollow;

  @NonNull
  public final FrameLayout tabAnchorFollow;

  @NonNull
  public final FrameLayout tabFans;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvTabAllFollow;

  @NonNull
  public final TextView tvTabAnchorFollow;

  @NonNull
  public final TextView tvTabFans;

  /**
   * Indicator fields are plain View and are taken from the lookup without a cast.
   */
  @NonNull
  public final View viewAllIndicator;

  @NonNull
  public final View viewAnchorIndicator;

  @NonNull
  public final View viewFansIndicator;

  /**
   * Assigns the references as given with no validation; the argument order must match the call at
   * the end of bind, since several parameters share a type and a swap would still compile.
   */
  public KActivityMyFollowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutTabs, @NonNull PageRefreshLayout page,
      @NonNull RecyclerView rvFollowList, @NonNull FrameLayout tabAllFollow,
      @NonNull FrameLayout tabAnchorFollow, @NonNull FrameLayout tabFans,
      @NonNull ConstraintLayout titleLayout, @NonNull TextView tvTabAllFollow,
      @NonNull TextView tvTabAnchorFollow, @NonNull TextView tvTabFans,
      @NonNull View viewAllIndicator, @NonNull View viewAnchorIndicator,
      @NonNull View viewFansIndicator) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutTabs = layoutTabs;
    this.page = page;
    this.rvFollowList = rvFollowList;
    this.tabAllFollow = tabAllFollow;
    this.tabAnchorFollow = tabAnchorFollow;
    this.tabFans = tabFans;
    this.titleLayout = titleLayout;
    this.tvTabAllFollow = tvTabAllFollow;
    this.tvTabAnchorFollow = tvTabAnchorFollow;
    this.tvTabFans = tvTabFans;
    this.viewAllIndicator = viewAllIndicator;
    this.viewAnchorIndicator = viewAnchorIndicator;
    this.viewFansIndicator = viewFansIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityMyFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityMyFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root; the manual
    // addView below then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_my_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityMyFollowBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the lookup that failed.
    int id;
    // Each null result leaves the block early. For example, if ivBack, layoutTabs and page are
    // found but rvFollowList is not, id is R.id.rvFollowList and the message names that view
    // alone, whatever else is absent.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = (ImageView) CharLogger.findChildView(R.id.ivBack, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutTabs;
      LinearLayout layoutTabs = (LinearLayout) CharLogger.findChildView(R.id.layoutTabs, rootView);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.page;
      PageRefreshLayout page = (PageRefreshLayout) CharLogger.findChildView(R.id.page, rootView);
      if (page == null) {
        break missingId;
      }

      id = R.id.rvFollowList;
      RecyclerView rvFollowList = (RecyclerView) CharLogger.findChildView(R.id.rvFollowList, rootView);
      if (rvFollowList == null) {
        break missingId;
      }

      id = R.id.tabAllFollow;
      FrameLayout tabAllFollow = (FrameLayout) CharLogger.findChildView(R.id.tabAllFollow, rootView);
      if (tabAllFollow == null) {
        break missingId;
      }

      id = R.id.tabAnchorFollow;
      FrameLayout tabAnchorFollow = (FrameLayout) CharLogger.findChildView(R.id.tabAnchorFollow, rootView);
      if (tabAnchorFollow == null) {
        break missingId;
      }

      id = R.id.tabFans;
      FrameLayout tabFans = (FrameLayout) CharLogger.findChildView(R.id.tabFans, rootView);
      if (tabFans == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvTabAllFollow;
      TextView tvTabAllFollow = (TextView) CharLogger.findChildView(R.id.tvTabAllFollow, rootView);
      if (tvTabAllFollow == null) {
        break missingId;
      }

      id = R.id.tvTabAnchorFollow;
      TextView tvTabAnchorFollow = (TextView) CharLogger.findChildView(R.id.tvTabAnchorFollow, rootView);
      if (tvTabAnchorFollow == null) {
        break missingId;
      }

      id = R.id.tvTabFans;
      TextView tvTabFans = (TextView) CharLogger.findChildView(R.id.tvTabFans, rootView);
      if (tvTabFans == null) {
        break missingId;
      }

      id = R.id.viewAllIndicator;
      View viewAllIndicator = CharLogger.findChildView(R.id.viewAllIndicator, rootView);
      if (viewAllIndicator == null) {
        break missingId;
      }

      id = R.id.viewAnchorIndicator;
      View viewAnchorIndicator = CharLogger.findChildView(R.id.viewAnchorIndicator, rootView);
      if (viewAnchorIndicator == null) {
        break missingId;
      }

      id = R.id.viewFansIndicator;
      View viewFansIndicator = CharLogger.findChildView(R.id.viewFansIndicator, rootView);
      if (viewFansIndicator == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root cast here fails with
      // ClassCastException if the tree's root is not a ConstraintLayout.
      return new KActivityMyFollowBinding((ConstraintLayout) rootView, ivBack, layoutTabs, page,
          rvFollowList, tabAllFollow, tabAnchorFollow, tabFans, titleLayout, tvTabAllFollow,
          tvTabAnchorFollow, tvTabFans, viewAllIndicator, viewAnchorIndicator, viewFansIndicator);
    }
    // The message ends with the id's full resource name from getResourceName, of the form
    // package:id/entry.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
