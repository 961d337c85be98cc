/*
 * Binds the fragment_match_list layout, rooted in a LinearLayout, to nineteen typed child
 * references: an EditText, a HorizontalScrollView, three nested layouts, eight TextViews, five
 * plain Views and a ViewPager2. Both inflate overloads build the tree and hand it to bind, which
 * resolves the nineteen children by ID in the same order the constructor takes them. Construction
 * happens only when every lookup returns non-null; the first null ends the search and a message
 * naming that ID goes to ExceptionThrower. Each field is final and assigned once.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentMatchListBinding implements RootHolder {
  /**
   * Root of the layout, returned by getRoot; bind casts the passed view to LinearLayout.
   */
  public final LinearLayout rootView;

  public final EditText etSearch;

  public final HorizontalScrollView hsvSceneTabs;

  public final ConstraintLayout layoutSceneHeader;

  /**
   * A child LinearLayout found by its own ID, not the root.
   */
  public final LinearLayout layoutSceneHeaderContainer;

  public final ConstraintLayout layoutSearchBar;

  public final TextView tvFollow;

  public final TextView tvFollowBadge;

  public final TextView tvHot;

  public final TextView tvLive;

  public final TextView tvResult;

  public final TextView tvSceneCompetitionFilter;

  public final TextView tvSchedule;

  public final TextView tvSearchCancel;

  /**
   * Typed only as View, so bind applies no cast and any view class with this ID is accepted; the
   * same holds for the other four indicator fields.
   */
  public final View vFollowIndicator;

  public final View vHotIndicator;

  public final View vLiveIndicator;

  public final View vResultIndicator;

  public final View vScheduleIndicator;

  public final ViewPager2 vpScenes;

  /**
   * Parameters are positional and many share a type (eight TextViews, five Views), so swapping two
   * in a call still compiles but wires fields to the wrong views; bind passes them in declaration
   * order.
   */
  public KFragmentMatchListBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull HorizontalScrollView hsvSceneTabs, @NonNull ConstraintLayout layoutSceneHeader,
      @NonNull LinearLayout layoutSceneHeaderContainer,
      @NonNull ConstraintLayout layoutSearchBar, @NonNull TextView tvFollow,
      @NonNull TextView tvFollowBadge, @NonNull TextView tvHot, @NonNull TextView tvLive,
      @NonNull TextView tvResult, @NonNull TextView tvSceneCompetitionFilter,
      @NonNull TextView tvSchedule, @NonNull TextView tvSearchCancel,
      @NonNull View vFollowIndicator, @NonNull View vHotIndicator, @NonNull View vLiveIndicator,
      @NonNull View vResultIndicator, @NonNull View vScheduleIndicator,
      @NonNull ViewPager2 vpScenes) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.hsvSceneTabs = hsvSceneTabs;
    this.layoutSceneHeader = layoutSceneHeader;
    this.layoutSceneHeaderContainer = layoutSceneHeaderContainer;
    this.layoutSearchBar = layoutSearchBar;
    this.tvFollow = tvFollow;
    this.tvFollowBadge = tvFollowBadge;
    this.tvHot = tvHot;
    this.tvLive = tvLive;
    this.tvResult = tvResult;
    this.tvSceneCompetitionFilter = tvSceneCompetitionFilter;
    this.tvSchedule = tvSchedule;
    this.tvSearchCancel = tvSearchCancel;
    this.vFollowIndicator = vFollowIndicator;
    this.vHotIndicator = vHotIndicator;
    this.vLiveIndicator = vLiveIndicator;
    this.vResultIndicator = vResultIndicator;
    this.vScheduleIndicator = vScheduleIndicator;
    this.vpScenes = vpScenes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentMatchListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentMatchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params while attach stays false; the addView below attaches when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_match_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentMatchListBinding bind(@NonNull View rootView) {
    // Set before each of the nineteen lookups so that after a break it still names the one that
    // failed.
    int id;
    missingId: {
      id = R.id.etSearch;
      // When an ID exists on a view of another type, this cast and those below throw
      // ClassCastException rather than producing the missing-view message.
      EditText etSearch = (EditText) CharLogger.findChildView(R.id.etSearch, rootView);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.hsvSceneTabs;
      HorizontalScrollView hsvSceneTabs = (HorizontalScrollView) CharLogger.findChildView(R.id.hsvSceneTabs, rootView);
      if (hsvSceneTabs == null) {
        break missingId;
      }

      id = R.id.layoutSceneHeader;
      ConstraintLayout layoutSceneHeader = (ConstraintLayout) CharLogger.findChildView(R.id.layoutSceneHeader, rootView);
      if (layoutSceneHeader == null) {
        break missingId;
      }

      id = R.id.layoutSceneHeaderContainer;
      LinearLayout layoutSceneHeaderContainer = (LinearLayout) CharLogger.findChildView(R.id.layoutSceneHeaderContainer, rootView);
      if (layoutSceneHeaderContainer == null) {
        break missingId;
      }

      id = R.id.layoutSearchBar;
      ConstraintLayout layoutSearchBar = (ConstraintLayout) CharLogger.findChildView(R.id.layoutSearchBar, rootView);
      if (layoutSearchBar == null) {
        break missingId;
      }

      id = R.id.tvFollow;
      TextView tvFollow = (TextView) CharLogger.findChildView(R.id.tvFollow, rootView);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tvFollowBadge;
      TextView tvFollowBadge = (TextView) CharLogger.findChildView(R.id.tvFollowBadge, rootView);
      if (tvFollowBadge == null) {
        break missingId;
      }

      id = R.id.tvHot;
      TextView tvHot = (TextView) CharLogger.findChildView(R.id.tvHot, rootView);
      if (tvHot == null) {
        break missingId;
      }

      id = R.id.tvLive;
      TextView tvLive = (TextView) CharLogger.findChildView(R.id.tvLive, rootView);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = (TextView) CharLogger.findChildView(R.id.tvResult, rootView);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvSceneCompetitionFilter;
      TextView tvSceneCompetitionFilter = (TextView) CharLogger.findChildView(R.id.tvSceneCompetitionFilter, rootView);
      if (tvSceneCompetitionFilter == null) {
        break missingId;
      }

      id = R.id.tvSchedule;
      TextView tvSchedule = (TextView) CharLogger.findChildView(R.id.tvSchedule, rootView);
      if (tvSchedule == null) {
        break missingId;
      }

      id = R.id.tvSearchCancel;
      TextView tvSearchCancel = (TextView) CharLogger.findChildView(R.id.tvSearchCancel, rootView);
      if (tvSearchCancel == null) {
        break missingId;
      }

      id = R.id.vFollowIndicator;
      // No cast for the five indicator lookups, since their fields are plain View.
      View vFollowIndicator = CharLogger.findChildView(R.id.vFollowIndicator, rootView);
      if (vFollowIndicator == null) {
        break missingId;
      }

      id = R.id.vHotIndicator;
      View vHotIndicator = CharLogger.findChildView(R.id.vHotIndicator, rootView);
      if (vHotIndicator == null) {
        break missingId;
      }

      id = R.id.vLiveIndicator;
      View vLiveIndicator = CharLogger.findChildView(R.id.vLiveIndicator, rootView);
      if (vLiveIndicator == null) {
        break missingId;
      }

      id = R.id.vResultIndicator;
      View vResultIndicator = CharLogger.findChildView(R.id.vResultIndicator, rootView);
      if (vResultIndicator == null) {
        break missingId;
      }

      id = R.id.vScheduleIndicator;
      View vScheduleIndicator = CharLogger.findChildView(R.id.vScheduleIndicator, rootView);
      if (vScheduleIndicator == null) {
        break missingId;
      }

      id = R.id.vpScenes;
      // Last lookup; reaching the constructor below means all nineteen children were found.
      ViewPager2 vpScenes = (ViewPager2) CharLogger.findChildView(R.id.vpScenes, rootView);
      if (vpScenes == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new KFragmentMatchListBinding((LinearLayout) rootView, etSearch, hsvSceneTabs,
          layoutSceneHeader, layoutSceneHeaderContainer, layoutSearchBar, tvFollow, tvFollowBadge,
          tvHot, tvLive, tvResult, tvSceneCompetitionFilter, tvSchedule, tvSearchCancel,
          vFollowIndicator, vHotIndicator, vLiveIndicator, vResultIndicator, vScheduleIndicator,
          vpScenes);
    }
    // Example: if etSearch through tvFollow are found but tvFollowBadge is missing, id holds
    // R.id.tvFollowBadge, the remaining twelve lookups are skipped, and the message ends with its
    // resource name.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
