/*
 * Binds the dialog_football_deep_stats layout to thirty-eight typed child fields plus a
 * LinearLayout root. The inflate overloads create the view tree and pass its root to bind. bind
 * looks up each id in one fixed, alphabetical order, casting each result to its declared type, and
 * builds the binding only after every lookup returns non-null. The first id that cannot be found
 * ends the chain and is reported by resource name. A layout change that drops, renames or retypes
 * any of these views therefore breaks bind.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * 足球深度统计弹层（dialog_football_deep_stats）的 ViewBinding。
 */
public final class KDialogFootballDeepStatsBinding implements RootHolder {

    /**
     * Root returned by getRoot. bind casts its argument to LinearLayout only at the very end, so a
     * layout with a different root type gets through all thirty-eight lookups and then fails with
     * a ClassCastException.
     */
    public final LinearLayout rootView;

    /**
     * The four bar fields are typed as plain View, and bind assigns them with no cast. The layout
     * may use any view class under these ids, and only a missing id can stop the chain at these
     * steps.
     */
    public final View barDeepOffTargetAway;
    public final View barDeepOffTargetHome;
    public final View barDeepOnTargetAway;
    public final View barDeepOnTargetHome;
    /**
     * The chart fields use PieChart from the MPAndroidChart library. bind casts to that class, so
     * the layout must declare PieChart or a subclass under these three ids.
     */
    public final PieChart chartDeepAttack;
    public final PieChart chartDeepDanger;
    public final PieChart chartDeepPossession;
    /**
     * These fields are ConstraintLayout Guideline helpers. bind finds them like any other child,
     * so they must carry these ids and be present in the inflated tree, or the chain stops here.
     */
    public final Guideline guidelineDeepCenterEnd;
    public final Guideline guidelineDeepCenterStart;
    /**
     * Typed as ImageView, so the cast in bind also accepts any ImageView subclass the layout uses
     * under these ids, including the AppCompat variant.
     */
    public final ImageView ivDeepAwayLogo;
    public final ImageView ivDeepHomeLogo;
    /**
     * The only child typed as ConstraintLayout. The cast in bind needs that class or a subclass
     * under this id.
     */
    public final ConstraintLayout layoutDeepCompactStats;
    /**
     * Six LinearLayout fields. If one of these ids points at another ViewGroup type, the cast
     * throws ClassCastException right after the lookup, before the null check. The result is then
     * a cast failure rather than the missing-view message.
     */
    public final LinearLayout layoutDeepOffTargetLabelRow;
    public final LinearLayout layoutDeepOffTargetTrack;
    public final LinearLayout layoutDeepOnTargetLabelRow;
    public final LinearLayout layoutDeepOnTargetTrack;
    public final LinearLayout layoutDeepSummary;
    public final LinearLayout layoutDeepTeams;
    /**
     * The only RecyclerView. This binding only finds it: nothing here sets an adapter or layout
     * manager.
     */
    public final RecyclerView rvDeepStats;
    /**
     * Nineteen TextView fields: eight home and away pairs, plus the two team-name views and the
     * title. Each is cast to TextView, which also accepts subclasses such as Button or the
     * AppCompat text views.
     */
    public final TextView tvDeepAttackAway;
    public final TextView tvDeepAttackHome;
    public final TextView tvDeepAwayTeam;
    public final TextView tvDeepCornerAway;
    public final TextView tvDeepCornerHome;
    public final TextView tvDeepDangerAway;
    public final TextView tvDeepDangerHome;
    public final TextView tvDeepHomeTeam;
    public final TextView tvDeepOffTargetAway;
    public final TextView tvDeepOffTargetHome;
    public final TextView tvDeepOnTargetAway;
    public final TextView tvDeepOnTargetHome;
    public final TextView tvDeepPossessionAway;
    public final TextView tvDeepPossessionHome;
    public final TextView tvDeepRedAway;
    public final TextView tvDeepRedHome;
    public final TextView tvDeepTitle;
    public final TextView tvDeepYellowAway;
    public final TextView tvDeepYellowHome;

    /**
     * Stores each argument unchanged, with no checks. The parameter order matches the single call
     * in bind exactly. Many parameters share a type (nineteen TextViews, six LinearLayouts), so
     * swapping two of the same type would compile silently and bind the wrong views.
     */
    public KDialogFootballDeepStatsBinding(@NonNull LinearLayout rootView,
                                           @NonNull View barDeepOffTargetAway,
                                           @NonNull View barDeepOffTargetHome,
                                           @NonNull View barDeepOnTargetAway,
                                           @NonNull View barDeepOnTargetHome,
                                           @NonNull PieChart chartDeepAttack,
                                           @NonNull PieChart chartDeepDanger,
                                           @NonNull PieChart chartDeepPossession,
                                           @NonNull Guideline guidelineDeepCenterEnd,
                                           @NonNull Guideline guidelineDeepCenterStart,
                                           @NonNull ImageView ivDeepAwayLogo,
                                           @NonNull ImageView ivDeepHomeLogo,
                                           @NonNull ConstraintLayout layoutDeepCompactStats,
                                           @NonNull LinearLayout layoutDeepOffTargetLabelRow,
                                           @NonNull LinearLayout layoutDeepOffTargetTrack,
                                           @NonNull LinearLayout layoutDeepOnTargetLabelRow,
                                           @NonNull LinearLayout layoutDeepOnTargetTrack,
                                           @NonNull LinearLayout layoutDeepSummary,
                                           @NonNull LinearLayout layoutDeepTeams,
                                           @NonNull RecyclerView rvDeepStats,
                                           @NonNull TextView tvDeepAttackAway,
                                           @NonNull TextView tvDeepAttackHome,
                                           @NonNull TextView tvDeepAwayTeam,
                                           @NonNull TextView tvDeepCornerAway,
                                           @NonNull TextView tvDeepCornerHome,
                                           @NonNull TextView tvDeepDangerAway,
                                           @NonNull TextView tvDeepDangerHome,
                                           @NonNull TextView tvDeepHomeTeam,
                                           @NonNull TextView tvDeepOffTargetAway,
                                           @NonNull TextView tvDeepOffTargetHome,
                                           @NonNull TextView tvDeepOnTargetAway,
                                           @NonNull TextView tvDeepOnTargetHome,
                                           @NonNull TextView tvDeepPossessionAway,
                                           @NonNull TextView tvDeepPossessionHome,
                                           @NonNull TextView tvDeepRedAway,
                                           @NonNull TextView tvDeepRedHome,
                                           @NonNull TextView tvDeepTitle,
                                           @NonNull TextView tvDeepYellowAway,
                                           @NonNull TextView tvDeepYellowHome) {
        // Assignment order mirrors the field declarations. Every field is final, so these are the
        // only writes, and a binding never changes after construction.
        this.rootView = rootView;
        this.barDeepOffTargetAway = barDeepOffTargetAway;
        this.barDeepOffTargetHome = barDeepOffTargetHome;
        this.barDeepOnTargetAway = barDeepOnTargetAway;
        this.barDeepOnTargetHome = barDeepOnTargetHome;
        this.chartDeepAttack = chartDeepAttack;
        this.chartDeepDanger = chartDeepDanger;
        this.chartDeepPossession = chartDeepPossession;
        // The two guideline fields are stored here like views, even though they only place other
        // children.
        this.guidelineDeepCenterEnd = guidelineDeepCenterEnd;
        this.guidelineDeepCenterStart = guidelineDeepCenterStart;
        this.ivDeepAwayLogo = ivDeepAwayLogo;
        this.ivDeepHomeLogo = ivDeepHomeLogo;
        this.layoutDeepCompactStats = layoutDeepCompactStats;
        this.layoutDeepOffTargetLabelRow = layoutDeepOffTargetLabelRow;
        this.layoutDeepOffTargetTrack = layoutDeepOffTargetTrack;
        this.layoutDeepOnTargetLabelRow = layoutDeepOnTargetLabelRow;
        this.layoutDeepOnTargetTrack = layoutDeepOnTargetTrack;
        this.layoutDeepSummary = layoutDeepSummary;
        this.layoutDeepTeams = layoutDeepTeams;
        // The RecyclerView is stored as found, with no setup.
        this.rvDeepStats = rvDeepStats;
        // The TextView assignments run in the same alphabetical order as their lookups in bind.
        // Keep both lists aligned when adding a view.
        this.tvDeepAttackAway = tvDeepAttackAway;
        this.tvDeepAttackHome = tvDeepAttackHome;
        this.tvDeepAwayTeam = tvDeepAwayTeam;
        this.tvDeepCornerAway = tvDeepCornerAway;
        this.tvDeepCornerHome = tvDeepCornerHome;
        this.tvDeepDangerAway = tvDeepDangerAway;
        this.tvDeepDangerHome = tvDeepDangerHome;
        this.tvDeepHomeTeam = tvDeepHomeTeam;
        this.tvDeepOffTargetAway = tvDeepOffTargetAway;
        this.tvDeepOffTargetHome = tvDeepOffTargetHome;
        this.tvDeepOnTargetAway = tvDeepOnTargetAway;
        this.tvDeepOnTargetHome = tvDeepOnTargetHome;
        this.tvDeepPossessionAway = tvDeepPossessionAway;
        this.tvDeepPossessionHome = tvDeepPossessionHome;
        this.tvDeepRedAway = tvDeepRedAway;
        this.tvDeepRedHome = tvDeepRedHome;
        this.tvDeepTitle = tvDeepTitle;
        this.tvDeepYellowAway = tvDeepYellowAway;
        this.tvDeepYellowHome = tvDeepYellowHome;
    }

    /**
     * Covariant override, so callers get the LinearLayout type of the root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KDialogFootballDeepStatsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null with false gives a detached root with no parent-generated layout params.
        // This is the form to use when some other owner later places the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KDialogFootballDeepStatsBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // The inflater never attaches here by itself. A non-null parent only provides layout
        // params for the root, and the attach step follows below.
        View root = inflater.inflate(R.layout.dialog_football_deep_stats, parent, false);
        // attachToParent true requires a non-null parent. With null, parent.addView throws a
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate overloads end in bind, so a freshly inflated tree and an already existing
        // one passed to bind directly get the same checks.
        return bind(root);
    }

    @NonNull
    public static KDialogFootballDeepStatsBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup and read only after the chain breaks, so it names
        // the first missing view. For example, if the first three bar lookups succeed and
        // barDeepOnTargetHome is absent, id equals R.id.barDeepOnTargetHome when the message is
        // built.
        int id;
        id = R.id.barDeepOffTargetAway;
        // First of thirty-eight lookups, each made against rootView. Each later lookup sits inside
        // the success branch of the one before, so a later step runs only if every earlier view
        // was found.
        View barDeepOffTargetAway = CharLogger.findChildViewById(id, rootView);
        if (barDeepOffTargetAway != null) {
            id = R.id.barDeepOffTargetHome;
            View barDeepOffTargetHome = CharLogger.findChildViewById(id, rootView);
            if (barDeepOffTargetHome != null) {
                id = R.id.barDeepOnTargetAway;
                View barDeepOnTargetAway = CharLogger.findChildViewById(id, rootView);
                if (barDeepOnTargetAway != null) {
                    id = R.id.barDeepOnTargetHome;
                    // Fourth lookup. If it fails, the three bar views already found are dropped
                    // and no binding is created.
                    View barDeepOnTargetHome = CharLogger.findChildViewById(id, rootView);
                    if (barDeepOnTargetHome != null) {
                        id = R.id.chartDeepAttack;
                        // First lookup with a cast. A view of another class under this id throws
                        // ClassCastException here, because the cast runs before the null check,
                        // and so never reaches the missing-view message.
                        PieChart chartDeepAttack = (PieChart) CharLogger.findChildViewById(id, rootView);
                        if (chartDeepAttack != null) {
                            id = R.id.chartDeepDanger;
                            PieChart chartDeepDanger = (PieChart) CharLogger.findChildViewById(id, rootView);
                            if (chartDeepDanger != null) {
                                id = R.id.chartDeepPossession;
                                // Seventh lookup and the last chart. Reaching it means both
                                // earlier charts were found, and the same holds at every later
                                // step.
                                PieChart chartDeepPossession = (PieChart) CharLogger.findChildViewById(id, rootView);
                                if (chartDeepPossession != null) {
                                    id = R.id.guidelineDeepCenterEnd;
                                    // Ids are checked in alphabetical order of their names
                                    // throughout bind. So guidelineDeepCenterEnd comes before
                                    // guidelineDeepCenterStart, and this order decides which id is
                                    // reported when several are absent.
                                    Guideline guidelineDeepCenterEnd = (Guideline) CharLogger.findChildViewById(id, rootView);
                                    if (guidelineDeepCenterEnd != null) {
                                        id = R.id.guidelineDeepCenterStart;
                                        Guideline guidelineDeepCenterStart = (Guideline) CharLogger.findChildViewById(id, rootView);
                                        if (guidelineDeepCenterStart != null) {
                                            id = R.id.ivDeepAwayLogo;
                                            // The logo lookups follow the same alphabetical rule:
                                            // away before home.
                                            ImageView ivDeepAwayLogo = (ImageView) CharLogger.findChildViewById(id, rootView);
                                            if (ivDeepAwayLogo != null) {
                                                id = R.id.ivDeepHomeLogo;
                                                ImageView ivDeepHomeLogo = (ImageView) CharLogger.findChildViewById(id, rootView);
                                                if (ivDeepHomeLogo != null) {
                                                    id = R.id.layoutDeepCompactStats;
                                                    // Twelfth lookup. Although this view is a container,
                                                    // the later ids are still resolved against rootView,
                                                    // not against this layout.
                                                    ConstraintLayout layoutDeepCompactStats = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
                                                    if (layoutDeepCompactStats != null) {
                                                        id = R.id.layoutDeepOffTargetLabelRow;
                                                        // Start of the six LinearLayout lookups. Twelve
                                                        // views have already been found by this point.
                                                        LinearLayout layoutDeepOffTargetLabelRow = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutDeepOffTargetLabelRow != null) {
                                                            id = R.id.layoutDeepOffTargetTrack;
                                                            LinearLayout layoutDeepOffTargetTrack = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                            if (layoutDeepOffTargetTrack != null) {
                                                                id = R.id.layoutDeepOnTargetLabelRow;
                                                                // Fifteenth lookup. For example, if only this id is
                                                                // missing, fourteen lookups succeed, id stays
                                                                // R.id.layoutDeepOnTargetLabelRow, and the remaining
                                                                // twenty-three lookups never run.
                                                                LinearLayout layoutDeepOnTargetLabelRow = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                                if (layoutDeepOnTargetLabelRow != null) {
                                                                    id = R.id.layoutDeepOnTargetTrack;
                                                                    LinearLayout layoutDeepOnTargetTrack = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                                    if (layoutDeepOnTargetTrack != null) {
                                                                        id = R.id.layoutDeepSummary;
                                                                        LinearLayout layoutDeepSummary = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                                        if (layoutDeepSummary != null) {
                                                                            id = R.id.layoutDeepTeams;
                                                                            // Eighteenth lookup and the last LinearLayout. All
                                                                            // six containers are confirmed past this point.
                                                                            LinearLayout layoutDeepTeams = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                                            if (layoutDeepTeams != null) {
                                                                                id = R.id.rvDeepStats;
                                                                                // Nineteenth lookup, for the only RecyclerView.
                                                                                RecyclerView rvDeepStats = (RecyclerView) CharLogger.findChildViewById(id, rootView);
                                                                                if (rvDeepStats != null) {
                                                                                    id = R.id.tvDeepAttackAway;
                                                                                    // The TextView lookups begin here and run nineteen
                                                                                    // deep, through the end of the chain. A failure
                                                                                    // anywhere among them still discards every view
                                                                                    // found so far.
                                                                                    TextView tvDeepAttackAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                    if (tvDeepAttackAway != null) {
                                                                                        id = R.id.tvDeepAttackHome;
                                                                                        TextView tvDeepAttackHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                        if (tvDeepAttackHome != null) {
                                                                                            id = R.id.tvDeepAwayTeam;
                                                                                            // The team-name views fall between the stat pairs
                                                                                            // only because of alphabetical order: tvDeepAwayTeam
                                                                                            // sorts after tvDeepAttackHome, and tvDeepHomeTeam
                                                                                            // after tvDeepDangerHome.
                                                                                            TextView tvDeepAwayTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                            if (tvDeepAwayTeam != null) {
                                                                                                id = R.id.tvDeepCornerAway;
                                                                                                TextView tvDeepCornerAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                if (tvDeepCornerAway != null) {
                                                                                                    id = R.id.tvDeepCornerHome;
                                                                                                    // Twenty-fourth lookup, closing the corner pair. If
                                                                                                    // both tvDeepCornerHome and tvDeepTitle are absent,
                                                                                                    // only the corner id appears in the message, because
                                                                                                    // the chain stops here first.
                                                                                                    TextView tvDeepCornerHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                    if (tvDeepCornerHome != null) {
                                                                                                        id = R.id.tvDeepDangerAway;
                                                                                                        TextView tvDeepDangerAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                        if (tvDeepDangerAway != null) {
                                                                                                            id = R.id.tvDeepDangerHome;
                                                                                                            TextView tvDeepDangerHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                            if (tvDeepDangerHome != null) {
                                                                                                                id = R.id.tvDeepHomeTeam;
                                                                                                                // Twenty-seventh lookup. The home team name sits
                                                                                                                // between the danger pair and the off-target pair.
                                                                                                                TextView tvDeepHomeTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                if (tvDeepHomeTeam != null) {
                                                                                                                    id = R.id.tvDeepOffTargetAway;
                                                                                                                    TextView tvDeepOffTargetAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                    if (tvDeepOffTargetAway != null) {
                                                                                                                        id = R.id.tvDeepOffTargetHome;
                                                                                                                        // Worked case: if only tvDeepOffTargetHome is
                                                                                                                        // missing, twenty-eight lookups succeed and this
                                                                                                                        // twenty-ninth returns null. id stays
                                                                                                                        // R.id.tvDeepOffTargetHome, and the remaining nine
                                                                                                                        // lookups never run.
                                                                                                                        TextView tvDeepOffTargetHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                        if (tvDeepOffTargetHome != null) {
                                                                                                                            id = R.id.tvDeepOnTargetAway;
                                                                                                                            TextView tvDeepOnTargetAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                            if (tvDeepOnTargetAway != null) {
                                                                                                                                id = R.id.tvDeepOnTargetHome;
                                                                                                                                TextView tvDeepOnTargetHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                if (tvDeepOnTargetHome != null) {
                                                                                                                                    id = R.id.tvDeepPossessionAway;
                                                                                                                                    // Thirty-second lookup. Possession comes after the
                                                                                                                                    // on-target pair and before the red pair in the
                                                                                                                                    // alphabetical sequence.
                                                                                                                                    TextView tvDeepPossessionAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                    if (tvDeepPossessionAway != null) {
                                                                                                                                        id = R.id.tvDeepPossessionHome;
                                                                                                                                        TextView tvDeepPossessionHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                        if (tvDeepPossessionHome != null) {
                                                                                                                                            id = R.id.tvDeepRedAway;
                                                                                                                                            TextView tvDeepRedAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                            if (tvDeepRedAway != null) {
                                                                                                                                                id = R.id.tvDeepRedHome;
                                                                                                                                                TextView tvDeepRedHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                                if (tvDeepRedHome != null) {
                                                                                                                                                    id = R.id.tvDeepTitle;
                                                                                                                                                    // Thirty-sixth lookup. Title sorts after the red
                                                                                                                                                    // pair and before the yellow pair, so it is checked
                                                                                                                                                    // late even though it may appear first on screen.
                                                                                                                                                    TextView tvDeepTitle = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                                    if (tvDeepTitle != null) {
                                                                                                                                                        id = R.id.tvDeepYellowAway;
                                                                                                                                                        TextView tvDeepYellowAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                                        if (tvDeepYellowAway != null) {
                                                                                                                                                            id = R.id.tvDeepYellowHome;
                                                                                                                                                            // Thirty-eighth and last lookup. Only its success
                                                                                                                                                            // reaches the constructor.
                                                                                                                                                            TextView tvDeepYellowHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                                                                                                                            if (tvDeepYellowHome != null) {
                                                                                                                                                                // Reached only when all thirty-eight lookups
                                                                                                                                                                // returned non-null. The root cast to LinearLayout
                                                                                                                                                                // happens here, last of all.
                                                                                                                                                                return new KDialogFootballDeepStatsBinding(
                                                                                                                                                                        (LinearLayout) rootView,
                                                                                                                                                                        barDeepOffTargetAway,
                                                                                                                                                                        barDeepOffTargetHome,
                                                                                                                                                                        barDeepOnTargetAway,
                                                                                                                                                                        barDeepOnTargetHome,
                                                                                                                                                                        chartDeepAttack,
                                                                                                                                                                        chartDeepDanger,
                                                                                                                                                                        chartDeepPossession,
                                                                                                                                                                        guidelineDeepCenterEnd,
                                                                                                                                                                        guidelineDeepCenterStart,
                                                                                                                                                                        ivDeepAwayLogo,
                                                                                                                                                                        ivDeepHomeLogo,
                                                                                                                                                                        layoutDeepCompactStats,
                                                                                                                                                                        layoutDeepOffTargetLabelRow,
                                                                                                                                                                        layoutDeepOffTargetTrack,
                                                                                                                                                                        layoutDeepOnTargetLabelRow,
                                                                                                                                                                        layoutDeepOnTargetTrack,
                                                                                                                                                                        layoutDeepSummary,
                                                                                                                                                                        layoutDeepTeams,
                                                                                                                                                                        rvDeepStats,
                                                                                                                                                                        tvDeepAttackAway,
                                                                                                                                                                        tvDeepAttackHome,
                                                                                                                                                                        tvDeepAwayTeam,
                                                                                                                                                                        tvDeepCornerAway,
                                                                                                                                                                        tvDeepCornerHome,
                                                                                                                                                                        tvDeepDangerAway,
                                                                                                                                                                        tvDeepDangerHome,
                                                                                                                                                                        tvDeepHomeTeam,
                                                                                                                                                                        tvDeepOffTargetAway,
                                                                                                                                                                        tvDeepOffTargetHome,
                                                                                                                                                                        tvDeepOnTargetAway,
                                                                                                                                                                        tvDeepOnTargetHome,
                                                                                                                                                                        tvDeepPossessionAway,
                                                                                                                                                                        tvDeepPossessionHome,
                                                                                                                                                                        tvDeepRedAway,
                                                                                                                                                                        tvDeepRedHome,
                                                                                                                                                                        tvDeepTitle,
                                                                                                                                                                        tvDeepYellowAway,
                                                                                                                                                                        tvDeepYellowHome
                                                                                                                                                                );
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Joins the fixed prefix with Resources.getResourceName for the id left by the failed
        // step, which gives a package:type/entry string. The null return after it runs only if
        // throwNullPointer returns normally.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
