/*
 * Holds typed references to the views of the activity_sign_in_center layout, so callers reach them
 * through fields instead of repeated ID lookups. Callers either go through an inflate method,
 * which inflates the layout and hands its root to bind, or pass an already inflated root straight
 * to bind. bind looks up every required ID under the root in a fixed order and wraps the two
 * included header views in their own KLayoutSignTaskHeaderBinding objects. It then passes
 * everything to the constructor, whose public final fields are set once. If any lookup yields
 * null, bind stops at that ID and reports its resource name through ExceptionThrower instead of
 * building a binding.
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

/**
 * Implements RootHolder so generic code can fetch the root through getRoot. Every field is public
 * and final and is assigned exactly once by the constructor.
 */
public final class KActivitySignInCenterBinding implements RootHolder {
    /**
     * Top view of the inflated layout. bind casts the root it receives to FrameLayout, so a layout
     * whose top element is another type fails with ClassCastException.
     */
    public final FrameLayout rootView;

    /**
     * Material Components card. The cast in bind requires the view at R.id.avatarCard to be a
     * MaterialCardView or a subclass.
     */
    public final MaterialCardView avatarCard;

    /**
     * Not a raw view: the view found under R.id.dailyTaskHeader is wrapped by
     * KLayoutSignTaskHeaderBinding.bind, so its children are reached through this nested binding.
     */
    public final KLayoutSignTaskHeaderBinding dailyTaskHeader;

    /**
     * Same kind of nested binding as dailyTaskHeader, but built from the view with ID
     * fixedTaskHeader. The two share a type yet wrap different included views.
     */
    public final KLayoutSignTaskHeaderBinding fixedTaskHeader;

    /**
     * Declared as AppCompatImageView, narrower than the ImageView used for the other images. The
     * layout must place that class at this ID, or the cast in bind fails.
     */
    public final AppCompatImageView ivAvatar;

    public final ImageView ivBack;

    public final ImageView ivHeaderBg;

    public final ImageView ivHeroCalendar;

    public final LinearLayout layoutContinuous;

    public final LinearLayout layoutDailyTasks;

    public final LinearLayout layoutDailyTasksCard;

    public final LinearLayout layoutFixedTasks;

    public final LinearLayout layoutFixedTasksCard;

    public final LinearLayout layoutLoginCard;

    public final LinearLayout layoutNotice;

    public final LinearLayout layoutPointLabel;

    /**
     * layoutScoreCard and titleLayout are the only ConstraintLayout containers here; the other
     * container fields are LinearLayout. The casts in bind enforce each declared type.
     */
    public final ConstraintLayout layoutScoreCard;

    public final LinearLayout layoutSignDays;

    /**
     * AndroidX NestedScrollView. A platform ScrollView at R.id.nestedScroll would fail the cast in
     * bind.
     */
    public final NestedScrollView nestedScroll;

    public final ProgressBar progressLevel;

    public final ConstraintLayout titleLayout;

    public final TextView tvContinuousDays;

    public final TextView tvExchangeEntry;

    public final TextView tvGreeting;

    public final TextView tvLevel;

    public final TextView tvLevelBadge;

    public final TextView tvLoginPointsTitle;

    public final TextView tvMissHint;

    public final TextView tvNotice;

    public final TextView tvPoints;

    public final TextView tvSignToday;

    public final TextView tvUpgrade;

    /**
     * Stores each reference as given, with no null checks. bind calls this only after every lookup
     * has succeeded, so direct callers must supply non-null views themselves to keep that
     * guarantee.
     */
    public KActivitySignInCenterBinding(FrameLayout rootView, MaterialCardView avatarCard,
            KLayoutSignTaskHeaderBinding dailyTaskHeader, KLayoutSignTaskHeaderBinding fixedTaskHeader,
            AppCompatImageView ivAvatar, ImageView ivBack, ImageView ivHeaderBg, ImageView ivHeroCalendar,
            LinearLayout layoutContinuous, LinearLayout layoutDailyTasks, LinearLayout layoutDailyTasksCard,
            LinearLayout layoutFixedTasks, LinearLayout layoutFixedTasksCard, LinearLayout layoutLoginCard,
            LinearLayout layoutNotice, LinearLayout layoutPointLabel, ConstraintLayout layoutScoreCard,
            LinearLayout layoutSignDays, NestedScrollView nestedScroll, ProgressBar progressLevel,
            ConstraintLayout titleLayout, TextView tvContinuousDays, TextView tvExchangeEntry, TextView tvGreeting,
            TextView tvLevel, TextView tvLevelBadge, TextView tvLoginPointsTitle, TextView tvMissHint,
            TextView tvNotice, TextView tvPoints, TextView tvSignToday, TextView tvUpgrade) {
        this.rootView = rootView;
        this.avatarCard = avatarCard;
        this.dailyTaskHeader = dailyTaskHeader;
        this.fixedTaskHeader = fixedTaskHeader;
        this.ivAvatar = ivAvatar;
        this.ivBack = ivBack;
        this.ivHeaderBg = ivHeaderBg;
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
        this.tvGreeting = tvGreeting;
        this.tvLevel = tvLevel;
        this.tvLevelBadge = tvLevelBadge;
        this.tvLoginPointsTitle = tvLoginPointsTitle;
        this.tvMissHint = tvMissHint;
        this.tvNotice = tvNotice;
        this.tvPoints = tvPoints;
        this.tvSignToday = tvSignToday;
        this.tvUpgrade = tvUpgrade;
    }

    /**
     * Returns the FrameLayout passed to the constructor, typed as FrameLayout so callers need no
     * cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Short form with no parent: the layout is inflated without parent-derived layout params and
     * is left detached.
     */
    public static KActivitySignInCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. With true and a null parent,
     * parent.addView throws NullPointerException.
     */
    public static KActivitySignInCenterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always passes false to the inflater so that attaching happens below via addView. Passing
        // parent still lets the inflater build the root's layout params from it.
        View root = inflater.inflate(R.layout.activity_sign_in_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The lookups run whether or not the root was attached. A missing ID is therefore reported
        // only after any addView has already happened.
        return bind(root);
    }

    /**
     * Works on an existing root as well as one from inflate. Lookups run in a fixed order and stop
     * at the first null, so if both ivAvatar and tvUpgrade were missing, only ivAvatar's ID would
     * be reported.
     */
    public static KActivitySignInCenterBinding bind(View rootView) {
        // Set before each lookup. After a break it still holds the ID whose lookup came back null,
        // which the error path names.
        int id;
        // Labeled block: each break missingId skips the return at its end and falls through to the
        // error path below it.
        missingId: {
            id = R.id.avatarCard;
            // Each lookup result is cast to the field's type. A view of another class at this ID
            // throws ClassCastException here, before the null check is reached.
            MaterialCardView avatarCard = (MaterialCardView) CharLogger.findOptionalView(id, rootView);
            if (avatarCard == null) {
                break missingId;
            }
            id = R.id.dailyTaskHeader;
            // Kept as a plain View because it is the root of an included layout. It is handed to
            // KLayoutSignTaskHeaderBinding.bind next rather than stored directly.
            View dailyTaskHeader = CharLogger.findOptionalView(id, rootView);
            if (dailyTaskHeader == null) {
                break missingId;
            }
            // The nested bind runs only after the null check, so it never receives null. It runs
            // before any of the remaining lookups in this method.
            KLayoutSignTaskHeaderBinding dailyTaskHeaderBinding = KLayoutSignTaskHeaderBinding.bind(dailyTaskHeader);
            id = R.id.fixedTaskHeader;
            View fixedTaskHeader = CharLogger.findOptionalView(id, rootView);
            if (fixedTaskHeader == null) {
                break missingId;
            }
            KLayoutSignTaskHeaderBinding fixedTaskHeaderBinding = KLayoutSignTaskHeaderBinding.bind(fixedTaskHeader);
            id = R.id.ivAvatar;
            AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findOptionalView(id, rootView);
            if (ivAvatar == null) {
                break missingId;
            }
            // Uses R.id.iv_back, a snake_case ID unlike the camelCase IDs around it. Renaming the
            // ID in the layout means changing this reference as well.
            id = R.id.iv_back;
            ImageView ivBack = (ImageView) CharLogger.findOptionalView(id, rootView);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.ivHeaderBg;
            ImageView ivHeaderBg = (ImageView) CharLogger.findOptionalView(id, rootView);
            if (ivHeaderBg == null) {
                break missingId;
            }
            id = R.id.ivHeroCalendar;
            ImageView ivHeroCalendar = (ImageView) CharLogger.findOptionalView(id, rootView);
            if (ivHeroCalendar == null) {
                break missingId;
            }
            id = R.id.layoutContinuous;
            LinearLayout layoutContinuous = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutContinuous == null) {
                break missingId;
            }
            id = R.id.layoutDailyTasks;
            LinearLayout layoutDailyTasks = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutDailyTasks == null) {
                break missingId;
            }
            id = R.id.layoutDailyTasksCard;
            LinearLayout layoutDailyTasksCard = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutDailyTasksCard == null) {
                break missingId;
            }
            id = R.id.layoutFixedTasks;
            LinearLayout layoutFixedTasks = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutFixedTasks == null) {
                break missingId;
            }
            id = R.id.layoutFixedTasksCard;
            LinearLayout layoutFixedTasksCard = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutFixedTasksCard == null) {
                break missingId;
            }
            id = R.id.layoutLoginCard;
            LinearLayout layoutLoginCard = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutLoginCard == null) {
                break missingId;
            }
            id = R.id.layoutNotice;
            LinearLayout layoutNotice = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutNotice == null) {
                break missingId;
            }
            id = R.id.layoutPointLabel;
            LinearLayout layoutPointLabel = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutPointLabel == null) {
                break missingId;
            }
            id = R.id.layoutScoreCard;
            ConstraintLayout layoutScoreCard = (ConstraintLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutScoreCard == null) {
                break missingId;
            }
            id = R.id.layoutSignDays;
            LinearLayout layoutSignDays = (LinearLayout) CharLogger.findOptionalView(id, rootView);
            if (layoutSignDays == null) {
                break missingId;
            }
            id = R.id.nestedScroll;
            NestedScrollView nestedScroll = (NestedScrollView) CharLogger.findOptionalView(id, rootView);
            if (nestedScroll == null) {
                break missingId;
            }
            id = R.id.progressLevel;
            ProgressBar progressLevel = (ProgressBar) CharLogger.findOptionalView(id, rootView);
            if (progressLevel == null) {
                break missingId;
            }
            id = R.id.titleLayout;
            ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findOptionalView(id, rootView);
            if (titleLayout == null) {
                break missingId;
            }
            id = R.id.tvContinuousDays;
            TextView tvContinuousDays = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvContinuousDays == null) {
                break missingId;
            }
            id = R.id.tvExchangeEntry;
            TextView tvExchangeEntry = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvExchangeEntry == null) {
                break missingId;
            }
            id = R.id.tvGreeting;
            TextView tvGreeting = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvGreeting == null) {
                break missingId;
            }
            id = R.id.tvLevel;
            TextView tvLevel = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvLevel == null) {
                break missingId;
            }
            id = R.id.tvLevelBadge;
            TextView tvLevelBadge = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvLevelBadge == null) {
                break missingId;
            }
            id = R.id.tvLoginPointsTitle;
            TextView tvLoginPointsTitle = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvLoginPointsTitle == null) {
                break missingId;
            }
            id = R.id.tvMissHint;
            TextView tvMissHint = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvMissHint == null) {
                break missingId;
            }
            id = R.id.tvNotice;
            TextView tvNotice = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvNotice == null) {
                break missingId;
            }
            id = R.id.tvPoints;
            TextView tvPoints = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvPoints == null) {
                break missingId;
            }
            id = R.id.tvSignToday;
            TextView tvSignToday = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvSignToday == null) {
                break missingId;
            }
            id = R.id.tvUpgrade;
            TextView tvUpgrade = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvUpgrade == null) {
                break missingId;
            }
            // Reached only when all thirty-one lookups have succeeded. The root is cast to
            // FrameLayout only here, so a root of another type passes every lookup and fails at
            // this point. The argument order must match the constructor; many arguments share a
            // type, so swapping two of them still compiles.
            return new KActivitySignInCenterBinding((FrameLayout) rootView, avatarCard, dailyTaskHeaderBinding, fixedTaskHeaderBinding, ivAvatar, ivBack, ivHeaderBg, ivHeroCalendar, layoutContinuous, layoutDailyTasks, layoutDailyTasksCard, layoutFixedTasks, layoutFixedTasksCard, layoutLoginCard, layoutNotice, layoutPointLabel, layoutScoreCard, layoutSignDays, nestedScroll, progressLevel, titleLayout, tvContinuousDays, tvExchangeEntry, tvGreeting, tvLevel, tvLevelBadge, tvLoginPointsTitle, tvMissHint, tvNotice, tvPoints, tvSignToday, tvUpgrade);
        }
        // Turns id back into its resource name in the package:type/entry form. For example, a
        // missing tvPoints gives a name ending in id/tvPoints.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name, so the failure identifies exactly which view the
        // layout lacks.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        // Reached only if throwNullPointer returns normally. The method then yields null, so the
        // caller gets no binding.
        return null;
    }
}
