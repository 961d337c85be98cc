/*
 * Wraps the sign-in center screen's view tree in one object whose public final fields hold the
 * child views, so callers reach them through typed fields instead of repeated id lookups. inflate
 * builds the tree from the fragment_sign_in_center layout and hands the root to bind. bind
 * searches for each child by id under that root and wraps the two header subtrees in their own
 * binding objects. It calls the constructor only when every search succeeds; otherwise it reports
 * the first id that was not found. The object only stores references and does not change the
 * views.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.card.MaterialCardView;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentSignInCenterBinding implements RootHolder {
  /**
   * Holds the view that was passed to bind, typed as the layout's root class; getRoot returns it
   * so a fragment or parent can attach it.
   */
  public final FrameLayout rootView;

  public final MaterialCardView avatarCard;

  /**
   * This is a nested binding built over the dailyTaskHeader subtree, not a view, and its own
   * fields reach the views inside that header.
   */
  public final KLayoutSignTaskHeaderBinding dailyTaskHeader;

  /**
   * Uses the same binding type as dailyTaskHeader but is built over a separate subtree, so the two
   * headers never share child references.
   */
  public final KLayoutSignTaskHeaderBinding fixedTaskHeader;

  public final AppCompatImageView ivAvatar;

  public final ImageView ivBack;

  public final ImageView ivHeroCalendar;

  public final LinearLayout layoutContinuous;

  public final LinearLayout layoutDailyTasks;

  public final LinearLayout layoutDailyTasksCard;

  public final LinearLayout layoutFixedTasks;

  public final LinearLayout layoutFixedTasksCard;

  public final LinearLayout layoutLoginCard;

  public final LinearLayout layoutNotice;

  public final LinearLayout layoutPointLabel;

  public final ConstraintLayout layoutScoreCard;

  public final LinearLayout layoutSignDays;

  public final NestedScrollView nestedScroll;

  public final ProgressBar progressLevel;

  public final ConstraintLayout titleLayout;

  public final TextView tvContinuousDays;

  public final TextView tvExchangeEntry;

  public final TextView tvLevel;

  public final TextView tvLoginPointsTitle;

  public final TextView tvMissHint;

  public final TextView tvNotice;

  public final TextView tvPoints;

  public final TextView tvSignToday;

  public final TextView tvUpgrade;

  public final View viewSignTitleMark;

  /**
   * Stores each argument unchanged and checks none of them; bind is the path that ensures every
   * argument is non-null, so code calling this directly must supply non-null views itself.
   */
  public KFragmentSignInCenterBinding(FrameLayout rootView, MaterialCardView avatarCard,
      KLayoutSignTaskHeaderBinding dailyTaskHeader, KLayoutSignTaskHeaderBinding fixedTaskHeader,
      AppCompatImageView ivAvatar, ImageView ivBack, ImageView ivHeroCalendar,
      LinearLayout layoutContinuous, LinearLayout layoutDailyTasks,
      LinearLayout layoutDailyTasksCard, LinearLayout layoutFixedTasks,
      LinearLayout layoutFixedTasksCard, LinearLayout layoutLoginCard, LinearLayout layoutNotice,
      LinearLayout layoutPointLabel, ConstraintLayout layoutScoreCard, LinearLayout layoutSignDays,
      NestedScrollView nestedScroll, ProgressBar progressLevel, ConstraintLayout titleLayout,
      TextView tvContinuousDays, TextView tvExchangeEntry, TextView tvLevel,
      TextView tvLoginPointsTitle, TextView tvMissHint, TextView tvNotice, TextView tvPoints,
      TextView tvSignToday, TextView tvUpgrade, View viewSignTitleMark) {
    this.rootView = rootView;
    this.avatarCard = avatarCard;
    this.dailyTaskHeader = dailyTaskHeader;
    this.fixedTaskHeader = fixedTaskHeader;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivHeroCalendar = ivHeroCalendar;
    this.layoutContinuous = layoutContinuous;
    this.layoutDailyTasks = layoutDailyTasks;
    this.layoutDailyTasksCard = layoutDailyTasksCard;
    this.layoutFixedTasks = layoutFixedTasks;
    this.layoutFixedTasksCard = layoutFixedTasksCard;
    this.layoutLoginCard = layoutLoginCard;
    this.layoutNotice = layoutNotice;
    this.layoutPointLabel = layoutPointLabel;
    this.layoutScoreCard = layoutScoreCard;
    this.layoutSignDays = layoutSignDays;
    this.nestedScroll = nestedScroll;
    this.progressLevel = progressLevel;
    this.titleLayout = titleLayout;
    this.tvContinuousDays = tvContinuousDays;
    this.tvExchangeEntry = tvExchangeEntry;
    this.tvLevel = tvLevel;
    this.tvLoginPointsTitle = tvLoginPointsTitle;
    this.tvMissHint = tvMissHint;
    this.tvNotice = tvNotice;
    this.tvPoints = tvPoints;
    this.tvSignToday = tvSignToday;
    this.tvUpgrade = tvUpgrade;
    this.viewSignTitleMark = viewSignTitleMark;
  }

  /**
   * Returns the root typed as FrameLayout, so callers need no cast.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters come only from the layout file and
   * nothing is attached; this is the same as calling the overload below with null and false.
   */
  public static KFragmentSignInCenterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KFragmentSignInCenterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // Passing the real parent with attachToRoot false lets the inflater build the root's layout
    // parameters for that parent while keeping it detached, so the view is added only once, below.
    View root = inflater.inflate(R.layout.fragment_sign_in_center, parent, false);
    if (attachToRoot) {
      // Runs only on request, and parent must then be non-null because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView for each required child in constructor-parameter order and returns a filled
   * binding, or reports the first id not found. Example: if ivBack is absent, the searches for
   * avatarCard, both headers and ivAvatar succeed, id is left at R.id.ivBack, the break skips
   * every later search, and the message names ivBack's resource.
   */
  public static KFragmentSignInCenterBinding bind(View rootView) {
    // Declared outside the labelled block so its last value survives the break and identifies the
    // missing view.
    int id;
    // Any failed null check breaks out of this block straight to the error call below; the block
    // cannot fall through normally because it ends in a return.
    missingId: {
      // id is set before each search, so whenever a break fires it already holds the id that was
      // just searched.
      id = R.id.avatarCard;
      // The cast assumes the layout declares this id with a compatible type; a mismatch raises a
      // ClassCastException here rather than reaching the null check.
      MaterialCardView avatarCard = (MaterialCardView) CharLogger.findView(R.id.avatarCard, rootView);
      if (avatarCard == null) {
        break missingId;
      }

      id = R.id.dailyTaskHeader;
      // Kept as a plain View because it is only handed to the nested binding, which runs its own
      // searches inside the header subtree.
      View dailyTaskHeader = CharLogger.findView(R.id.dailyTaskHeader, rootView);
      if (dailyTaskHeader == null) {
        break missingId;
      }
      // Built right after the null check, so anything the header's own bind raises surfaces before
      // the remaining searches run.
      KLayoutSignTaskHeaderBinding binding_dailyTaskHeader = KLayoutSignTaskHeaderBinding.bind(dailyTaskHeader);

      id = R.id.fixedTaskHeader;
      View fixedTaskHeader = CharLogger.findView(R.id.fixedTaskHeader, rootView);
      if (fixedTaskHeader == null) {
        break missingId;
      }
      KLayoutSignTaskHeaderBinding binding_fixedTaskHeader = KLayoutSignTaskHeaderBinding.bind(fixedTaskHeader);

      id = R.id.ivAvatar;
      AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findView(R.id.ivAvatar, rootView);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) CharLogger.findView(R.id.ivBack, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHeroCalendar;
      ImageView ivHeroCalendar = (ImageView) CharLogger.findView(R.id.ivHeroCalendar, rootView);
      if (ivHeroCalendar == null) {
        break missingId;
      }

      id = R.id.layoutContinuous;
      LinearLayout layoutContinuous = (LinearLayout) CharLogger.findView(R.id.layoutContinuous, rootView);
      if (layoutContinuous == null) {
        break missingId;
      }

      id = R.id.layoutDailyTasks;
      LinearLayout layoutDailyTasks = (LinearLayout) CharLogger.findView(R.id.layoutDailyTasks, rootView);
      if (layoutDailyTasks == null) {
        break missingId;
      }

      id = R.id.layoutDailyTasksCard;
      LinearLayout layoutDailyTasksCard = (LinearLayout) CharLogger.findView(R.id.layoutDailyTasksCard, rootView);
      if (layoutDailyTasksCard == null) {
        break missingId;
      }

      id = R.id.layoutFixedTasks;
      LinearLayout layoutFixedTasks = (LinearLayout) CharLogger.findView(R.id.layoutFixedTasks, rootView);
      if (layoutFixedTasks == null) {
        break missingId;
      }

      id = R.id.layoutFixedTasksCard;
      LinearLayout layoutFixedTasksCard = (LinearLayout) CharLogger.findView(R.id.layoutFixedTasksCard, rootView);
      if (layoutFixedTasksCard == null) {
        break missingId;
      }

      id = R.id.layoutLoginCard;
      LinearLayout layoutLoginCard = (LinearLayout) CharLogger.findView(R.id.layoutLoginCard, rootView);
      if (layoutLoginCard == null) {
        break missingId;
      }

      id = R.id.layoutNotice;
      LinearLayout layoutNotice = (LinearLayout) CharLogger.findView(R.id.layoutNotice, rootView);
      if (layoutNotice == null) {
        break missingId;
      }

      id = R.id.layoutPointLabel;
      LinearLayout layoutPointLabel = (LinearLayout) CharLogger.findView(R.id.layoutPointLabel, rootView);
      if (layoutPointLabel == null) {
        break missingId;
      }

      id = R.id.layoutScoreCard;
      ConstraintLayout layoutScoreCard = (ConstraintLayout) CharLogger.findView(R.id.layoutScoreCard, rootView);
      if (layoutScoreCard == null) {
        break missingId;
      }

      id = R.id.layoutSignDays;
      LinearLayout layoutSignDays = (LinearLayout) CharLogger.findView(R.id.layoutSignDays, rootView);
      if (layoutSignDays == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = (NestedScrollView) CharLogger.findView(R.id.nestedScroll, rootView);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.progressLevel;
      ProgressBar progressLevel = (ProgressBar) CharLogger.findView(R.id.progressLevel, rootView);
      if (progressLevel == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvContinuousDays;
      TextView tvContinuousDays = (TextView) CharLogger.findView(R.id.tvContinuousDays, rootView);
      if (tvContinuousDays == null) {
        break missingId;
      }

      id = R.id.tvExchangeEntry;
      TextView tvExchangeEntry = (TextView) CharLogger.findView(R.id.tvExchangeEntry, rootView);
      if (tvExchangeEntry == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = (TextView) CharLogger.findView(R.id.tvLevel, rootView);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvLoginPointsTitle;
      TextView tvLoginPointsTitle = (TextView) CharLogger.findView(R.id.tvLoginPointsTitle, rootView);
      if (tvLoginPointsTitle == null) {
        break missingId;
      }

      id = R.id.tvMissHint;
      TextView tvMissHint = (TextView) CharLogger.findView(R.id.tvMissHint, rootView);
      if (tvMissHint == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = (TextView) CharLogger.findView(R.id.tvNotice, rootView);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = (TextView) CharLogger.findView(R.id.tvPoints, rootView);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvSignToday;
      TextView tvSignToday = (TextView) CharLogger.findView(R.id.tvSignToday, rootView);
      if (tvSignToday == null) {
        break missingId;
      }

      id = R.id.tvUpgrade;
      TextView tvUpgrade = (TextView) CharLogger.findView(R.id.tvUpgrade, rootView);
      if (tvUpgrade == null) {
        break missingId;
      }

      id = R.id.viewSignTitleMark;
      View viewSignTitleMark = CharLogger.findView(R.id.viewSignTitleMark, rootView);
      if (viewSignTitleMark == null) {
        break missingId;
      }

      // Reached only when every search returned non-null; the cast of rootView requires the
      // inflated root to be a FrameLayout.
      return new KFragmentSignInCenterBinding((FrameLayout) rootView, avatarCard,
          binding_dailyTaskHeader, binding_fixedTaskHeader, ivAvatar, ivBack, ivHeroCalendar,
          layoutContinuous, layoutDailyTasks, layoutDailyTasksCard, layoutFixedTasks,
          layoutFixedTasksCard, layoutLoginCard, layoutNotice, layoutPointLabel, layoutScoreCard,
          layoutSignDays, nestedScroll, progressLevel, titleLayout, tvContinuousDays,
          tvExchangeEntry, tvLevel, tvLoginPointsTitle, tvMissHint, tvNotice, tvPoints, tvSignToday,
          tvUpgrade, viewSignTitleMark);
    }
    // Turns the numeric id back into its resource name for the message; the return null after it
    // is reached only if this call returns normally.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
