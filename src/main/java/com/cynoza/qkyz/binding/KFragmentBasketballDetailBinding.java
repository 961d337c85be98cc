/*
 * Binds the views of the fragment_basketball_detail layout to typed final fields, so a fragment
 * can reach each one without doing its own lookups. A caller either passes a LayoutInflater to
 * inflate, which inflates the layout and hands the root to bind, or passes bind a root view it
 * already has. bind looks up each child by its R.id constant in a fixed order and casts it to the
 * field's type. Only when all lookups succeed does it call the constructor, which copies each
 * reference into its field. If a lookup returns null, bind stops at that view and reports its
 * resource name through ExceptionThrower.throwNullPointer.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * Implements RootHolder, and getRoot here yields the FrameLayout the layout was inflated into.
 * Every field is final and set once by the constructor, so a binding never re-points a field after
 * bind. If the view tree is replaced, a new binding has to be built.
 */
public final class KFragmentBasketballDetailBinding implements RootHolder {

    /**
     * The view bind was given, cast to FrameLayout only at the very end of bind. The layout's top
     * element must be a FrameLayout or a subclass, otherwise that cast throws ClassCastException
     * even though every child was found.
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * First view bind looks up. If R.id.ivAwayLogo is absent, the error names this id and no later
     * lookup runs.
     */
    @NonNull
    public final ImageView ivAwayLogo;

    /**
     * Bound from R.id.iv_back, the one id in this class written with an underscore instead of
     * matching its field name. Renaming the id in the layout removes R.id.iv_back, and this class
     * then stops compiling until the lookup in bind is changed as well.
     */
    @NonNull
    public final ImageView ivBack;

    /**
     * Bound as ImageView. A view of another type under R.id.ivBasketHeaderBg makes bind's cast
     * throw ClassCastException rather than reach the missing-view error.
     */
    @NonNull
    public final ImageView ivBasketHeaderBg;

    /**
     * The ivHeader* image fields each have their own id, separate from ivAwayLogo, ivBack and
     * ivHomeLogo. Setting an image or listener on one of a pair leaves the other view untouched.
     */
    @NonNull
    public final ImageView ivHeaderAwayLogo;

    /**
     * Separate view from ivBack, with its own id R.id.ivHeaderBack. A listener set on one of the
     * two is not shared with the other.
     */
    @NonNull
    public final ImageView ivHeaderBack;

    @NonNull
    public final ImageView ivHeaderHomeLogo;

    /**
     * Last ImageView in bind's lookup order. The lookups after it switch to container types,
     * starting with a ConstraintLayout.
     */
    @NonNull
    public final ImageView ivHomeLogo;

    /**
     * Bound as ConstraintLayout, while most layout* fields are LinearLayout. Changing this element
     * to another ViewGroup type in the layout makes bind's cast throw ClassCastException.
     */
    @NonNull
    public final ConstraintLayout layoutBasketballFigmaHeader;

    /**
     * Bound as LinearLayout. bind passes rootView, never this container, to every lookup. Nothing
     * here checks that tvCompactAway, tvCompactHome or tvCompactScore actually sit inside it.
     */
    @NonNull
    public final LinearLayout layoutCompactScore;

    @NonNull
    public final LinearLayout layoutHeaderAwayTeam;

    /**
     * LinearLayout found under R.id.layoutHeaderCard. Like every field, it is required: if it is
     * missing, bind ends there and the fields after it are never looked up.
     */
    @NonNull
    public final LinearLayout layoutHeaderCard;

    @NonNull
    public final LinearLayout layoutHeaderHomeTeam;

    /**
     * Second ConstraintLayout in bind's order. Its type must stay ConstraintLayout in the layout,
     * or the cast in bind fails.
     */
    @NonNull
    public final ConstraintLayout layoutHeaderToolbar;

    /**
     * Despite its layout prefix, this is bound as a TextView. The element with
     * R.id.layoutHeaderVideo must be a TextView or a subclass such as Button, not a container, or
     * bind's cast throws ClassCastException.
     */
    @NonNull
    public final TextView layoutHeaderVideo;

    /**
     * LinearLayout reference only. This class adds no children to it, so any content placed in it
     * at run time has to be added by the code that uses the binding.
     */
    @NonNull
    public final LinearLayout layoutLineupCompareList;

    @NonNull
    public final LinearLayout layoutLineupContent;

    /**
     * Held as a LinearLayout, so the ViewGroup methods for adding and removing children are
     * available on it. Children created at run time get no field in this binding.
     */
    @NonNull
    public final LinearLayout layoutLineupPlayerRows;

    @NonNull
    public final LinearLayout layoutScoreCenter;

    @NonNull
    public final LinearLayout layoutScorePair;

    /**
     * LinearLayout under R.id.layoutSituationContent. Showing or hiding it does not affect
     * tvChipSituation, which is a separate view with its own id.
     */
    @NonNull
    public final LinearLayout layoutSituationContent;

    /**
     * LinearLayout whose children, if built at run time, are not tracked by this binding. Only the
     * container itself is guaranteed to exist after bind.
     */
    @NonNull
    public final LinearLayout layoutStatsList;

    @NonNull
    public final LinearLayout layoutStatsSnapshot;

    @NonNull
    public final LinearLayout layoutTechStats;

    /**
     * LinearLayout distinct from tvTextLive. bind looks up the two ids separately, and both must
     * be present.
     */
    @NonNull
    public final LinearLayout layoutTextLive;

    /**
     * Third ConstraintLayout. It is a different view from layoutHeaderToolbar and titleLayout,
     * each found under its own id.
     */
    @NonNull
    public final ConstraintLayout layoutToolbar;

    /**
     * LinearLayout under R.id.layoutTopChips. The three tvChip* TextViews are looked up from
     * rootView rather than from this container.
     */
    @NonNull
    public final LinearLayout layoutTopChips;

    /**
     * androidx RecyclerView reference. This binding sets no LayoutManager or adapter, so the code
     * using it must supply both before the list can show items.
     */
    @NonNull
    public final RecyclerView rvAnchorList;

    /**
     * Second androidx RecyclerView. It is independent of rvAnchorList, and each needs its own
     * adapter set by the code using the binding.
     */
    @NonNull
    public final RecyclerView rvLiveEvents;

    /**
     * androidx NestedScrollView under R.id.scrollContent. The cast in bind requires that exact
     * class or a subclass, not the platform ScrollView.
     */
    @NonNull
    public final NestedScrollView scrollContent;

    /**
     * Last ConstraintLayout in bind's order. After it, the lookups are TextViews up to the two
     * plain View fields at the end.
     */
    @NonNull
    public final ConstraintLayout titleLayout;

    /**
     * First of the TextView fields, which bind fetches in alphabetical order of their ids. A
     * missing one short-circuits every TextView after it.
     */
    @NonNull
    public final TextView tvAwayRowTeam;

    /**
     * TextView under R.id.tvAwayScore. It is a different view from tvTotalAway, tvCompactAway and
     * tvHeaderScore, and each has to be written separately.
     */
    @NonNull
    public final TextView tvAwayScore;

    @NonNull
    public final TextView tvAwayTeam;

    @NonNull
    public final TextView tvAwayTrend;

    /**
     * The three tvChip* fields are separate TextViews rather than a group. Code that marks one as
     * selected must update the others itself.
     */
    @NonNull
    public final TextView tvChipAnchor;

    @NonNull
    public final TextView tvChipLineup;

    @NonNull
    public final TextView tvChipSituation;

    @NonNull
    public final TextView tvCompactAway;

    @NonNull
    public final TextView tvCompactHome;

    /**
     * TextView found under R.id.tvCompactScore. Like every field here, it is non-null whenever the
     * binding exists, because bind builds the object only after all lookups succeed.
     */
    @NonNull
    public final TextView tvCompactScore;

    /**
     * TextView under R.id.tvDetailTitle, held independently of the titleLayout container that bind
     * also requires.
     */
    @NonNull
    public final TextView tvDetailTitle;

    /**
     * The tvHeader* TextViews parallel non-header fields such as tvAwayTeam, tvLeague and
     * tvKickoff but have their own ids. Text set on one is not mirrored to its counterpart.
     */
    @NonNull
    public final TextView tvHeaderAwayMeta;

    @NonNull
    public final TextView tvHeaderAwayTeam;

    @NonNull
    public final TextView tvHeaderHomeMeta;

    @NonNull
    public final TextView tvHeaderHomeTeam;

    @NonNull
    public final TextView tvHeaderKickoff;

    @NonNull
    public final TextView tvHeaderLeague;

    /**
     * TextView under R.id.tvHeaderReservationStar, separate from tvReservationStar. Both must
     * exist in the layout for bind to succeed.
     */
    @NonNull
    public final TextView tvHeaderReservationStar;

    @NonNull
    public final TextView tvHeaderScore;

    /**
     * Separate from tvStatusChip. The two are found under different ids, and updating one does not
     * change the other.
     */
    @NonNull
    public final TextView tvHeaderStatusChip;

    @NonNull
    public final TextView tvHomeRowTeam;

    @NonNull
    public final TextView tvHomeScore;

    @NonNull
    public final TextView tvHomeTeam;

    @NonNull
    public final TextView tvHomeTrend;

    @NonNull
    public final TextView tvKickoff;

    /**
     * TextView for R.id.tvKickoffCountdown, looked up right after tvKickoff. If it is missing, the
     * error names tvKickoffCountdown and not tvKickoff.
     */
    @NonNull
    public final TextView tvKickoffCountdown;

    @NonNull
    public final TextView tvLeague;

    @NonNull
    public final TextView tvLineupAwayStats;

    @NonNull
    public final TextView tvLineupHomeStats;

    /**
     * tvP1 through tvP4 are four separate TextView fields, not an array, so code that touches all
     * four has to name each one.
     */
    @NonNull
    public final TextView tvP1;

    @NonNull
    public final TextView tvP2;

    @NonNull
    public final TextView tvP3;

    @NonNull
    public final TextView tvP4;

    /**
     * The quarter fields are looked up Away then Home for each number, 1 to 4. For example, a
     * layout missing tvQ3Home reports R.id.tvQ3Home only after Q1, Q2 and tvQ3Away were all found.
     */
    @NonNull
    public final TextView tvQ1Away;

    @NonNull
    public final TextView tvQ1Home;

    @NonNull
    public final TextView tvQ2Away;

    @NonNull
    public final TextView tvQ2Home;

    @NonNull
    public final TextView tvQ3Away;

    @NonNull
    public final TextView tvQ3Home;

    @NonNull
    public final TextView tvQ4Away;

    @NonNull
    public final TextView tvQ4Home;

    /**
     * tvQuarterHeaderQ1 to Q4, Spacer and Total are six separate TextViews, fetched in that order
     * after tvQ4Home.
     */
    @NonNull
    public final TextView tvQuarterHeaderQ1;

    @NonNull
    public final TextView tvQuarterHeaderQ2;

    @NonNull
    public final TextView tvQuarterHeaderQ3;

    @NonNull
    public final TextView tvQuarterHeaderQ4;

    /**
     * Bound as a TextView like its neighbours. A plain View or Space under this id would make
     * bind's cast throw ClassCastException.
     */
    @NonNull
    public final TextView tvQuarterHeaderSpacer;

    @NonNull
    public final TextView tvQuarterHeaderTotal;

    @NonNull
    public final TextView tvReservationStar;

    @NonNull
    public final TextView tvScoreSub;

    @NonNull
    public final TextView tvStatsAwayTeam;

    @NonNull
    public final TextView tvStatsHomeTeam;

    @NonNull
    public final TextView tvStatusChip;

    @NonNull
    public final TextView tvTechStats;

    @NonNull
    public final TextView tvTextLive;

    /**
     * tvTotalAway and tvTotalHome are the last TextViews bind fetches. Only the two plain View
     * lookups follow them.
     */
    @NonNull
    public final TextView tvTotalAway;

    @NonNull
    public final TextView tvTotalHome;

    /**
     * Typed as plain View. bind applies no cast to it, so any view class placed under
     * R.id.vTrendAway satisfies the binding.
     */
    @NonNull
    public final View vTrendAway;

    /**
     * Last lookup in bind. The binding object is created only once this is also found.
     */
    @NonNull
    public final View vTrendHome;

    public KFragmentBasketballDetailBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAwayLogo,
            @NonNull ImageView ivBack, @NonNull ImageView ivBasketHeaderBg, @NonNull ImageView ivHeaderAwayLogo,
            @NonNull ImageView ivHeaderBack, @NonNull ImageView ivHeaderHomeLogo, @NonNull ImageView ivHomeLogo,
            @NonNull ConstraintLayout layoutBasketballFigmaHeader, @NonNull LinearLayout layoutCompactScore,
            @NonNull LinearLayout layoutHeaderAwayTeam, @NonNull LinearLayout layoutHeaderCard,
            @NonNull LinearLayout layoutHeaderHomeTeam, @NonNull ConstraintLayout layoutHeaderToolbar,
            @NonNull TextView layoutHeaderVideo, @NonNull LinearLayout layoutLineupCompareList,
            @NonNull LinearLayout layoutLineupContent, @NonNull LinearLayout layoutLineupPlayerRows,
            @NonNull LinearLayout layoutScoreCenter, @NonNull LinearLayout layoutScorePair,
            @NonNull LinearLayout layoutSituationContent, @NonNull LinearLayout layoutStatsList,
            @NonNull LinearLayout layoutStatsSnapshot, @NonNull LinearLayout layoutTechStats,
            @NonNull LinearLayout layoutTextLive, @NonNull ConstraintLayout layoutToolbar,
            @NonNull LinearLayout layoutTopChips, @NonNull RecyclerView rvAnchorList,
            @NonNull RecyclerView rvLiveEvents, @NonNull NestedScrollView scrollContent,
            @NonNull ConstraintLayout titleLayout, @NonNull TextView tvAwayRowTeam, @NonNull TextView tvAwayScore,
            @NonNull TextView tvAwayTeam, @NonNull TextView tvAwayTrend, @NonNull TextView tvChipAnchor,
            @NonNull TextView tvChipLineup, @NonNull TextView tvChipSituation, @NonNull TextView tvCompactAway,
            @NonNull TextView tvCompactHome, @NonNull TextView tvCompactScore, @NonNull TextView tvDetailTitle,
            @NonNull TextView tvHeaderAwayMeta, @NonNull TextView tvHeaderAwayTeam,
            @NonNull TextView tvHeaderHomeMeta, @NonNull TextView tvHeaderHomeTeam, @NonNull TextView tvHeaderKickoff,
            @NonNull TextView tvHeaderLeague, @NonNull TextView tvHeaderReservationStar,
            @NonNull TextView tvHeaderScore, @NonNull TextView tvHeaderStatusChip, @NonNull TextView tvHomeRowTeam,
            @NonNull TextView tvHomeScore, @NonNull TextView tvHomeTeam, @NonNull TextView tvHomeTrend,
            @NonNull TextView tvKickoff, @NonNull TextView tvKickoffCountdown, @NonNull TextView tvLeague,
            @NonNull TextView tvLineupAwayStats, @NonNull TextView tvLineupHomeStats, @NonNull TextView tvP1,
            @NonNull TextView tvP2, @NonNull TextView tvP3, @NonNull TextView tvP4, @NonNull TextView tvQ1Away,
            @NonNull TextView tvQ1Home, @NonNull TextView tvQ2Away, @NonNull TextView tvQ2Home,
            @NonNull TextView tvQ3Away, @NonNull TextView tvQ3Home, @NonNull TextView tvQ4Away,
            @NonNull TextView tvQ4Home, @NonNull TextView tvQuarterHeaderQ1, @NonNull TextView tvQuarterHeaderQ2,
            @NonNull TextView tvQuarterHeaderQ3, @NonNull TextView tvQuarterHeaderQ4,
            @NonNull TextView tvQuarterHeaderSpacer, @NonNull TextView tvQuarterHeaderTotal,
            @NonNull TextView tvReservationStar, @NonNull TextView tvScoreSub, @NonNull TextView tvStatsAwayTeam,
            @NonNull TextView tvStatsHomeTeam, @NonNull TextView tvStatusChip, @NonNull TextView tvTechStats,
            @NonNull TextView tvTextLive, @NonNull TextView tvTotalAway, @NonNull TextView tvTotalHome,
            @NonNull View vTrendAway, @NonNull View vTrendHome) {
        // Every field is final, so each must be assigned exactly once in this constructor or the
        // class does not compile. Adding a field means adding a parameter, an assignment here and
        // an argument in bind.
        this.rootView = rootView;
        this.ivAwayLogo = ivAwayLogo;
        this.ivBack = ivBack;
        this.ivBasketHeaderBg = ivBasketHeaderBg;
        this.ivHeaderAwayLogo = ivHeaderAwayLogo;
        this.ivHeaderBack = ivHeaderBack;
        this.ivHeaderHomeLogo = ivHeaderHomeLogo;
        this.ivHomeLogo = ivHomeLogo;
        this.layoutBasketballFigmaHeader = layoutBasketballFigmaHeader;
        this.layoutCompactScore = layoutCompactScore;
        this.layoutHeaderAwayTeam = layoutHeaderAwayTeam;
        this.layoutHeaderCard = layoutHeaderCard;
        this.layoutHeaderHomeTeam = layoutHeaderHomeTeam;
        this.layoutHeaderToolbar = layoutHeaderToolbar;
        this.layoutHeaderVideo = layoutHeaderVideo;
        this.layoutLineupCompareList = layoutLineupCompareList;
        this.layoutLineupContent = layoutLineupContent;
        this.layoutLineupPlayerRows = layoutLineupPlayerRows;
        this.layoutScoreCenter = layoutScoreCenter;
        this.layoutScorePair = layoutScorePair;
        this.layoutSituationContent = layoutSituationContent;
        this.layoutStatsList = layoutStatsList;
        this.layoutStatsSnapshot = layoutStatsSnapshot;
        this.layoutTechStats = layoutTechStats;
        this.layoutTextLive = layoutTextLive;
        this.layoutToolbar = layoutToolbar;
        this.layoutTopChips = layoutTopChips;
        this.rvAnchorList = rvAnchorList;
        this.rvLiveEvents = rvLiveEvents;
        this.scrollContent = scrollContent;
        this.titleLayout = titleLayout;
        this.tvAwayRowTeam = tvAwayRowTeam;
        this.tvAwayScore = tvAwayScore;
        this.tvAwayTeam = tvAwayTeam;
        this.tvAwayTrend = tvAwayTrend;
        this.tvChipAnchor = tvChipAnchor;
        this.tvChipLineup = tvChipLineup;
        this.tvChipSituation = tvChipSituation;
        this.tvCompactAway = tvCompactAway;
        this.tvCompactHome = tvCompactHome;
        this.tvCompactScore = tvCompactScore;
        this.tvDetailTitle = tvDetailTitle;
        this.tvHeaderAwayMeta = tvHeaderAwayMeta;
        this.tvHeaderAwayTeam = tvHeaderAwayTeam;
        this.tvHeaderHomeMeta = tvHeaderHomeMeta;
        this.tvHeaderHomeTeam = tvHeaderHomeTeam;
        this.tvHeaderKickoff = tvHeaderKickoff;
        this.tvHeaderLeague = tvHeaderLeague;
        this.tvHeaderReservationStar = tvHeaderReservationStar;
        this.tvHeaderScore = tvHeaderScore;
        this.tvHeaderStatusChip = tvHeaderStatusChip;
        this.tvHomeRowTeam = tvHomeRowTeam;
        this.tvHomeScore = tvHomeScore;
        this.tvHomeTeam = tvHomeTeam;
        this.tvHomeTrend = tvHomeTrend;
        this.tvKickoff = tvKickoff;
        this.tvKickoffCountdown = tvKickoffCountdown;
        this.tvLeague = tvLeague;
        this.tvLineupAwayStats = tvLineupAwayStats;
        this.tvLineupHomeStats = tvLineupHomeStats;
        this.tvP1 = tvP1;
        this.tvP2 = tvP2;
        this.tvP3 = tvP3;
        this.tvP4 = tvP4;
        this.tvQ1Away = tvQ1Away;
        this.tvQ1Home = tvQ1Home;
        this.tvQ2Away = tvQ2Away;
        this.tvQ2Home = tvQ2Home;
        this.tvQ3Away = tvQ3Away;
        this.tvQ3Home = tvQ3Home;
        this.tvQ4Away = tvQ4Away;
        this.tvQ4Home = tvQ4Home;
        this.tvQuarterHeaderQ1 = tvQuarterHeaderQ1;
        this.tvQuarterHeaderQ2 = tvQuarterHeaderQ2;
        this.tvQuarterHeaderQ3 = tvQuarterHeaderQ3;
        this.tvQuarterHeaderQ4 = tvQuarterHeaderQ4;
        this.tvQuarterHeaderSpacer = tvQuarterHeaderSpacer;
        this.tvQuarterHeaderTotal = tvQuarterHeaderTotal;
        this.tvReservationStar = tvReservationStar;
        this.tvScoreSub = tvScoreSub;
        this.tvStatsAwayTeam = tvStatsAwayTeam;
        this.tvStatsHomeTeam = tvStatsHomeTeam;
        this.tvStatusChip = tvStatusChip;
        this.tvTechStats = tvTechStats;
        this.tvTextLive = tvTextLive;
        this.tvTotalAway = tvTotalAway;
        this.tvTotalHome = tvTotalHome;
        this.vTrendAway = vTrendAway;
        this.vTrendHome = vTrendHome;
    }

    /**
     * Overrides RootHolder's getRoot with the narrower FrameLayout return type, so callers get the
     * concrete root without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same stored reference on every call. No view is created or inflated here.
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. With a null parent, LayoutInflater has
     * nothing to build layout parameters from, so the layout root's own layout_ attributes are not
     * applied until the root is added to a container.
     */
    @NonNull
    public static KFragmentBasketballDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the three-argument form. Passing false avoids calling addView on the null
        // parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout against parent and attaches it only on request. If attachToParent is
     * true, parent must be non-null, because addView is called on it directly and a null parent
     * throws NullPointerException there.
     */
    @NonNull
    public static KFragmentBasketballDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false. Given a non-null parent, LayoutInflater still
        // builds layout parameters from it but returns the layout's own top view, which bind
        // needs, instead of the parent that inflating with true would return.
        View root = inflater.inflate(R.layout.fragment_basketball_detail, parent, false);
        // Attaching is done by hand after inflating so that root stays the layout's top view.
        // addView with one argument appends it as the parent's last child.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind can still fail here if the layout resource lacks a required id. When attachToParent
        // was true, the root has already been added to parent by then.
        return bind(root);
    }

    /**
     * Builds a binding from an existing root, such as one inflated elsewhere. Each child is
     * fetched by CharLogger.findChildViewById with its id and rootView, cast to its field's type
     * and null-checked. Because the checks nest, the first null skips every later lookup and falls
     * through to the error call after the nested blocks.
     */
    @Nullable
    public static KFragmentBasketballDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress and is reassigned before each call, so after a
        // failure it names exactly the view that was not found. getResourceName turns it into the
        // package:type/entry form for the message.
        int id;
        // Example: if R.id.ivAwayLogo resolves but R.id.iv_back does not, id is left at
        // R.id.iv_back. The error then names the iv_back entry, not ivAwayLogo.
        id = R.id.ivAwayLogo;
        // The cast runs before the null check. A null result casts without error, but a view of a
        // different type under this id throws ClassCastException here instead of reaching the
        // missing-view error.
        ImageView ivAwayLogo = (ImageView) CharLogger.findChildViewById(id, rootView);
        // Each if opens one more level of nesting. The matching closing braces at the end unwind
        // straight to the error call, so no else branches are needed.
        if (ivAwayLogo != null) {
            // Second lookup. Reached only because ivAwayLogo was non-null.
            id = R.id.iv_back;
            ImageView ivBack = (ImageView) CharLogger.findChildViewById(id, rootView);
            if (ivBack != null) {
                id = R.id.ivBasketHeaderBg;
                ImageView ivBasketHeaderBg = (ImageView) CharLogger.findChildViewById(id, rootView);
                if (ivBasketHeaderBg != null) {
                    id = R.id.ivHeaderAwayLogo;
                    ImageView ivHeaderAwayLogo = (ImageView) CharLogger.findChildViewById(id, rootView);
                    if (ivHeaderAwayLogo != null) {
                        id = R.id.ivHeaderBack;
                        ImageView ivHeaderBack = (ImageView) CharLogger.findChildViewById(id, rootView);
                        if (ivHeaderBack != null) {
                            id = R.id.ivHeaderHomeLogo;
                            ImageView ivHeaderHomeLogo = (ImageView) CharLogger.findChildViewById(id, rootView);
                            if (ivHeaderHomeLogo != null) {
                                id = R.id.ivHomeLogo;
                                // Last ImageView cast. Later casts target container and text
                                // classes, and the layout element under each id has to match.
                                ImageView ivHomeLogo = (ImageView) CharLogger.findChildViewById(id, rootView);
                                if (ivHomeLogo != null) {
                                    id = R.id.layoutBasketballFigmaHeader;
                                    // Cast to ConstraintLayout. A LinearLayout or FrameLayout
                                    // under this id compiles fine but throws ClassCastException at
                                    // run time.
                                    ConstraintLayout layoutBasketballFigmaHeader =
                                            (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
                                    if (layoutBasketballFigmaHeader != null) {
                                        id = R.id.layoutCompactScore;
                                        // First LinearLayout cast. It succeeds for LinearLayout
                                        // and its subclasses only.
                                        LinearLayout layoutCompactScore =
                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                        if (layoutCompactScore != null) {
                                            id = R.id.layoutHeaderAwayTeam;
                                            LinearLayout layoutHeaderAwayTeam =
                                                    (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                            if (layoutHeaderAwayTeam != null) {
                                                id = R.id.layoutHeaderCard;
                                                LinearLayout layoutHeaderCard =
                                                        (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                if (layoutHeaderCard != null) {
                                                    id = R.id.layoutHeaderHomeTeam;
                                                    LinearLayout layoutHeaderHomeTeam =
                                                            (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                    if (layoutHeaderHomeTeam != null) {
                                                        id = R.id.layoutHeaderToolbar;
                                                        // ConstraintLayout cast for the header toolbar. It
                                                        // is distinct from layoutToolbar, which is fetched
                                                        // later with its own cast.
                                                        ConstraintLayout layoutHeaderToolbar =
                                                                (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutHeaderToolbar != null) {
                                                        // Deeper levels here are indented flat, but the
                                                        // nesting still continues: each following if sits
                                                        // inside this one.
                                                        id = R.id.layoutHeaderVideo;
                                                        // Cast to TextView, not a layout class. The element
                                                        // under R.id.layoutHeaderVideo must be text-based
                                                        // for bind to get past this line.
                                                        TextView layoutHeaderVideo =
                                                                (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutHeaderVideo != null) {
                                                        id = R.id.layoutLineupCompareList;
                                                        LinearLayout layoutLineupCompareList =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutLineupCompareList != null) {
                                                        id = R.id.layoutLineupContent;
                                                        LinearLayout layoutLineupContent =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutLineupContent != null) {
                                                        // The lineup containers are fetched in the order
                                                        // CompareList, Content, PlayerRows. A missing one
                                                        // reports its own id even if those after it exist.
                                                        id = R.id.layoutLineupPlayerRows;
                                                        LinearLayout layoutLineupPlayerRows =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutLineupPlayerRows != null) {
                                                        id = R.id.layoutScoreCenter;
                                                        LinearLayout layoutScoreCenter =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutScoreCenter != null) {
                                                        id = R.id.layoutScorePair;
                                                        LinearLayout layoutScorePair =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutScorePair != null) {
                                                        id = R.id.layoutSituationContent;
                                                        LinearLayout layoutSituationContent =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutSituationContent != null) {
                                                        // layoutStatsList and layoutStatsSnapshot are both
                                                        // required. If the list is absent, the snapshot is
                                                        // never looked up.
                                                        id = R.id.layoutStatsList;
                                                        LinearLayout layoutStatsList =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutStatsList != null) {
                                                        id = R.id.layoutStatsSnapshot;
                                                        LinearLayout layoutStatsSnapshot =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutStatsSnapshot != null) {
                                                        id = R.id.layoutTechStats;
                                                        LinearLayout layoutTechStats =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutTechStats != null) {
                                                        id = R.id.layoutTextLive;
                                                        LinearLayout layoutTextLive =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutTextLive != null) {
                                                        id = R.id.layoutToolbar;
                                                        // Cast to ConstraintLayout again. This is the second
                                                        // toolbar container and has its own id.
                                                        ConstraintLayout layoutToolbar =
                                                                (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutToolbar != null) {
                                                        id = R.id.layoutTopChips;
                                                        LinearLayout layoutTopChips =
                                                                (LinearLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (layoutTopChips != null) {
                                                        id = R.id.rvAnchorList;
                                                        // Cast to androidx RecyclerView. A ListView under
                                                        // this id fails the cast.
                                                        RecyclerView rvAnchorList =
                                                                (RecyclerView) CharLogger.findChildViewById(id, rootView);
                                                        if (rvAnchorList != null) {
                                                        id = R.id.rvLiveEvents;
                                                        // Second RecyclerView lookup. It is only reached
                                                        // when rvAnchorList was found.
                                                        RecyclerView rvLiveEvents =
                                                                (RecyclerView) CharLogger.findChildViewById(id, rootView);
                                                        if (rvLiveEvents != null) {
                                                        id = R.id.scrollContent;
                                                        // Cast to androidx NestedScrollView. A plain
                                                        // ScrollView under this id is a different class and
                                                        // fails the cast.
                                                        NestedScrollView scrollContent =
                                                                (NestedScrollView) CharLogger.findChildViewById(id, rootView);
                                                        if (scrollContent != null) {
                                                        id = R.id.titleLayout;
                                                        // Last container lookup before the run of TextView
                                                        // casts.
                                                        ConstraintLayout titleLayout =
                                                                (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
                                                        if (titleLayout != null) {
                                                        id = R.id.tvAwayRowTeam;
                                                        // TextView casts from here on accept Button,
                                                        // EditText and other TextView subclasses, since a
                                                        // cast succeeds for any subclass.
                                                        TextView tvAwayRowTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvAwayRowTeam != null) {
                                                        id = R.id.tvAwayScore;
                                                        TextView tvAwayScore = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvAwayScore != null) {
                                                        id = R.id.tvAwayTeam;
                                                        TextView tvAwayTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvAwayTeam != null) {
                                                        id = R.id.tvAwayTrend;
                                                        TextView tvAwayTrend = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvAwayTrend != null) {
                                                        id = R.id.tvChipAnchor;
                                                        // The three chip views are fetched in the order
                                                        // Anchor, Lineup, Situation.
                                                        TextView tvChipAnchor = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvChipAnchor != null) {
                                                        id = R.id.tvChipLineup;
                                                        TextView tvChipLineup = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvChipLineup != null) {
                                                        id = R.id.tvChipSituation;
                                                        TextView tvChipSituation = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvChipSituation != null) {
                                                        id = R.id.tvCompactAway;
                                                        TextView tvCompactAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvCompactAway != null) {
                                                        id = R.id.tvCompactHome;
                                                        TextView tvCompactHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvCompactHome != null) {
                                                        id = R.id.tvCompactScore;
                                                        TextView tvCompactScore = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvCompactScore != null) {
                                                        id = R.id.tvDetailTitle;
                                                        TextView tvDetailTitle = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvDetailTitle != null) {
                                                        id = R.id.tvHeaderAwayMeta;
                                                        // The four team header fields are fetched in the
                                                        // order AwayMeta, AwayTeam, HomeMeta, HomeTeam,
                                                        // following their id names alphabetically.
                                                        TextView tvHeaderAwayMeta = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderAwayMeta != null) {
                                                        id = R.id.tvHeaderAwayTeam;
                                                        TextView tvHeaderAwayTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderAwayTeam != null) {
                                                        id = R.id.tvHeaderHomeMeta;
                                                        TextView tvHeaderHomeMeta = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderHomeMeta != null) {
                                                        id = R.id.tvHeaderHomeTeam;
                                                        TextView tvHeaderHomeTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderHomeTeam != null) {
                                                        id = R.id.tvHeaderKickoff;
                                                        TextView tvHeaderKickoff = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderKickoff != null) {
                                                        id = R.id.tvHeaderLeague;
                                                        TextView tvHeaderLeague = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderLeague != null) {
                                                        id = R.id.tvHeaderReservationStar;
                                                        // One of the longer names, split across two lines.
                                                        // It is still a single lookup and a single cast like
                                                        // the rest.
                                                        TextView tvHeaderReservationStar =
                                                                (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderReservationStar != null) {
                                                        id = R.id.tvHeaderScore;
                                                        TextView tvHeaderScore = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderScore != null) {
                                                        id = R.id.tvHeaderStatusChip;
                                                        TextView tvHeaderStatusChip = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHeaderStatusChip != null) {
                                                        id = R.id.tvHomeRowTeam;
                                                        TextView tvHomeRowTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHomeRowTeam != null) {
                                                        id = R.id.tvHomeScore;
                                                        TextView tvHomeScore = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHomeScore != null) {
                                                        id = R.id.tvHomeTeam;
                                                        TextView tvHomeTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHomeTeam != null) {
                                                        id = R.id.tvHomeTrend;
                                                        TextView tvHomeTrend = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHomeTrend != null) {
                                                        id = R.id.tvKickoff;
                                                        TextView tvKickoff = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvKickoff != null) {
                                                        id = R.id.tvKickoffCountdown;
                                                        TextView tvKickoffCountdown = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvKickoffCountdown != null) {
                                                        id = R.id.tvLeague;
                                                        TextView tvLeague = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvLeague != null) {
                                                        id = R.id.tvLineupAwayStats;
                                                        TextView tvLineupAwayStats = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvLineupAwayStats != null) {
                                                        id = R.id.tvLineupHomeStats;
                                                        TextView tvLineupHomeStats = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvLineupHomeStats != null) {
                                                        id = R.id.tvP1;
                                                        // tvP1 to tvP4 are fetched in numeric order. A
                                                        // layout with only three of them fails at R.id.tvP4.
                                                        TextView tvP1 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvP1 != null) {
                                                        id = R.id.tvP2;
                                                        TextView tvP2 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvP2 != null) {
                                                        id = R.id.tvP3;
                                                        TextView tvP3 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvP3 != null) {
                                                        id = R.id.tvP4;
                                                        TextView tvP4 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvP4 != null) {
                                                        id = R.id.tvQ1Away;
                                                        // Start of the eight quarter lookups, Away before
                                                        // Home for each quarter.
                                                        TextView tvQ1Away = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQ1Away != null) {
                                                        id = R.id.tvQ1Home;
                                                        TextView tvQ1Home = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQ1Home != null) {
                                                        id = R.id.tvQ2Away;
                                                        TextView tvQ2Away = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQ2Away != null) {
                                                        id = R.id.tvQ2Home;
                                                        TextView tvQ2Home = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQ2Home != null) {
                                                        id = R.id.tvQ3Away;
                                                        TextView tvQ3Away = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQ3Away != null) {
                                                        id = R.id.tvQ3Home;
                                                        TextView tvQ3Home = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQ3Home != null) {
                                                        id = R.id.tvQ4Away;
                                                        TextView tvQ4Away = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQ4Away != null) {
                                                        id = R.id.tvQ4Home;
                                                        TextView tvQ4Home = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        // Last quarter score lookup. The quarter header
                                                        // TextViews follow it.
                                                        if (tvQ4Home != null) {
                                                        id = R.id.tvQuarterHeaderQ1;
                                                        // Header lookups run Q1, Q2, Q3, Q4, then Spacer,
                                                        // then Total.
                                                        TextView tvQuarterHeaderQ1 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQuarterHeaderQ1 != null) {
                                                        id = R.id.tvQuarterHeaderQ2;
                                                        TextView tvQuarterHeaderQ2 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQuarterHeaderQ2 != null) {
                                                        id = R.id.tvQuarterHeaderQ3;
                                                        TextView tvQuarterHeaderQ3 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQuarterHeaderQ3 != null) {
                                                        id = R.id.tvQuarterHeaderQ4;
                                                        TextView tvQuarterHeaderQ4 = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQuarterHeaderQ4 != null) {
                                                        id = R.id.tvQuarterHeaderSpacer;
                                                        TextView tvQuarterHeaderSpacer =
                                                                (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQuarterHeaderSpacer != null) {
                                                        id = R.id.tvQuarterHeaderTotal;
                                                        TextView tvQuarterHeaderTotal =
                                                                (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvQuarterHeaderTotal != null) {
                                                        id = R.id.tvReservationStar;
                                                        // The remaining TextViews run from tvReservationStar
                                                        // to tvTotalHome.
                                                        TextView tvReservationStar = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvReservationStar != null) {
                                                        id = R.id.tvScoreSub;
                                                        TextView tvScoreSub = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvScoreSub != null) {
                                                        id = R.id.tvStatsAwayTeam;
                                                        TextView tvStatsAwayTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvStatsAwayTeam != null) {
                                                        id = R.id.tvStatsHomeTeam;
                                                        TextView tvStatsHomeTeam = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvStatsHomeTeam != null) {
                                                        id = R.id.tvStatusChip;
                                                        TextView tvStatusChip = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvStatusChip != null) {
                                                        id = R.id.tvTechStats;
                                                        TextView tvTechStats = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvTechStats != null) {
                                                        id = R.id.tvTextLive;
                                                        TextView tvTextLive = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvTextLive != null) {
                                                        id = R.id.tvTotalAway;
                                                        TextView tvTotalAway = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvTotalAway != null) {
                                                        id = R.id.tvTotalHome;
                                                        // Last cast in bind. The two lookups after it keep
                                                        // the View type as returned.
                                                        TextView tvTotalHome = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvTotalHome != null) {
                                                        id = R.id.vTrendAway;
                                                        // No cast: the lookup result is assigned to View
                                                        // directly, so any view class under R.id.vTrendAway
                                                        // passes.
                                                        View vTrendAway = CharLogger.findChildViewById(id, rootView);
                                                        if (vTrendAway != null) {
                                                        id = R.id.vTrendHome;
                                                        // Final lookup. When it is non-null, bind goes on to
                                                        // build the binding.
                                                        View vTrendHome = CharLogger.findChildViewById(id, rootView);
                                                        if (vTrendHome != null) {
                                                            // Reached only when every lookup above returned
                                                            // non-null. rootView is cast to FrameLayout only
                                                            // here, so a root of another type throws
                                                            // ClassCastException instead of the missing-view
                                                            // error. Arguments must stay in constructor order;
                                                            // swapping two of the same type, such as tvQ1Away
                                                            // and tvQ1Home, compiles but binds fields to the
                                                            // wrong views.
                                                            return new KFragmentBasketballDetailBinding((FrameLayout) rootView,
                                                                    ivAwayLogo, ivBack, ivBasketHeaderBg,
                                                                    ivHeaderAwayLogo, ivHeaderBack,
                                                                    ivHeaderHomeLogo, ivHomeLogo,
                                                                    layoutBasketballFigmaHeader,
                                                                    layoutCompactScore,
                                                                    layoutHeaderAwayTeam,
                                                                    layoutHeaderCard,
                                                                    layoutHeaderHomeTeam,
                                                                    layoutHeaderToolbar,
                                                                    layoutHeaderVideo,
                                                                    layoutLineupCompareList,
                                                                    layoutLineupContent,
                                                                    layoutLineupPlayerRows,
                                                                    layoutScoreCenter,
                                                                    layoutScorePair,
                                                                    layoutSituationContent,
                                                                    layoutStatsList,
                                                                    layoutStatsSnapshot,
                                                                    layoutTechStats,
                                                                    layoutTextLive,
                                                                    layoutToolbar,
                                                                    layoutTopChips, rvAnchorList,
                                                                    rvLiveEvents, scrollContent,
                                                                    titleLayout,
                                                                    tvAwayRowTeam,
                                                                    tvAwayScore,
                                                                    tvAwayTeam,
                                                                    tvAwayTrend,
                                                                    tvChipAnchor,
                                                                    tvChipLineup,
                                                                    tvChipSituation,
                                                                    tvCompactAway,
                                                                    tvCompactHome,
                                                                    tvCompactScore,
                                                                    tvDetailTitle,
                                                                    tvHeaderAwayMeta,
                                                                    tvHeaderAwayTeam,
                                                                    tvHeaderHomeMeta,
                                                                    tvHeaderHomeTeam,
                                                                    tvHeaderKickoff,
                                                                    tvHeaderLeague,
                                                                    tvHeaderReservationStar,
                                                                    tvHeaderScore,
                                                                    tvHeaderStatusChip,
                                                                    tvHomeRowTeam,
                                                                    tvHomeScore,
                                                                    tvHomeTeam,
                                                                    tvHomeTrend,
                                                                    tvKickoff,
                                                                    tvKickoffCountdown,
                                                                    tvLeague,
                                                                    tvLineupAwayStats,
                                                                    tvLineupHomeStats, tvP1, tvP2,
                                                                    tvP3, tvP4, tvQ1Away, tvQ1Home,
                                                                    tvQ2Away, tvQ2Home, tvQ3Away,
                                                                    tvQ3Home, tvQ4Away, tvQ4Home,
                                                                    tvQuarterHeaderQ1,
                                                                    tvQuarterHeaderQ2,
                                                                    tvQuarterHeaderQ3,
                                                                    tvQuarterHeaderQ4,
                                                                    tvQuarterHeaderSpacer,
                                                                    tvQuarterHeaderTotal,
                                                                    tvReservationStar,
                                                                    tvScoreSub,
                                                                    tvStatsAwayTeam,
                                                                    tvStatsHomeTeam,
                                                                    tvStatusChip, tvTechStats,
                                                                    tvTextLive, tvTotalAway,
                                                                    tvTotalHome, vTrendAway,
                                                                    vTrendHome);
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
        // Reached only when a required child view is missing from the layout.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
        // This is the only path on which bind yields null, reached only if the error call above
        // returns. That is why bind carries @Nullable while both inflate forms are marked
        // @NonNull.
        return null;
    }
}
