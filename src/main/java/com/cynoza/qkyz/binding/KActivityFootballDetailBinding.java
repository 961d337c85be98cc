/*
 * Wraps the activity_football_detail layout so callers reach its views through typed fields
 * instead of repeated lookups. Either inflate method builds the view tree and passes the root to
 * bind. bind looks up 37 child views by resource ID, in a fixed order, and hands them with the
 * root to the constructor, which only stores them. If any lookup returns null, bind stops at that
 * view and builds a message naming its resource, then passes it to
 * ExceptionThrower.throwNullPointer. Every field is final and set once, so an instance is a fixed
 * snapshot of one inflated tree.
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
import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.event.view.WeatherParticleView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * Exposes the root through getRoot for RootHolder and the children as public final fields; nothing
 * here changes the views or their contents.
 */
public final class KActivityFootballDetailBinding implements RootHolder {
    /**
     * bind casts the root it is given to LinearLayout, so the layout's top-level element must be a
     * LinearLayout or bind fails with ClassCastException.
     */
    public final LinearLayout rootView;
    public final ImageView ivAwayLogo;
    public final ImageView ivBack;
    public final ImageView ivHomeLogo;
    public final ImageView ivWeatherBg;
    public final LinearLayout layoutAwayTeamBlock;
    public final LinearLayout layoutCompactScore;
    public final ConstraintLayout layoutHeaderCard;
    /**
     * Held as a TextView: bind casts the view under R.id.layoutHeaderVideo to TextView, so the
     * layout element must be a TextView or a subclass of it.
     */
    public final TextView layoutHeaderVideo;
    public final LinearLayout layoutHomeTeamBlock;
    public final LinearLayout layoutScoreBlock;
    public final LinearLayout layoutTopTabs;
    public final FrameLayout layoutWeatherHeader;
    public final ConstraintLayout titleLayout;
    public final TextView tvAwayRank;
    public final TextView tvAwayTeam;
    public final TextView tvCompactAway;
    public final TextView tvCompactAwayScore;
    public final TextView tvCompactHome;
    public final TextView tvCompactHomeScore;
    public final TextView tvCompactStatus;
    public final TextView tvDetailTitle;
    public final TextView tvHomeRank;
    public final TextView tvHomeTeam;
    public final TextView tvKickoff;
    public final TextView tvLeague;
    public final TextView tvReservationStar;
    public final TextView tvRound;
    public final TextView tvScore;
    public final TextView tvStatus;
    public final TextView tvTabLineup;
    public final TextView tvTabLive;
    public final TextView tvTabSituation;
    public final TextView tvTime;
    public final TextView tvWeatherInfo;
    /**
     * Kept as a plain View, so bind needs no cast and any element type under this ID is accepted.
     */
    public final View viewTitleRightSpacer;
    public final ViewPager2 vpDetailTabs;
    /**
     * bind casts this view to WeatherParticleView, so the layout must use that class or a subclass
     * under R.id.weatherParticleView.
     */
    public final WeatherParticleView weatherParticleView;

    /**
     * Stores each argument unchanged and checks nothing, so the non-null promise depends on the
     * caller; bind is the path that checks every child before calling this.
     */
    public KActivityFootballDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAwayLogo,
            @NonNull ImageView ivBack, @NonNull ImageView ivHomeLogo, @NonNull ImageView ivWeatherBg,
            @NonNull LinearLayout layoutAwayTeamBlock, @NonNull LinearLayout layoutCompactScore,
            @NonNull ConstraintLayout layoutHeaderCard, @NonNull TextView layoutHeaderVideo,
            @NonNull LinearLayout layoutHomeTeamBlock, @NonNull LinearLayout layoutScoreBlock,
            @NonNull LinearLayout layoutTopTabs, @NonNull FrameLayout layoutWeatherHeader,
            @NonNull ConstraintLayout titleLayout, @NonNull TextView tvAwayRank, @NonNull TextView tvAwayTeam,
            @NonNull TextView tvCompactAway, @NonNull TextView tvCompactAwayScore,
            @NonNull TextView tvCompactHome, @NonNull TextView tvCompactHomeScore,
            @NonNull TextView tvCompactStatus, @NonNull TextView tvDetailTitle, @NonNull TextView tvHomeRank,
            @NonNull TextView tvHomeTeam, @NonNull TextView tvKickoff, @NonNull TextView tvLeague,
            @NonNull TextView tvReservationStar, @NonNull TextView tvRound, @NonNull TextView tvScore,
            @NonNull TextView tvStatus, @NonNull TextView tvTabLineup, @NonNull TextView tvTabLive,
            @NonNull TextView tvTabSituation, @NonNull TextView tvTime, @NonNull TextView tvWeatherInfo,
            @NonNull View viewTitleRightSpacer, @NonNull ViewPager2 vpDetailTabs,
            @NonNull WeatherParticleView weatherParticleView) {
        this.rootView = rootView;
        this.ivAwayLogo = ivAwayLogo;
        this.ivBack = ivBack;
        this.ivHomeLogo = ivHomeLogo;
        this.ivWeatherBg = ivWeatherBg;
        this.layoutAwayTeamBlock = layoutAwayTeamBlock;
        this.layoutCompactScore = layoutCompactScore;
        this.layoutHeaderCard = layoutHeaderCard;
        this.layoutHeaderVideo = layoutHeaderVideo;
        this.layoutHomeTeamBlock = layoutHomeTeamBlock;
        this.layoutScoreBlock = layoutScoreBlock;
        this.layoutTopTabs = layoutTopTabs;
        this.layoutWeatherHeader = layoutWeatherHeader;
        this.titleLayout = titleLayout;
        this.tvAwayRank = tvAwayRank;
        this.tvAwayTeam = tvAwayTeam;
        this.tvCompactAway = tvCompactAway;
        this.tvCompactAwayScore = tvCompactAwayScore;
        this.tvCompactHome = tvCompactHome;
        this.tvCompactHomeScore = tvCompactHomeScore;
        this.tvCompactStatus = tvCompactStatus;
        this.tvDetailTitle = tvDetailTitle;
        this.tvHomeRank = tvHomeRank;
        this.tvHomeTeam = tvHomeTeam;
        this.tvKickoff = tvKickoff;
        this.tvLeague = tvLeague;
        this.tvReservationStar = tvReservationStar;
        this.tvRound = tvRound;
        this.tvScore = tvScore;
        this.tvStatus = tvStatus;
        this.tvTabLineup = tvTabLineup;
        this.tvTabLive = tvTabLive;
        this.tvTabSituation = tvTabSituation;
        this.tvTime = tvTime;
        this.tvWeatherInfo = tvWeatherInfo;
        this.viewTitleRightSpacer = viewTitleRightSpacer;
        this.vpDetailTabs = vpDetailTabs;
        this.weatherParticleView = weatherParticleView;
    }

    @Override
    @NonNull
    @SuppressWarnings("NullableProblems")
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KActivityFootballDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no layout params from a parent and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KActivityFootballDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here so the inflater returns the layout's own root rather
        // than the parent; the parent, when given, still supplies layout params for the root.
        View root = inflater.inflate(R.layout.activity_football_detail, parent, false);
        // A true flag with a null parent makes parent.addView throw NullPointerException, so
        // callers that ask to attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static KActivityFootballDetailBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break the error message names exactly
        // the view that was missing.
        int id;
        // Each failed lookup breaks out of this block past the return; only when all 37 lookups
        // succeed does the method return from inside it.
        _missingId: {
            id = R.id.ivAwayLogo;
            // Lookups run in this fixed order and stop at the first null. Example: if ivAwayLogo
            // is found but iv_back is not, id still holds R.id.iv_back at the break and the
            // message names that resource.
            ImageView ivAwayLogo = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivAwayLogo == null) break _missingId;

            // The back button's resource is iv_back while the field is ivBack, so a search for the
            // field name alone will not find it in the layout.
            id = R.id.iv_back;
            ImageView ivBack = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivBack == null) break _missingId;

            id = R.id.ivHomeLogo;
            ImageView ivHomeLogo = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivHomeLogo == null) break _missingId;

            id = R.id.ivWeatherBg;
            ImageView ivWeatherBg = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivWeatherBg == null) break _missingId;

            id = R.id.layoutAwayTeamBlock;
            LinearLayout layoutAwayTeamBlock = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutAwayTeamBlock == null) break _missingId;

            id = R.id.layoutCompactScore;
            LinearLayout layoutCompactScore = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutCompactScore == null) break _missingId;

            id = R.id.layoutHeaderCard;
            ConstraintLayout layoutHeaderCard = (ConstraintLayout) CharLogger.findChildView(id, rootView);
            if (layoutHeaderCard == null) break _missingId;

            id = R.id.layoutHeaderVideo;
            TextView layoutHeaderVideo = (TextView) CharLogger.findChildView(id, rootView);
            if (layoutHeaderVideo == null) break _missingId;

            id = R.id.layoutHomeTeamBlock;
            LinearLayout layoutHomeTeamBlock = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutHomeTeamBlock == null) break _missingId;

            id = R.id.layoutScoreBlock;
            LinearLayout layoutScoreBlock = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutScoreBlock == null) break _missingId;

            id = R.id.layoutTopTabs;
            LinearLayout layoutTopTabs = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutTopTabs == null) break _missingId;

            id = R.id.layoutWeatherHeader;
            FrameLayout layoutWeatherHeader = (FrameLayout) CharLogger.findChildView(id, rootView);
            if (layoutWeatherHeader == null) break _missingId;

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildView(id, rootView);
            if (titleLayout == null) break _missingId;

            id = R.id.tvAwayRank;
            TextView tvAwayRank = (TextView) CharLogger.findChildView(id, rootView);
            if (tvAwayRank == null) break _missingId;

            id = R.id.tvAwayTeam;
            TextView tvAwayTeam = (TextView) CharLogger.findChildView(id, rootView);
            if (tvAwayTeam == null) break _missingId;

            id = R.id.tvCompactAway;
            TextView tvCompactAway = (TextView) CharLogger.findChildView(id, rootView);
            if (tvCompactAway == null) break _missingId;

            id = R.id.tvCompactAwayScore;
            TextView tvCompactAwayScore = (TextView) CharLogger.findChildView(id, rootView);
            if (tvCompactAwayScore == null) break _missingId;

            id = R.id.tvCompactHome;
            TextView tvCompactHome = (TextView) CharLogger.findChildView(id, rootView);
            if (tvCompactHome == null) break _missingId;

            id = R.id.tvCompactHomeScore;
            TextView tvCompactHomeScore = (TextView) CharLogger.findChildView(id, rootView);
            if (tvCompactHomeScore == null) break _missingId;

            id = R.id.tvCompactStatus;
            TextView tvCompactStatus = (TextView) CharLogger.findChildView(id, rootView);
            if (tvCompactStatus == null) break _missingId;

            id = R.id.tvDetailTitle;
            TextView tvDetailTitle = (TextView) CharLogger.findChildView(id, rootView);
            if (tvDetailTitle == null) break _missingId;

            id = R.id.tvHomeRank;
            TextView tvHomeRank = (TextView) CharLogger.findChildView(id, rootView);
            if (tvHomeRank == null) break _missingId;

            id = R.id.tvHomeTeam;
            TextView tvHomeTeam = (TextView) CharLogger.findChildView(id, rootView);
            if (tvHomeTeam == null) break _missingId;

            id = R.id.tvKickoff;
            TextView tvKickoff = (TextView) CharLogger.findChildView(id, rootView);
            if (tvKickoff == null) break _missingId;

            id = R.id.tvLeague;
            TextView tvLeague = (TextView) CharLogger.findChildView(id, rootView);
            if (tvLeague == null) break _missingId;

            id = R.id.tvReservationStar;
            TextView tvReservationStar = (TextView) CharLogger.findChildView(id, rootView);
            if (tvReservationStar == null) break _missingId;

            id = R.id.tvRound;
            TextView tvRound = (TextView) CharLogger.findChildView(id, rootView);
            if (tvRound == null) break _missingId;

            id = R.id.tvScore;
            TextView tvScore = (TextView) CharLogger.findChildView(id, rootView);
            if (tvScore == null) break _missingId;

            id = R.id.tvStatus;
            TextView tvStatus = (TextView) CharLogger.findChildView(id, rootView);
            if (tvStatus == null) break _missingId;

            id = R.id.tvTabLineup;
            TextView tvTabLineup = (TextView) CharLogger.findChildView(id, rootView);
            if (tvTabLineup == null) break _missingId;

            id = R.id.tvTabLive;
            TextView tvTabLive = (TextView) CharLogger.findChildView(id, rootView);
            if (tvTabLive == null) break _missingId;

            id = R.id.tvTabSituation;
            TextView tvTabSituation = (TextView) CharLogger.findChildView(id, rootView);
            if (tvTabSituation == null) break _missingId;

            id = R.id.tvTime;
            TextView tvTime = (TextView) CharLogger.findChildView(id, rootView);
            if (tvTime == null) break _missingId;

            id = R.id.tvWeatherInfo;
            TextView tvWeatherInfo = (TextView) CharLogger.findChildView(id, rootView);
            if (tvWeatherInfo == null) break _missingId;

            id = R.id.viewTitleRightSpacer;
            // No cast, matching the View field type.
            View viewTitleRightSpacer = CharLogger.findChildView(id, rootView);
            if (viewTitleRightSpacer == null) break _missingId;

            id = R.id.vpDetailTabs;
            ViewPager2 vpDetailTabs = (ViewPager2) CharLogger.findChildView(id, rootView);
            if (vpDetailTabs == null) break _missingId;

            id = R.id.weatherParticleView;
            // A view of another type under this ID fails here with ClassCastException rather than
            // taking the missing-view path.
            WeatherParticleView weatherParticleView = (WeatherParticleView) CharLogger.findChildView(id, rootView);
            if (weatherParticleView == null) break _missingId;

            // Arguments follow the constructor's parameter order one to one; swapping two
            // TextViews would still compile but would wire each field to the wrong view.
            return new KActivityFootballDetailBinding((LinearLayout) rootView, ivAwayLogo, ivBack, ivHomeLogo, ivWeatherBg, layoutAwayTeamBlock, layoutCompactScore, layoutHeaderCard, layoutHeaderVideo, layoutHomeTeamBlock, layoutScoreBlock, layoutTopTabs, layoutWeatherHeader, titleLayout, tvAwayRank, tvAwayTeam, tvCompactAway, tvCompactAwayScore, tvCompactHome, tvCompactHomeScore, tvCompactStatus, tvDetailTitle, tvHomeRank, tvHomeTeam, tvKickoff, tvLeague, tvReservationStar, tvRound, tvScore, tvStatus, tvTabLineup, tvTabLive, tvTabSituation, tvTime, tvWeatherInfo, viewTitleRightSpacer, vpDetailTabs, weatherParticleView);
        }
        // Reached only through a break. getResourceName turns the integer id into its full
        // package:type/entry name, so the message names the missing view by its layout ID.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // throwNullPointer is an ordinary method call, so the compiler needs a return on this
        // path; null reaches the caller only if that call returns normally.
        return null;
    }
}
