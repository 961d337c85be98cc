/*
 * Binds the football detail screen's layout to typed, final references in one pass. bind walks a
 * fixed list of 94 IDs against a root view, looking each up with CharLogger.findChildViewById and
 * casting where the field is narrower than View. Every lookup must return non-null: the first null
 * skips all later lookups and sends the ID it was seeking into a "Missing required view" message.
 * Only when all succeed does the constructor store each reference, and getRoot then hands back the
 * root LinearLayout. The inflate overloads build R.layout.fragment_football_detail, can add it to
 * a parent, and always finish by calling bind on the new root.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.event.view.ExpandRecyclerView;
import com.dorvetor.qyty.ui.event.view.FootballLineupBoardView;
import com.dorvetor.qyty.ui.event.view.MatchMomentumView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * Implements RootHolder by exposing the root LinearLayout through getRoot. Every field is public
 * and final and is set once in the constructor. bind reaches the constructor only after every
 * lookup returned non-null, so an instance from bind or inflate has no null fields. A direct
 * constructor call skips those checks and stores whatever it is given.
 */
public final class KFragmentFootballDetailBinding implements RootHolder {
    /**
     * Plain View bound to R.id.barAttackAway. bind stores it without a cast, so the XML element
     * under this ID may be of any View class.
     */
    public final View barAttackAway;
    /**
     * Plain View bound to R.id.barAttackHome, the home partner of barAttackAway. Each is looked up
     * separately, so the layout must define both IDs.
     */
    public final View barAttackHome;
    /**
     * Plain View bound to R.id.barDangerAttackAway. With no cast, changing its XML element type
     * cannot make bind throw ClassCastException.
     */
    public final View barDangerAttackAway;
    /**
     * Plain View bound to R.id.barDangerAttackHome; the last of the four uncast bar fields,
     * declared and looked up in the same order.
     */
    public final View barDangerAttackHome;
    /**
     * PieChart from the charting library, bound to R.id.chartOnTarget. bind casts to PieChart, so
     * the element under this ID must be a PieChart or a subclass of it.
     */
    public final PieChart chartOnTarget;
    /**
     * PieChart bound to R.id.chartPossession. Like the other charts it is cast in bind, so a
     * different element type fails there with ClassCastException.
     */
    public final PieChart chartPossession;
    /**
     * Third PieChart, bound to R.id.chartShots. bind looks up the three charts one after another:
     * on-target, then possession, then shots.
     */
    public final PieChart chartShots;
    /**
     * ConstraintLayout Guideline bound to R.id.guidelineStatCenterEnd. A Guideline draws nothing,
     * but bind still treats its ID as required like every other.
     */
    public final Guideline guidelineStatCenterEnd;
    /**
     * Guideline bound to R.id.guidelineStatCenterStart. It is looked up after the End guideline,
     * so if both are missing the message names only guidelineStatCenterEnd.
     */
    public final Guideline guidelineStatCenterStart;
    /**
     * ImageView bound to R.id.ivAwayLogo. The cast in bind ties this field to an ImageView element
     * or a subclass in the XML.
     */
    public final ImageView ivAwayLogo;
    /**
     * ImageView bound to R.id.iv_back, the only snake-case ID in this binding. The field name does
     * not match the ID's spelling, so renaming the XML ID means editing both the i assignment and
     * the lookup in bind.
     */
    public final ImageView ivBack;
    /**
     * ImageView bound to R.id.ivHomeLogo. It is looked up after ivBack and before ivWeatherBg,
     * following the declaration order.
     */
    public final ImageView ivHomeLogo;
    /**
     * ImageView bound to R.id.ivWeatherBg, the last of the four ImageView fields.
     */
    public final ImageView ivWeatherBg;
    /**
     * LinearLayout bound to R.id.layoutAttackLabelRow. The cast in bind requires a LinearLayout
     * element under this ID, not just any ViewGroup.
     */
    public final LinearLayout layoutAttackLabelRow;
    /**
     * LinearLayout bound to R.id.layoutAttackTrack. Every ID is required, so removing this one
     * from the XML makes bind fail even if nothing reads the field.
     */
    public final LinearLayout layoutAttackTrack;
    /**
     * LinearLayout bound to R.id.layoutAwayTeamBlock. Its home counterpart, layoutHomeTeamBlock,
     * comes four lookups later.
     */
    public final LinearLayout layoutAwayTeamBlock;
    /**
     * LinearLayout bound to R.id.layoutDangerLabelRow, the danger counterpart of
     * layoutAttackLabelRow.
     */
    public final LinearLayout layoutDangerLabelRow;
    /**
     * LinearLayout bound to R.id.layoutDangerTrack, the danger counterpart of layoutAttackTrack.
     */
    public final LinearLayout layoutDangerTrack;
    /**
     * ConstraintLayout, not LinearLayout, bound to R.id.layoutHeaderCard. Changing the XML
     * container type means changing this field type, the constructor parameter and the cast in
     * bind together.
     */
    public final ConstraintLayout layoutHeaderCard;
    /**
     * LinearLayout bound to R.id.layoutHomeTeamBlock. Its failure can only be reported once
     * layoutHeaderCard has been found, since that lookup comes first.
     */
    public final LinearLayout layoutHomeTeamBlock;
    /**
     * LinearLayout bound to R.id.layoutKeyEvents. It shares the KeyEvents prefix with several
     * later fields, each found on its own by ID; bind assumes no parent-child link among them.
     */
    public final LinearLayout layoutKeyEvents;
    /**
     * LinearLayout bound to R.id.layoutKeyEventsHeader. It is searched from the same root as every
     * other lookup, not from inside layoutKeyEvents.
     */
    public final LinearLayout layoutKeyEventsHeader;
    /**
     * LinearLayout bound to R.id.layoutLineupContent. bind needs it and layoutLineupLoading
     * present in the inflated tree at the same time.
     */
    public final LinearLayout layoutLineupContent;
    /**
     * LinearLayout bound to R.id.layoutLineupLoading. Being final, the field cannot be pointed at
     * another view, though the view itself stays mutable.
     */
    public final LinearLayout layoutLineupLoading;
    /**
     * LinearLayout bound to R.id.layoutLineupTeamSwitch, the third and last of the lineup
     * containers.
     */
    public final LinearLayout layoutLineupTeamSwitch;
    /**
     * LinearLayout bound to R.id.layoutOnTargetStatBlock. It starts the run of four block
     * containers checked one after another.
     */
    public final LinearLayout layoutOnTargetStatBlock;
    /**
     * LinearLayout bound to R.id.layoutPossessionStatBlock, looked up after the on-target block.
     */
    public final LinearLayout layoutPossessionStatBlock;
    /**
     * LinearLayout bound to R.id.layoutScoreBlock. It sits between the possession and shot blocks
     * in the lookup order.
     */
    public final LinearLayout layoutScoreBlock;
    /**
     * LinearLayout bound to R.id.layoutShotStatBlock, the last of the four block containers.
     */
    public final LinearLayout layoutShotStatBlock;
    /**
     * LinearLayout bound to R.id.layoutSituationContent.
     */
    public final LinearLayout layoutSituationContent;
    /**
     * LinearLayout bound to R.id.layoutSituationTimeline. Like layoutSituationContent, it is
     * required by bind.
     */
    public final LinearLayout layoutSituationTimeline;
    /**
     * LinearLayout bound to R.id.layoutTechStats. It shares a name prefix with two
     * ConstraintLayout fields but has its own type.
     */
    public final LinearLayout layoutTechStats;
    /**
     * ConstraintLayout bound to R.id.layoutTechStatsDetail. This differs from the LinearLayout
     * type of layoutTechStats, so the two XML elements must be declared with these exact classes.
     */
    public final ConstraintLayout layoutTechStatsDetail;
    /**
     * ConstraintLayout bound to R.id.layoutTechStatsSummary, of the same type as
     * layoutTechStatsDetail.
     */
    public final ConstraintLayout layoutTechStatsSummary;
    /**
     * LinearLayout bound to R.id.layoutTextLive.
     */
    public final LinearLayout layoutTextLive;
    /**
     * LinearLayout bound to R.id.layoutTextLiveList, looked up right after layoutTextLive.
     */
    public final LinearLayout layoutTextLiveList;
    /**
     * LinearLayout bound to R.id.layoutTopChips. The three tvChip text views are separate required
     * IDs, checked much later in bind.
     */
    public final LinearLayout layoutTopChips;
    /**
     * FrameLayout bound to R.id.layoutWeatherHeader. It is the only FrameLayout among the fields,
     * so only a FrameLayout or a subclass passes its cast.
     */
    public final FrameLayout layoutWeatherHeader;
    /**
     * FootballLineupBoardView bound to R.id.lineupBoardView. The XML element must be of that class
     * for the cast in bind to succeed.
     */
    public final FootballLineupBoardView lineupBoardView;
    /**
     * MatchMomentumView bound to R.id.momentumView. Like lineupBoardView, it is cast to its own
     * view class rather than kept as a plain View.
     */
    public final MatchMomentumView momentumView;
    /**
     * RecyclerView bound to R.id.rvExtraStats. Any RecyclerView subclass in the XML also satisfies
     * the cast.
     */
    public final RecyclerView rvExtraStats;
    /**
     * ExpandRecyclerView bound to R.id.rvKeyEvents. It is the only list field not typed as
     * RecyclerView, so its XML element must be an ExpandRecyclerView.
     */
    public final ExpandRecyclerView rvKeyEvents;
    /**
     * RecyclerView bound to R.id.rvLineupStarters.
     */
    public final RecyclerView rvLineupStarters;
    /**
     * RecyclerView bound to R.id.rvLineupSubs, looked up right after rvLineupStarters.
     */
    public final RecyclerView rvLineupSubs;
    /**
     * RecyclerView bound to R.id.rvLiveAnchorList, the last of the five list fields.
     */
    public final RecyclerView rvLiveAnchorList;
    /**
     * The view passed to bind, cast to LinearLayout. Unlike every other field it is not looked up
     * by ID, and it is what getRoot returns.
     */
    public final LinearLayout rootView;
    /**
     * NestedScrollView from androidx.core, bound to R.id.scrollContent.
     */
    public final NestedScrollView scrollContent;
    /**
     * ConstraintLayout bound to R.id.titleLayout, the last of the four ConstraintLayout fields.
     */
    public final ConstraintLayout titleLayout;
    /**
     * TextView bound to R.id.tvAttackAway. It is the first of 42 TextView fields, almost half of
     * the 95 fields in this class.
     */
    public final TextView tvAttackAway;
    /**
     * TextView bound to R.id.tvAttackHome, declared and looked up right after its Away partner.
     */
    public final TextView tvAttackHome;
    /**
     * TextView bound to R.id.tvAwayRank. Its home partner, tvHomeRank, is eleven lookups later.
     */
    public final TextView tvAwayRank;
    /**
     * TextView bound to R.id.tvAwayTeam. Its home partner is tvHomeTeam.
     */
    public final TextView tvAwayTeam;
    /**
     * TextView bound to R.id.tvChipLineup, the first of three chip texts.
     */
    public final TextView tvChipLineup;
    /**
     * TextView bound to R.id.tvChipLive.
     */
    public final TextView tvChipLive;
    /**
     * TextView bound to R.id.tvChipSituation, the last of the chip texts.
     */
    public final TextView tvChipSituation;
    /**
     * TextView bound to R.id.tvCornerAway, paired with tvCornerHome.
     */
    public final TextView tvCornerAway;
    /**
     * TextView bound to R.id.tvCornerHome.
     */
    public final TextView tvCornerHome;
    /**
     * TextView bound to R.id.tvDangerAttackAway, separate from the barDangerAttackAway View.
     */
    public final TextView tvDangerAttackAway;
    /**
     * TextView bound to R.id.tvDangerAttackHome, separate from the barDangerAttackHome View.
     */
    public final TextView tvDangerAttackHome;
    /**
     * TextView bound to R.id.tvDeepStats.
     */
    public final TextView tvDeepStats;
    /**
     * TextView bound to R.id.tvDetailTitle.
     */
    public final TextView tvDetailTitle;
    /**
     * TextView bound to R.id.tvHomeRank, the home partner of tvAwayRank.
     */
    public final TextView tvHomeRank;
    /**
     * TextView bound to R.id.tvHomeTeam, the home partner of tvAwayTeam.
     */
    public final TextView tvHomeTeam;
    /**
     * TextView bound to R.id.tvKeyEvents. It is a different ID and type from the layoutKeyEvents
     * container.
     */
    public final TextView tvKeyEvents;
    /**
     * TextView bound to R.id.tvKeyEventsAway.
     */
    public final TextView tvKeyEventsAway;
    /**
     * TextView bound to R.id.tvKeyEventsEmpty. Like every ID here it must exist in the layout
     * whether or not the list it names has items.
     */
    public final TextView tvKeyEventsEmpty;
    /**
     * TextView bound to R.id.tvKeyEventsHome. It follows tvKeyEventsEmpty, so the Away and Home
     * texts of this group are not adjacent in the order.
     */
    public final TextView tvKeyEventsHome;
    /**
     * TextView bound to R.id.tvKickoff.
     */
    public final TextView tvKickoff;
    /**
     * TextView bound to R.id.tvLeague.
     */
    public final TextView tvLeague;
    /**
     * TextView bound to R.id.tvLineupAwayTeam. This is a separate ID from tvAwayTeam, so both must
     * be present.
     */
    public final TextView tvLineupAwayTeam;
    /**
     * TextView bound to R.id.tvLineupHomeTeam, separate from tvHomeTeam.
     */
    public final TextView tvLineupHomeTeam;
    /**
     * TextView bound to R.id.tvLineupSectionStarter.
     */
    public final TextView tvLineupSectionStarter;
    /**
     * TextView bound to R.id.tvLineupSectionSub.
     */
    public final TextView tvLineupSectionSub;
    /**
     * TextView bound to R.id.tvPossessionAway, paired with tvPossessionHome.
     */
    public final TextView tvPossessionAway;
    /**
     * TextView bound to R.id.tvPossessionHome.
     */
    public final TextView tvPossessionHome;
    /**
     * TextView bound to R.id.tvRedAway, paired with tvRedHome.
     */
    public final TextView tvRedAway;
    /**
     * TextView bound to R.id.tvRedHome.
     */
    public final TextView tvRedHome;
    /**
     * TextView bound to R.id.tvRound.
     */
    public final TextView tvRound;
    /**
     * TextView bound to R.id.tvScore, the 78th of the 94 lookups in bind.
     */
    public final TextView tvScore;
    /**
     * TextView bound to R.id.tvShotAway, paired with tvShotHome.
     */
    public final TextView tvShotAway;
    /**
     * TextView bound to R.id.tvShotHome.
     */
    public final TextView tvShotHome;
    /**
     * TextView bound to R.id.tvShotTargetAway, distinct from tvShotAway.
     */
    public final TextView tvShotTargetAway;
    /**
     * TextView bound to R.id.tvShotTargetHome.
     */
    public final TextView tvShotTargetHome;
    /**
     * TextView bound to R.id.tvStatus.
     */
    public final TextView tvStatus;
    /**
     * TextView bound to R.id.tvTechStatsEmpty. It is required alongside the tech stats layouts,
     * with no conditional lookup.
     */
    public final TextView tvTechStatsEmpty;
    /**
     * TextView bound to R.id.tvTextLive. It is a different ID from the layoutTextLive container.
     */
    public final TextView tvTextLive;
    /**
     * TextView bound to R.id.tvTime.
     */
    public final TextView tvTime;
    /**
     * TextView bound to R.id.tvWeatherInfo.
     */
    public final TextView tvWeatherInfo;
    /**
     * TextView bound to R.id.tvYellowAway, paired with tvYellowHome.
     */
    public final TextView tvYellowAway;
    /**
     * TextView bound to R.id.tvYellowHome, the last of the 42 TextView fields.
     */
    public final TextView tvYellowHome;
    /**
     * Plain View bound to R.id.vStatDivider1. It is uncast, so any View class is accepted.
     */
    public final View vStatDivider1;
    /**
     * Plain View bound to R.id.vStatDivider2.
     */
    public final View vStatDivider2;
    /**
     * Plain View bound to R.id.viewKeyEventsIndicator.
     */
    public final View viewKeyEventsIndicator;
    /**
     * Plain View bound to R.id.viewTextLiveIndicator.
     */
    public final View viewTextLiveIndicator;
    /**
     * Plain View bound to R.id.viewTitleRightSpacer, the last field and the last lookup in bind.
     */
    public final View viewTitleRightSpacer;

    /**
     * Stores each argument in the field of the same name, with no checks. rootView comes first;
     * the rest follow the order in which bind passes them. Of the 95 parameters, 42 are TextView
     * and many others share types, so swapping two arguments still compiles and silently binds the
     * wrong views. The call in bind and this signature must be edited together.
     */
    public KFragmentFootballDetailBinding(LinearLayout rootView, View barAttackAway, View barAttackHome, View barDangerAttackAway, View barDangerAttackHome, PieChart chartOnTarget, PieChart chartPossession, PieChart chartShots, Guideline guidelineStatCenterEnd, Guideline guidelineStatCenterStart, ImageView ivAwayLogo, ImageView ivBack, ImageView ivHomeLogo, ImageView ivWeatherBg, LinearLayout layoutAttackLabelRow, LinearLayout layoutAttackTrack, LinearLayout layoutAwayTeamBlock, LinearLayout layoutDangerLabelRow, LinearLayout layoutDangerTrack, ConstraintLayout layoutHeaderCard, LinearLayout layoutHomeTeamBlock, LinearLayout layoutKeyEvents, LinearLayout layoutKeyEventsHeader, LinearLayout layoutLineupContent, LinearLayout layoutLineupLoading, LinearLayout layoutLineupTeamSwitch, LinearLayout layoutOnTargetStatBlock, LinearLayout layoutPossessionStatBlock, LinearLayout layoutScoreBlock, LinearLayout layoutShotStatBlock, LinearLayout layoutSituationContent, LinearLayout layoutSituationTimeline, LinearLayout layoutTechStats, ConstraintLayout layoutTechStatsDetail, ConstraintLayout layoutTechStatsSummary, LinearLayout layoutTextLive, LinearLayout layoutTextLiveList, LinearLayout layoutTopChips, FrameLayout layoutWeatherHeader, FootballLineupBoardView lineupBoardView, MatchMomentumView momentumView, RecyclerView rvExtraStats, ExpandRecyclerView rvKeyEvents, RecyclerView rvLineupStarters, RecyclerView rvLineupSubs, RecyclerView rvLiveAnchorList, NestedScrollView scrollContent, ConstraintLayout titleLayout, TextView tvAttackAway, TextView tvAttackHome, TextView tvAwayRank, TextView tvAwayTeam, TextView tvChipLineup, TextView tvChipLive, TextView tvChipSituation, TextView tvCornerAway, TextView tvCornerHome, TextView tvDangerAttackAway, TextView tvDangerAttackHome, TextView tvDeepStats, TextView tvDetailTitle, TextView tvHomeRank, TextView tvHomeTeam, TextView tvKeyEvents, TextView tvKeyEventsAway, TextView tvKeyEventsEmpty, TextView tvKeyEventsHome, TextView tvKickoff, TextView tvLeague, TextView tvLineupAwayTeam, TextView tvLineupHomeTeam, TextView tvLineupSectionStarter, TextView tvLineupSectionSub, TextView tvPossessionAway, TextView tvPossessionHome, TextView tvRedAway, TextView tvRedHome, TextView tvRound, TextView tvScore, TextView tvShotAway, TextView tvShotHome, TextView tvShotTargetAway, TextView tvShotTargetHome, TextView tvStatus, TextView tvTechStatsEmpty, TextView tvTextLive, TextView tvTime, TextView tvWeatherInfo, TextView tvYellowAway, TextView tvYellowHome, View vStatDivider1, View vStatDivider2, View viewKeyEventsIndicator, View viewTextLiveIndicator, View viewTitleRightSpacer) {
        // rootView is assigned first, matching its first place in the parameter list, though its
        // field is declared between rvLiveAnchorList and scrollContent. Declaration order has no
        // effect here.
        this.rootView = rootView;
        // The remaining assignments follow the parameter order; each copies a reference, so the
        // binding and the view tree share the same view objects.
        this.barAttackAway = barAttackAway;
        this.barAttackHome = barAttackHome;
        this.barDangerAttackAway = barDangerAttackAway;
        this.barDangerAttackHome = barDangerAttackHome;
        this.chartOnTarget = chartOnTarget;
        this.chartPossession = chartPossession;
        this.chartShots = chartShots;
        this.guidelineStatCenterEnd = guidelineStatCenterEnd;
        this.guidelineStatCenterStart = guidelineStatCenterStart;
        this.ivAwayLogo = ivAwayLogo;
        this.ivBack = ivBack;
        this.ivHomeLogo = ivHomeLogo;
        this.ivWeatherBg = ivWeatherBg;
        this.layoutAttackLabelRow = layoutAttackLabelRow;
        this.layoutAttackTrack = layoutAttackTrack;
        this.layoutAwayTeamBlock = layoutAwayTeamBlock;
        this.layoutDangerLabelRow = layoutDangerLabelRow;
        this.layoutDangerTrack = layoutDangerTrack;
        this.layoutHeaderCard = layoutHeaderCard;
        this.layoutHomeTeamBlock = layoutHomeTeamBlock;
        this.layoutKeyEvents = layoutKeyEvents;
        this.layoutKeyEventsHeader = layoutKeyEventsHeader;
        this.layoutLineupContent = layoutLineupContent;
        this.layoutLineupLoading = layoutLineupLoading;
        this.layoutLineupTeamSwitch = layoutLineupTeamSwitch;
        this.layoutOnTargetStatBlock = layoutOnTargetStatBlock;
        this.layoutPossessionStatBlock = layoutPossessionStatBlock;
        this.layoutScoreBlock = layoutScoreBlock;
        this.layoutShotStatBlock = layoutShotStatBlock;
        this.layoutSituationContent = layoutSituationContent;
        this.layoutSituationTimeline = layoutSituationTimeline;
        this.layoutTechStats = layoutTechStats;
        this.layoutTechStatsDetail = layoutTechStatsDetail;
        this.layoutTechStatsSummary = layoutTechStatsSummary;
        this.layoutTextLive = layoutTextLive;
        this.layoutTextLiveList = layoutTextLiveList;
        this.layoutTopChips = layoutTopChips;
        this.layoutWeatherHeader = layoutWeatherHeader;
        this.lineupBoardView = lineupBoardView;
        this.momentumView = momentumView;
        this.rvExtraStats = rvExtraStats;
        this.rvKeyEvents = rvKeyEvents;
        this.rvLineupStarters = rvLineupStarters;
        this.rvLineupSubs = rvLineupSubs;
        this.rvLiveAnchorList = rvLiveAnchorList;
        this.scrollContent = scrollContent;
        this.titleLayout = titleLayout;
        this.tvAttackAway = tvAttackAway;
        this.tvAttackHome = tvAttackHome;
        this.tvAwayRank = tvAwayRank;
        this.tvAwayTeam = tvAwayTeam;
        this.tvChipLineup = tvChipLineup;
        this.tvChipLive = tvChipLive;
        this.tvChipSituation = tvChipSituation;
        this.tvCornerAway = tvCornerAway;
        this.tvCornerHome = tvCornerHome;
        this.tvDangerAttackAway = tvDangerAttackAway;
        this.tvDangerAttackHome = tvDangerAttackHome;
        this.tvDeepStats = tvDeepStats;
        this.tvDetailTitle = tvDetailTitle;
        this.tvHomeRank = tvHomeRank;
        this.tvHomeTeam = tvHomeTeam;
        this.tvKeyEvents = tvKeyEvents;
        this.tvKeyEventsAway = tvKeyEventsAway;
        this.tvKeyEventsEmpty = tvKeyEventsEmpty;
        this.tvKeyEventsHome = tvKeyEventsHome;
        this.tvKickoff = tvKickoff;
        this.tvLeague = tvLeague;
        this.tvLineupAwayTeam = tvLineupAwayTeam;
        this.tvLineupHomeTeam = tvLineupHomeTeam;
        this.tvLineupSectionStarter = tvLineupSectionStarter;
        this.tvLineupSectionSub = tvLineupSectionSub;
        this.tvPossessionAway = tvPossessionAway;
        this.tvPossessionHome = tvPossessionHome;
        this.tvRedAway = tvRedAway;
        this.tvRedHome = tvRedHome;
        this.tvRound = tvRound;
        this.tvScore = tvScore;
        this.tvShotAway = tvShotAway;
        this.tvShotHome = tvShotHome;
        this.tvShotTargetAway = tvShotTargetAway;
        this.tvShotTargetHome = tvShotTargetHome;
        this.tvStatus = tvStatus;
        this.tvTechStatsEmpty = tvTechStatsEmpty;
        this.tvTextLive = tvTextLive;
        this.tvTime = tvTime;
        this.tvWeatherInfo = tvWeatherInfo;
        this.tvYellowAway = tvYellowAway;
        this.tvYellowHome = tvYellowHome;
        this.vStatDivider1 = vStatDivider1;
        this.vStatDivider2 = vStatDivider2;
        this.viewKeyEventsIndicator = viewKeyEventsIndicator;
        this.viewTextLiveIndicator = viewTextLiveIndicator;
        this.viewTitleRightSpacer = viewTitleRightSpacer;
    }

    /**
     * Looks up each required ID in turn from view and returns a binding only if every lookup is
     * non-null. Each step sets i to the ID about to be searched, then calls
     * CharLogger.findChildViewById with the ID first and the root second. It casts the result
     * where needed and nests the next step inside a non-null check. A null at any depth skips
     * every remaining step and falls through all the braces to the failure path, with i still
     * naming the ID that failed.
     */
    public static KFragmentFootballDetailBinding bind(View view) {
        // i records progress. Nothing reads it until the failure path, where it picks the ID named
        // in the message.
        int i = R.id.barAttackAway;
        // Lookup 1 of 94, with no cast because the field type is View. A null here skips all 93
        // later lookups and reports R.id.barAttackAway.
        View barAttackAway = CharLogger.findChildViewById(R.id.barAttackAway, view);
        // Each null check opens one more nesting level. The innermost body is the only place a
        // binding is built.
        if (barAttackAway != null) {
            i = R.id.barAttackHome;
            // Lookup 2, also uncast. Every lookup gets the same root view, never an earlier
            // result, so no lookup depends on another having found something.
            View barAttackHome = CharLogger.findChildViewById(R.id.barAttackHome, view);
            if (barAttackHome != null) {
                i = R.id.barDangerAttackAway;
                // Lookup 3. If it fails, the first two IDs were found, but the message names only
                // R.id.barDangerAttackAway, not how many lookups came before it.
                View barDangerAttackAway = CharLogger.findChildViewById(R.id.barDangerAttackAway, view);
                if (barDangerAttackAway != null) {
                    i = R.id.barDangerAttackHome;
                    // Lookup 4, the last of the four uncast bar views at the start of the chain.
                    View barDangerAttackHome = CharLogger.findChildViewById(R.id.barDangerAttackHome, view);
                    if (barDangerAttackHome != null) {
                        i = R.id.chartOnTarget;
                        // Lookup 5 and the first cast. A null result passes the cast and is caught
                        // by the check below. A view of the wrong class throws ClassCastException
                        // before any check, so it never reaches the missing-view message.
                        PieChart chartOnTarget = (PieChart) CharLogger.findChildViewById(R.id.chartOnTarget, view);
                        if (chartOnTarget != null) {
                            i = R.id.chartPossession;
                            // Lookup 6, cast to PieChart. The cast runs before the null check, as
                            // in every typed step.
                            PieChart chartPossession = (PieChart) CharLogger.findChildViewById(R.id.chartPossession, view);
                            if (chartPossession != null) {
                                i = R.id.chartShots;
                                // Lookup 7, the last PieChart. All three charts must exist before
                                // bind moves on to the guidelines.
                                PieChart chartShots = (PieChart) CharLogger.findChildViewById(R.id.chartShots, view);
                                if (chartShots != null) {
                                    i = R.id.guidelineStatCenterEnd;
                                    // Lookup 8, cast to Guideline. A Guideline in the XML is a
                                    // view with an ID and is required like any other.
                                    Guideline guidelineStatCenterEnd = (Guideline) CharLogger.findChildViewById(R.id.guidelineStatCenterEnd, view);
                                    if (guidelineStatCenterEnd != null) {
                                        i = R.id.guidelineStatCenterStart;
                                        // Lookup 9. If both guidelines were missing, only the End
                                        // one would be reported, since it is searched first.
                                        Guideline guidelineStatCenterStart = (Guideline) CharLogger.findChildViewById(R.id.guidelineStatCenterStart, view);
                                        if (guidelineStatCenterStart != null) {
                                            i = R.id.ivAwayLogo;
                                            // Lookup 10, the first of four ImageView casts.
                                            ImageView ivAwayLogo = (ImageView) CharLogger.findChildViewById(R.id.ivAwayLogo, view);
                                            if (ivAwayLogo != null) {
                                                // The ID constant here is iv_back, not ivBack. i
                                                // must hold the same constant as the lookup below so
                                                // the message names the resource that was actually
                                                // missing.
                                                i = R.id.iv_back;
                                                // Lookup 11. If the XML ID is renamed, this call and
                                                // the i assignment above must change together, or
                                                // the message and the lookup will disagree.
                                                ImageView ivBack = (ImageView) CharLogger.findChildViewById(R.id.iv_back, view);
                                                if (ivBack != null) {
                                                    i = R.id.ivHomeLogo;
                                                    // Lookup 12, an ImageView cast for R.id.ivHomeLogo.
                                                    ImageView ivHomeLogo = (ImageView) CharLogger.findChildViewById(R.id.ivHomeLogo, view);
                                                    if (ivHomeLogo != null) {
                                                        i = R.id.ivWeatherBg;
                                                        // Lookup 13. After it, the lookups switch to
                                                        // container views, starting with LinearLayouts.
                                                        ImageView ivWeatherBg = (ImageView) CharLogger.findChildViewById(R.id.ivWeatherBg, view);
                                                        if (ivWeatherBg != null) {
                                                            i = R.id.layoutAttackLabelRow;
                                                            // Lookup 14, the first LinearLayout cast. For
                                                            // example, a layout missing only this ID runs 13
                                                            // successful lookups and then reports
                                                            // R.id.layoutAttackLabelRow.
                                                            LinearLayout layoutAttackLabelRow = (LinearLayout) CharLogger.findChildViewById(R.id.layoutAttackLabelRow, view);
                                                            if (layoutAttackLabelRow != null) {
                                                                i = R.id.layoutAttackTrack;
                                                                // Lookup 15, cast to LinearLayout. A
                                                                // ConstraintLayout or other container under this ID
                                                                // throws ClassCastException even though it is also a
                                                                // ViewGroup.
                                                                LinearLayout layoutAttackTrack = (LinearLayout) CharLogger.findChildViewById(R.id.layoutAttackTrack, view);
                                                                if (layoutAttackTrack != null) {
                                                                    i = R.id.layoutAwayTeamBlock;
                                                                    // Lookup 16. The matching home block is lookup 20,
                                                                    // so the pair is not adjacent in the chain.
                                                                    LinearLayout layoutAwayTeamBlock = (LinearLayout) CharLogger.findChildViewById(R.id.layoutAwayTeamBlock, view);
                                                                    if (layoutAwayTeamBlock != null) {
                                                                        i = R.id.layoutDangerLabelRow;
                                                                        // Lookup 17, a LinearLayout cast for
                                                                        // R.id.layoutDangerLabelRow.
                                                                        LinearLayout layoutDangerLabelRow = (LinearLayout) CharLogger.findChildViewById(R.id.layoutDangerLabelRow, view);
                                                                        if (layoutDangerLabelRow != null) {
                                                                            i = R.id.layoutDangerTrack;
                                                                            // Lookup 18. Once it succeeds, all four attack and
                                                                            // danger label and track rows have been found.
                                                                            LinearLayout layoutDangerTrack = (LinearLayout) CharLogger.findChildViewById(R.id.layoutDangerTrack, view);
                                                                            if (layoutDangerTrack != null) {
                                                                                i = R.id.layoutHeaderCard;
                                                                                // Lookup 19, cast to ConstraintLayout rather than
                                                                                // LinearLayout. It is the first of four
                                                                                // ConstraintLayout casts in bind.
                                                                                ConstraintLayout layoutHeaderCard = (ConstraintLayout) CharLogger.findChildViewById(R.id.layoutHeaderCard, view);
                                                                                if (layoutHeaderCard != null) {
                                                                                    i = R.id.layoutHomeTeamBlock;
                                                                                    // Lookup 20, a LinearLayout cast. It completes the
                                                                                    // team block pair started at lookup 16.
                                                                                    LinearLayout layoutHomeTeamBlock = (LinearLayout) CharLogger.findChildViewById(R.id.layoutHomeTeamBlock, view);
                                                                                    if (layoutHomeTeamBlock != null) {
                                                                                        i = R.id.layoutKeyEvents;
                                                                                        // Lookup 21, a LinearLayout cast for
                                                                                        // R.id.layoutKeyEvents.
                                                                                        LinearLayout layoutKeyEvents = (LinearLayout) CharLogger.findChildViewById(R.id.layoutKeyEvents, view);
                                                                                        if (layoutKeyEvents != null) {
                                                                                            i = R.id.layoutKeyEventsHeader;
                                                                                            // Lookup 22. The other KeyEvents views come much
                                                                                            // later, at lookups 42, 63 to 66 and 92, because the
                                                                                            // order matches the field declarations, which group
                                                                                            // by type prefix.
                                                                                            LinearLayout layoutKeyEventsHeader = (LinearLayout) CharLogger.findChildViewById(R.id.layoutKeyEventsHeader, view);
                                                                                            if (layoutKeyEventsHeader != null) {
                                                                                                i = R.id.layoutLineupContent;
                                                                                                // Lookup 23. The lineup content and loading
                                                                                                // containers must both be in the same inflated tree
                                                                                                // for bind to succeed.
                                                                                                LinearLayout layoutLineupContent = (LinearLayout) CharLogger.findChildViewById(R.id.layoutLineupContent, view);
                                                                                                if (layoutLineupContent != null) {
                                                                                                    i = R.id.layoutLineupLoading;
                                                                                                    // Lookup 24, a LinearLayout cast for
                                                                                                    // R.id.layoutLineupLoading.
                                                                                                    LinearLayout layoutLineupLoading = (LinearLayout) CharLogger.findChildViewById(R.id.layoutLineupLoading, view);
                                                                                                    if (layoutLineupLoading != null) {
                                                                                                        i = R.id.layoutLineupTeamSwitch;
                                                                                                        // Lookup 25, a LinearLayout cast for
                                                                                                        // R.id.layoutLineupTeamSwitch.
                                                                                                        LinearLayout layoutLineupTeamSwitch = (LinearLayout) CharLogger.findChildViewById(R.id.layoutLineupTeamSwitch, view);
                                                                                                        if (layoutLineupTeamSwitch != null) {
                                                                                                            i = R.id.layoutOnTargetStatBlock;
                                                                                                            // Lookup 26. Lookups 26 to 29 cover the on-target,
                                                                                                            // possession, score and shot block containers, all
                                                                                                            // cast to LinearLayout.
                                                                                                            LinearLayout layoutOnTargetStatBlock = (LinearLayout) CharLogger.findChildViewById(R.id.layoutOnTargetStatBlock, view);
                                                                                                            if (layoutOnTargetStatBlock != null) {
                                                                                                                i = R.id.layoutPossessionStatBlock;
                                                                                                                // Lookup 27, a LinearLayout cast for
                                                                                                                // R.id.layoutPossessionStatBlock.
                                                                                                                LinearLayout layoutPossessionStatBlock = (LinearLayout) CharLogger.findChildViewById(R.id.layoutPossessionStatBlock, view);
                                                                                                                if (layoutPossessionStatBlock != null) {
                                                                                                                    i = R.id.layoutScoreBlock;
                                                                                                                    // Lookup 28, a LinearLayout cast for
                                                                                                                    // R.id.layoutScoreBlock.
                                                                                                                    LinearLayout layoutScoreBlock = (LinearLayout) CharLogger.findChildViewById(R.id.layoutScoreBlock, view);
                                                                                                                    if (layoutScoreBlock != null) {
                                                                                                                        i = R.id.layoutShotStatBlock;
                                                                                                                        // Lookup 29, the last of the four block containers.
                                                                                                                        LinearLayout layoutShotStatBlock = (LinearLayout) CharLogger.findChildViewById(R.id.layoutShotStatBlock, view);
                                                                                                                        if (layoutShotStatBlock != null) {
                                                                                                                            i = R.id.layoutSituationContent;
                                                                                                                            // Lookup 30, a LinearLayout cast for
                                                                                                                            // R.id.layoutSituationContent.
                                                                                                                            LinearLayout layoutSituationContent = (LinearLayout) CharLogger.findChildViewById(R.id.layoutSituationContent, view);
                                                                                                                            if (layoutSituationContent != null) {
                                                                                                                                i = R.id.layoutSituationTimeline;
                                                                                                                                // Lookup 31. A failure here reports
                                                                                                                                // R.id.layoutSituationTimeline and leaves 63 lookups
                                                                                                                                // unrun.
                                                                                                                                LinearLayout layoutSituationTimeline = (LinearLayout) CharLogger.findChildViewById(R.id.layoutSituationTimeline, view);
                                                                                                                                if (layoutSituationTimeline != null) {
                                                                                                                                    i = R.id.layoutTechStats;
                                                                                                                                    // Lookup 32, cast to LinearLayout even though the
                                                                                                                                    // two lookups after it, with similar names, cast to
                                                                                                                                    // ConstraintLayout.
                                                                                                                                    LinearLayout layoutTechStats = (LinearLayout) CharLogger.findChildViewById(R.id.layoutTechStats, view);
                                                                                                                                    if (layoutTechStats != null) {
                                                                                                                                        i = R.id.layoutTechStatsDetail;
                                                                                                                                        // Lookup 33, the second ConstraintLayout cast.
                                                                                                                                        ConstraintLayout layoutTechStatsDetail = (ConstraintLayout) CharLogger.findChildViewById(R.id.layoutTechStatsDetail, view);
                                                                                                                                        if (layoutTechStatsDetail != null) {
                                                                                                                                            i = R.id.layoutTechStatsSummary;
                                                                                                                                            // Lookup 34, the third ConstraintLayout cast, for
                                                                                                                                            // R.id.layoutTechStatsSummary.
                                                                                                                                            ConstraintLayout layoutTechStatsSummary = (ConstraintLayout) CharLogger.findChildViewById(R.id.layoutTechStatsSummary, view);
                                                                                                                                            if (layoutTechStatsSummary != null) {
                                                                                                                                                i = R.id.layoutTextLive;
                                                                                                                                                // Lookup 35, a LinearLayout cast for
                                                                                                                                                // R.id.layoutTextLive.
                                                                                                                                                LinearLayout layoutTextLive = (LinearLayout) CharLogger.findChildViewById(R.id.layoutTextLive, view);
                                                                                                                                                if (layoutTextLive != null) {
                                                                                                                                                    i = R.id.layoutTextLiveList;
                                                                                                                                                    // Lookup 36, a LinearLayout cast for
                                                                                                                                                    // R.id.layoutTextLiveList.
                                                                                                                                                    LinearLayout layoutTextLiveList = (LinearLayout) CharLogger.findChildViewById(R.id.layoutTextLiveList, view);
                                                                                                                                                    if (layoutTextLiveList != null) {
                                                                                                                                                        i = R.id.layoutTopChips;
                                                                                                                                                        // Lookup 37. The three tvChip text views are checked
                                                                                                                                                        // later, at lookups 52 to 54.
                                                                                                                                                        LinearLayout layoutTopChips = (LinearLayout) CharLogger.findChildViewById(R.id.layoutTopChips, view);
                                                                                                                                                        if (layoutTopChips != null) {
                                                                                                                                                            i = R.id.layoutWeatherHeader;
                                                                                                                                                            // Lookup 38, the only FrameLayout cast in bind.
                                                                                                                                                            FrameLayout layoutWeatherHeader = (FrameLayout) CharLogger.findChildViewById(R.id.layoutWeatherHeader, view);
                                                                                                                                                            if (layoutWeatherHeader != null) {
                                                                                                                                                                i = R.id.lineupBoardView;
                                                                                                                                                                // Lookup 39, cast to FootballLineupBoardView. A
                                                                                                                                                                // plain View or another class under this ID throws
                                                                                                                                                                // ClassCastException here.
                                                                                                                                                                FootballLineupBoardView lineupBoardView = (FootballLineupBoardView) CharLogger.findChildViewById(R.id.lineupBoardView, view);
                                                                                                                                                                if (lineupBoardView != null) {
                                                                                                                                                                    i = R.id.momentumView;
                                                                                                                                                                    // Lookup 40, cast to MatchMomentumView for
                                                                                                                                                                    // R.id.momentumView.
                                                                                                                                                                    MatchMomentumView momentumView = (MatchMomentumView) CharLogger.findChildViewById(R.id.momentumView, view);
                                                                                                                                                                    if (momentumView != null) {
                                                                                                                                                                        i = R.id.rvExtraStats;
                                                                                                                                                                        // Lookup 41, the first RecyclerView cast. Any
                                                                                                                                                                        // RecyclerView subclass in the XML also passes.
                                                                                                                                                                        RecyclerView rvExtraStats = (RecyclerView) CharLogger.findChildViewById(R.id.rvExtraStats, view);
                                                                                                                                                                        if (rvExtraStats != null) {
                                                                                                                                                                            i = R.id.rvKeyEvents;
                                                                                                                                                                            // Lookup 42, cast to ExpandRecyclerView instead of
                                                                                                                                                                            // RecyclerView. An element under this ID that is not
                                                                                                                                                                            // an ExpandRecyclerView fails the cast.
                                                                                                                                                                            ExpandRecyclerView rvKeyEvents = (ExpandRecyclerView) CharLogger.findChildViewById(R.id.rvKeyEvents, view);
                                                                                                                                                                            if (rvKeyEvents != null) {
                                                                                                                                                                                i = R.id.rvLineupStarters;
                                                                                                                                                                                // Lookup 43, a RecyclerView cast for
                                                                                                                                                                                // R.id.rvLineupStarters.
                                                                                                                                                                                RecyclerView rvLineupStarters = (RecyclerView) CharLogger.findChildViewById(R.id.rvLineupStarters, view);
                                                                                                                                                                                if (rvLineupStarters != null) {
                                                                                                                                                                                    i = R.id.rvLineupSubs;
                                                                                                                                                                                    // Lookup 44, a RecyclerView cast for
                                                                                                                                                                                    // R.id.rvLineupSubs.
                                                                                                                                                                                    RecyclerView rvLineupSubs = (RecyclerView) CharLogger.findChildViewById(R.id.rvLineupSubs, view);
                                                                                                                                                                                    if (rvLineupSubs != null) {
                                                                                                                                                                                        i = R.id.rvLiveAnchorList;
                                                                                                                                                                                        // Lookup 45, the last of the five list views.
                                                                                                                                                                                        RecyclerView rvLiveAnchorList = (RecyclerView) CharLogger.findChildViewById(R.id.rvLiveAnchorList, view);
                                                                                                                                                                                        if (rvLiveAnchorList != null) {
                                                                                                                                                                                            i = R.id.scrollContent;
                                                                                                                                                                                            // Lookup 46, cast to the androidx NestedScrollView.
                                                                                                                                                                                            // It is the first lookup after rootView's place in
                                                                                                                                                                                            // the field order, which bind skips because the root
                                                                                                                                                                                            // is not found by ID.
                                                                                                                                                                                            NestedScrollView scrollContent = (NestedScrollView) CharLogger.findChildViewById(R.id.scrollContent, view);
                                                                                                                                                                                            if (scrollContent != null) {
                                                                                                                                                                                                i = R.id.titleLayout;
                                                                                                                                                                                                // Lookup 47, the fourth and last ConstraintLayout
                                                                                                                                                                                                // cast.
                                                                                                                                                                                                ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildViewById(R.id.titleLayout, view);
                                                                                                                                                                                                if (titleLayout != null) {
                                                                                                                                                                                                    i = R.id.tvAttackAway;
                                                                                                                                                                                                    // Lookup 48 opens a run of 42 consecutive TextView
                                                                                                                                                                                                    // lookups, ending at lookup 89.
                                                                                                                                                                                                    TextView tvAttackAway = (TextView) CharLogger.findChildViewById(R.id.tvAttackAway, view);
                                                                                                                                                                                                    if (tvAttackAway != null) {
                                                                                                                                                                                                        i = R.id.tvAttackHome;
                                                                                                                                                                                                        // Lookup 49. If both attack texts are missing,
                                                                                                                                                                                                        // tvAttackAway is the one reported.
                                                                                                                                                                                                        TextView tvAttackHome = (TextView) CharLogger.findChildViewById(R.id.tvAttackHome, view);
                                                                                                                                                                                                        if (tvAttackHome != null) {
                                                                                                                                                                                                            i = R.id.tvAwayRank;
                                                                                                                                                                                                            // Lookup 50, a TextView cast. Subclasses such as
                                                                                                                                                                                                            // Button or EditText would also pass it.
                                                                                                                                                                                                            TextView tvAwayRank = (TextView) CharLogger.findChildViewById(R.id.tvAwayRank, view);
                                                                                                                                                                                                            if (tvAwayRank != null) {
                                                                                                                                                                                                                i = R.id.tvAwayTeam;
                                                                                                                                                                                                                // Lookup 51, a TextView cast for R.id.tvAwayTeam.
                                                                                                                                                                                                                TextView tvAwayTeam = (TextView) CharLogger.findChildViewById(R.id.tvAwayTeam, view);
                                                                                                                                                                                                                if (tvAwayTeam != null) {
                                                                                                                                                                                                                    i = R.id.tvChipLineup;
                                                                                                                                                                                                                    // Lookup 52, the first of three chip texts. The
                                                                                                                                                                                                                    // layoutTopChips lookup at 37 has already succeeded
                                                                                                                                                                                                                    // by now.
                                                                                                                                                                                                                    TextView tvChipLineup = (TextView) CharLogger.findChildViewById(R.id.tvChipLineup, view);
                                                                                                                                                                                                                    if (tvChipLineup != null) {
                                                                                                                                                                                                                        i = R.id.tvChipLive;
                                                                                                                                                                                                                        // Lookup 53, a TextView cast for R.id.tvChipLive.
                                                                                                                                                                                                                        TextView tvChipLive = (TextView) CharLogger.findChildViewById(R.id.tvChipLive, view);
                                                                                                                                                                                                                        if (tvChipLive != null) {
                                                                                                                                                                                                                            i = R.id.tvChipSituation;
                                                                                                                                                                                                                            // Lookup 54, the last chip text.
                                                                                                                                                                                                                            TextView tvChipSituation = (TextView) CharLogger.findChildViewById(R.id.tvChipSituation, view);
                                                                                                                                                                                                                            if (tvChipSituation != null) {
                                                                                                                                                                                                                                i = R.id.tvCornerAway;
                                                                                                                                                                                                                                // Lookup 55, a TextView cast for R.id.tvCornerAway.
                                                                                                                                                                                                                                TextView tvCornerAway = (TextView) CharLogger.findChildViewById(R.id.tvCornerAway, view);
                                                                                                                                                                                                                                if (tvCornerAway != null) {
                                                                                                                                                                                                                                    i = R.id.tvCornerHome;
                                                                                                                                                                                                                                    // Lookup 56. A failure here reports
                                                                                                                                                                                                                                    // R.id.tvCornerHome with 55 lookups done and 38
                                                                                                                                                                                                                                    // left.
                                                                                                                                                                                                                                    TextView tvCornerHome = (TextView) CharLogger.findChildViewById(R.id.tvCornerHome, view);
                                                                                                                                                                                                                                    if (tvCornerHome != null) {
                                                                                                                                                                                                                                        i = R.id.tvDangerAttackAway;
                                                                                                                                                                                                                                        // Lookup 57, a TextView cast for
                                                                                                                                                                                                                                        // R.id.tvDangerAttackAway.
                                                                                                                                                                                                                                        TextView tvDangerAttackAway = (TextView) CharLogger.findChildViewById(R.id.tvDangerAttackAway, view);
                                                                                                                                                                                                                                        if (tvDangerAttackAway != null) {
                                                                                                                                                                                                                                            i = R.id.tvDangerAttackHome;
                                                                                                                                                                                                                                            // Lookup 58, a TextView cast for
                                                                                                                                                                                                                                            // R.id.tvDangerAttackHome.
                                                                                                                                                                                                                                            TextView tvDangerAttackHome = (TextView) CharLogger.findChildViewById(R.id.tvDangerAttackHome, view);
                                                                                                                                                                                                                                            if (tvDangerAttackHome != null) {
                                                                                                                                                                                                                                                i = R.id.tvDeepStats;
                                                                                                                                                                                                                                                // Lookup 59, a TextView cast for R.id.tvDeepStats.
                                                                                                                                                                                                                                                TextView tvDeepStats = (TextView) CharLogger.findChildViewById(R.id.tvDeepStats, view);
                                                                                                                                                                                                                                                if (tvDeepStats != null) {
                                                                                                                                                                                                                                                    i = R.id.tvDetailTitle;
                                                                                                                                                                                                                                                    // Lookup 60, a TextView cast for R.id.tvDetailTitle.
                                                                                                                                                                                                                                                    TextView tvDetailTitle = (TextView) CharLogger.findChildViewById(R.id.tvDetailTitle, view);
                                                                                                                                                                                                                                                    if (tvDetailTitle != null) {
                                                                                                                                                                                                                                                        i = R.id.tvHomeRank;
                                                                                                                                                                                                                                                        // Lookup 61, the home partner of the tvAwayRank
                                                                                                                                                                                                                                                        // lookup at 50.
                                                                                                                                                                                                                                                        TextView tvHomeRank = (TextView) CharLogger.findChildViewById(R.id.tvHomeRank, view);
                                                                                                                                                                                                                                                        if (tvHomeRank != null) {
                                                                                                                                                                                                                                                            i = R.id.tvHomeTeam;
                                                                                                                                                                                                                                                            // Lookup 62, the home partner of the tvAwayTeam
                                                                                                                                                                                                                                                            // lookup at 51.
                                                                                                                                                                                                                                                            TextView tvHomeTeam = (TextView) CharLogger.findChildViewById(R.id.tvHomeTeam, view);
                                                                                                                                                                                                                                                            if (tvHomeTeam != null) {
                                                                                                                                                                                                                                                                i = R.id.tvKeyEvents;
                                                                                                                                                                                                                                                                // Lookup 63, the first of four consecutive KeyEvents
                                                                                                                                                                                                                                                                // text lookups.
                                                                                                                                                                                                                                                                TextView tvKeyEvents = (TextView) CharLogger.findChildViewById(R.id.tvKeyEvents, view);
                                                                                                                                                                                                                                                                if (tvKeyEvents != null) {
                                                                                                                                                                                                                                                                    i = R.id.tvKeyEventsAway;
                                                                                                                                                                                                                                                                    // Lookup 64, a TextView cast for
                                                                                                                                                                                                                                                                    // R.id.tvKeyEventsAway.
                                                                                                                                                                                                                                                                    TextView tvKeyEventsAway = (TextView) CharLogger.findChildViewById(R.id.tvKeyEventsAway, view);
                                                                                                                                                                                                                                                                    if (tvKeyEventsAway != null) {
                                                                                                                                                                                                                                                                        i = R.id.tvKeyEventsEmpty;
                                                                                                                                                                                                                                                                        // Lookup 65. The empty-state text is required
                                                                                                                                                                                                                                                                        // unconditionally, like every other ID.
                                                                                                                                                                                                                                                                        TextView tvKeyEventsEmpty = (TextView) CharLogger.findChildViewById(R.id.tvKeyEventsEmpty, view);
                                                                                                                                                                                                                                                                        if (tvKeyEventsEmpty != null) {
                                                                                                                                                                                                                                                                            i = R.id.tvKeyEventsHome;
                                                                                                                                                                                                                                                                            // Lookup 66, the last KeyEvents text.
                                                                                                                                                                                                                                                                            TextView tvKeyEventsHome = (TextView) CharLogger.findChildViewById(R.id.tvKeyEventsHome, view);
                                                                                                                                                                                                                                                                            if (tvKeyEventsHome != null) {
                                                                                                                                                                                                                                                                                i = R.id.tvKickoff;
                                                                                                                                                                                                                                                                                // Lookup 67, a TextView cast for R.id.tvKickoff.
                                                                                                                                                                                                                                                                                TextView tvKickoff = (TextView) CharLogger.findChildViewById(R.id.tvKickoff, view);
                                                                                                                                                                                                                                                                                if (tvKickoff != null) {
                                                                                                                                                                                                                                                                                    i = R.id.tvLeague;
                                                                                                                                                                                                                                                                                    // Lookup 68, a TextView cast for R.id.tvLeague.
                                                                                                                                                                                                                                                                                    TextView tvLeague = (TextView) CharLogger.findChildViewById(R.id.tvLeague, view);
                                                                                                                                                                                                                                                                                    if (tvLeague != null) {
                                                                                                                                                                                                                                                                                        i = R.id.tvLineupAwayTeam;
                                                                                                                                                                                                                                                                                        // Lookup 69. This is a different ID from tvAwayTeam,
                                                                                                                                                                                                                                                                                        // so the layout must hold both.
                                                                                                                                                                                                                                                                                        TextView tvLineupAwayTeam = (TextView) CharLogger.findChildViewById(R.id.tvLineupAwayTeam, view);
                                                                                                                                                                                                                                                                                        if (tvLineupAwayTeam != null) {
                                                                                                                                                                                                                                                                                            i = R.id.tvLineupHomeTeam;
                                                                                                                                                                                                                                                                                            // Lookup 70, a different ID from tvHomeTeam.
                                                                                                                                                                                                                                                                                            TextView tvLineupHomeTeam = (TextView) CharLogger.findChildViewById(R.id.tvLineupHomeTeam, view);
                                                                                                                                                                                                                                                                                            if (tvLineupHomeTeam != null) {
                                                                                                                                                                                                                                                                                                i = R.id.tvLineupSectionStarter;
                                                                                                                                                                                                                                                                                                // Lookup 71, a TextView cast for
                                                                                                                                                                                                                                                                                                // R.id.tvLineupSectionStarter.
                                                                                                                                                                                                                                                                                                TextView tvLineupSectionStarter = (TextView) CharLogger.findChildViewById(R.id.tvLineupSectionStarter, view);
                                                                                                                                                                                                                                                                                                if (tvLineupSectionStarter != null) {
                                                                                                                                                                                                                                                                                                    i = R.id.tvLineupSectionSub;
                                                                                                                                                                                                                                                                                                    // Lookup 72, a TextView cast for
                                                                                                                                                                                                                                                                                                    // R.id.tvLineupSectionSub.
                                                                                                                                                                                                                                                                                                    TextView tvLineupSectionSub = (TextView) CharLogger.findChildViewById(R.id.tvLineupSectionSub, view);
                                                                                                                                                                                                                                                                                                    if (tvLineupSectionSub != null) {
                                                                                                                                                                                                                                                                                                        i = R.id.tvPossessionAway;
                                                                                                                                                                                                                                                                                                        // Lookup 73, a TextView cast for
                                                                                                                                                                                                                                                                                                        // R.id.tvPossessionAway.
                                                                                                                                                                                                                                                                                                        TextView tvPossessionAway = (TextView) CharLogger.findChildViewById(R.id.tvPossessionAway, view);
                                                                                                                                                                                                                                                                                                        if (tvPossessionAway != null) {
                                                                                                                                                                                                                                                                                                            i = R.id.tvPossessionHome;
                                                                                                                                                                                                                                                                                                            // Lookup 74. The possession PieChart was found
                                                                                                                                                                                                                                                                                                            // earlier, at lookup 6.
                                                                                                                                                                                                                                                                                                            TextView tvPossessionHome = (TextView) CharLogger.findChildViewById(R.id.tvPossessionHome, view);
                                                                                                                                                                                                                                                                                                            if (tvPossessionHome != null) {
                                                                                                                                                                                                                                                                                                                i = R.id.tvRedAway;
                                                                                                                                                                                                                                                                                                                // Lookup 75, a TextView cast for R.id.tvRedAway.
                                                                                                                                                                                                                                                                                                                TextView tvRedAway = (TextView) CharLogger.findChildViewById(R.id.tvRedAway, view);
                                                                                                                                                                                                                                                                                                                if (tvRedAway != null) {
                                                                                                                                                                                                                                                                                                                    i = R.id.tvRedHome;
                                                                                                                                                                                                                                                                                                                    // Lookup 76, a TextView cast for R.id.tvRedHome.
                                                                                                                                                                                                                                                                                                                    TextView tvRedHome = (TextView) CharLogger.findChildViewById(R.id.tvRedHome, view);
                                                                                                                                                                                                                                                                                                                    if (tvRedHome != null) {
                                                                                                                                                                                                                                                                                                                        i = R.id.tvRound;
                                                                                                                                                                                                                                                                                                                        // Lookup 77, a TextView cast for R.id.tvRound.
                                                                                                                                                                                                                                                                                                                        TextView tvRound = (TextView) CharLogger.findChildViewById(R.id.tvRound, view);
                                                                                                                                                                                                                                                                                                                        if (tvRound != null) {
                                                                                                                                                                                                                                                                                                                            i = R.id.tvScore;
                                                                                                                                                                                                                                                                                                                            // Lookup 78. For example, a layout that lacks
                                                                                                                                                                                                                                                                                                                            // tvScore but has every earlier ID reports
                                                                                                                                                                                                                                                                                                                            // R.id.tvScore after 77 successes.
                                                                                                                                                                                                                                                                                                                            TextView tvScore = (TextView) CharLogger.findChildViewById(R.id.tvScore, view);
                                                                                                                                                                                                                                                                                                                            if (tvScore != null) {
                                                                                                                                                                                                                                                                                                                                i = R.id.tvShotAway;
                                                                                                                                                                                                                                                                                                                                // Lookup 79, a TextView cast for R.id.tvShotAway.
                                                                                                                                                                                                                                                                                                                                TextView tvShotAway = (TextView) CharLogger.findChildViewById(R.id.tvShotAway, view);
                                                                                                                                                                                                                                                                                                                                if (tvShotAway != null) {
                                                                                                                                                                                                                                                                                                                                    i = R.id.tvShotHome;
                                                                                                                                                                                                                                                                                                                                    // Lookup 80, a TextView cast for R.id.tvShotHome.
                                                                                                                                                                                                                                                                                                                                    TextView tvShotHome = (TextView) CharLogger.findChildViewById(R.id.tvShotHome, view);
                                                                                                                                                                                                                                                                                                                                    if (tvShotHome != null) {
                                                                                                                                                                                                                                                                                                                                        i = R.id.tvShotTargetAway;
                                                                                                                                                                                                                                                                                                                                        // Lookup 81. The shot-target texts are separate IDs
                                                                                                                                                                                                                                                                                                                                        // from the shot texts before them.
                                                                                                                                                                                                                                                                                                                                        TextView tvShotTargetAway = (TextView) CharLogger.findChildViewById(R.id.tvShotTargetAway, view);
                                                                                                                                                                                                                                                                                                                                        if (tvShotTargetAway != null) {
                                                                                                                                                                                                                                                                                                                                            i = R.id.tvShotTargetHome;
                                                                                                                                                                                                                                                                                                                                            // Lookup 82, a TextView cast for
                                                                                                                                                                                                                                                                                                                                            // R.id.tvShotTargetHome.
                                                                                                                                                                                                                                                                                                                                            TextView tvShotTargetHome = (TextView) CharLogger.findChildViewById(R.id.tvShotTargetHome, view);
                                                                                                                                                                                                                                                                                                                                            if (tvShotTargetHome != null) {
                                                                                                                                                                                                                                                                                                                                                i = R.id.tvStatus;
                                                                                                                                                                                                                                                                                                                                                // Lookup 83, a TextView cast for R.id.tvStatus.
                                                                                                                                                                                                                                                                                                                                                TextView tvStatus = (TextView) CharLogger.findChildViewById(R.id.tvStatus, view);
                                                                                                                                                                                                                                                                                                                                                if (tvStatus != null) {
                                                                                                                                                                                                                                                                                                                                                    i = R.id.tvTechStatsEmpty;
                                                                                                                                                                                                                                                                                                                                                    // Lookup 84. This empty-state text is required
                                                                                                                                                                                                                                                                                                                                                    // whether or not the tech stats layouts have
                                                                                                                                                                                                                                                                                                                                                    // content.
                                                                                                                                                                                                                                                                                                                                                    TextView tvTechStatsEmpty = (TextView) CharLogger.findChildViewById(R.id.tvTechStatsEmpty, view);
                                                                                                                                                                                                                                                                                                                                                    if (tvTechStatsEmpty != null) {
                                                                                                                                                                                                                                                                                                                                                        i = R.id.tvTextLive;
                                                                                                                                                                                                                                                                                                                                                        // Lookup 85, a TextView cast for R.id.tvTextLive.
                                                                                                                                                                                                                                                                                                                                                        TextView tvTextLive = (TextView) CharLogger.findChildViewById(R.id.tvTextLive, view);
                                                                                                                                                                                                                                                                                                                                                        if (tvTextLive != null) {
                                                                                                                                                                                                                                                                                                                                                            i = R.id.tvTime;
                                                                                                                                                                                                                                                                                                                                                            // Lookup 86, a TextView cast for R.id.tvTime.
                                                                                                                                                                                                                                                                                                                                                            TextView tvTime = (TextView) CharLogger.findChildViewById(R.id.tvTime, view);
                                                                                                                                                                                                                                                                                                                                                            if (tvTime != null) {
                                                                                                                                                                                                                                                                                                                                                                i = R.id.tvWeatherInfo;
                                                                                                                                                                                                                                                                                                                                                                // Lookup 87, a TextView cast for R.id.tvWeatherInfo.
                                                                                                                                                                                                                                                                                                                                                                TextView tvWeatherInfo = (TextView) CharLogger.findChildViewById(R.id.tvWeatherInfo, view);
                                                                                                                                                                                                                                                                                                                                                                if (tvWeatherInfo != null) {
                                                                                                                                                                                                                                                                                                                                                                    i = R.id.tvYellowAway;
                                                                                                                                                                                                                                                                                                                                                                    // Lookup 88, a TextView cast for R.id.tvYellowAway.
                                                                                                                                                                                                                                                                                                                                                                    TextView tvYellowAway = (TextView) CharLogger.findChildViewById(R.id.tvYellowAway, view);
                                                                                                                                                                                                                                                                                                                                                                    if (tvYellowAway != null) {
                                                                                                                                                                                                                                                                                                                                                                        i = R.id.tvYellowHome;
                                                                                                                                                                                                                                                                                                                                                                        // Lookup 89, the last of the 42 TextView casts.
                                                                                                                                                                                                                                                                                                                                                                        TextView tvYellowHome = (TextView) CharLogger.findChildViewById(R.id.tvYellowHome, view);
                                                                                                                                                                                                                                                                                                                                                                        if (tvYellowHome != null) {
                                                                                                                                                                                                                                                                                                                                                                            i = R.id.vStatDivider1;
                                                                                                                                                                                                                                                                                                                                                                            // Lookup 90, uncast like the bar views at the start.
                                                                                                                                                                                                                                                                                                                                                                            // From here to the end, no cast can throw.
                                                                                                                                                                                                                                                                                                                                                                            View vStatDivider1 = CharLogger.findChildViewById(R.id.vStatDivider1, view);
                                                                                                                                                                                                                                                                                                                                                                            if (vStatDivider1 != null) {
                                                                                                                                                                                                                                                                                                                                                                                i = R.id.vStatDivider2;
                                                                                                                                                                                                                                                                                                                                                                                // Lookup 91, an uncast View for R.id.vStatDivider2.
                                                                                                                                                                                                                                                                                                                                                                                View vStatDivider2 = CharLogger.findChildViewById(R.id.vStatDivider2, view);
                                                                                                                                                                                                                                                                                                                                                                                if (vStatDivider2 != null) {
                                                                                                                                                                                                                                                                                                                                                                                    i = R.id.viewKeyEventsIndicator;
                                                                                                                                                                                                                                                                                                                                                                                    // Lookup 92, an uncast View for
                                                                                                                                                                                                                                                                                                                                                                                    // R.id.viewKeyEventsIndicator.
                                                                                                                                                                                                                                                                                                                                                                                    View viewKeyEventsIndicator = CharLogger.findChildViewById(R.id.viewKeyEventsIndicator, view);
                                                                                                                                                                                                                                                                                                                                                                                    if (viewKeyEventsIndicator != null) {
                                                                                                                                                                                                                                                                                                                                                                                        i = R.id.viewTextLiveIndicator;
                                                                                                                                                                                                                                                                                                                                                                                        // Lookup 93, an uncast View for
                                                                                                                                                                                                                                                                                                                                                                                        // R.id.viewTextLiveIndicator.
                                                                                                                                                                                                                                                                                                                                                                                        View viewTextLiveIndicator = CharLogger.findChildViewById(R.id.viewTextLiveIndicator, view);
                                                                                                                                                                                                                                                                                                                                                                                        if (viewTextLiveIndicator != null) {
                                                                                                                                                                                                                                                                                                                                                                                            i = R.id.viewTitleRightSpacer;
                                                                                                                                                                                                                                                                                                                                                                                            // Lookup 94, the last one. A failure here still
                                                                                                                                                                                                                                                                                                                                                                                            // falls through all 94 nesting levels to the same
                                                                                                                                                                                                                                                                                                                                                                                            // failure path.
                                                                                                                                                                                                                                                                                                                                                                                            View viewTitleRightSpacer = CharLogger.findChildViewById(R.id.viewTitleRightSpacer, view);
                                                                                                                                                                                                                                                                                                                                                                                            // Only inside this check are all 94 lookups known to
                                                                                                                                                                                                                                                                                                                                                                                            // be non-null.
                                                                                                                                                                                                                                                                                                                                                                                            if (viewTitleRightSpacer != null) {
                                                                                                                                                                                                                                                                                                                                                                                                // The root is cast to LinearLayout only here, after
                                                                                                                                                                                                                                                                                                                                                                                                // every lookup has succeeded, so a root of another
                                                                                                                                                                                                                                                                                                                                                                                                // type throws ClassCastException only once the whole
                                                                                                                                                                                                                                                                                                                                                                                                // list has been found. The arguments follow the
                                                                                                                                                                                                                                                                                                                                                                                                // constructor's parameter order exactly.
                                                                                                                                                                                                                                                                                                                                                                                                return new KFragmentFootballDetailBinding((LinearLayout) view, barAttackAway, barAttackHome, barDangerAttackAway, barDangerAttackHome, chartOnTarget, chartPossession, chartShots, guidelineStatCenterEnd, guidelineStatCenterStart, ivAwayLogo, ivBack, ivHomeLogo, ivWeatherBg, layoutAttackLabelRow, layoutAttackTrack, layoutAwayTeamBlock, layoutDangerLabelRow, layoutDangerTrack, layoutHeaderCard, layoutHomeTeamBlock, layoutKeyEvents, layoutKeyEventsHeader, layoutLineupContent, layoutLineupLoading, layoutLineupTeamSwitch, layoutOnTargetStatBlock, layoutPossessionStatBlock, layoutScoreBlock, layoutShotStatBlock, layoutSituationContent, layoutSituationTimeline, layoutTechStats, layoutTechStatsDetail, layoutTechStatsSummary, layoutTextLive, layoutTextLiveList, layoutTopChips, layoutWeatherHeader, lineupBoardView, momentumView, rvExtraStats, rvKeyEvents, rvLineupStarters, rvLineupSubs, rvLiveAnchorList, scrollContent, titleLayout, tvAttackAway, tvAttackHome, tvAwayRank, tvAwayTeam, tvChipLineup, tvChipLive, tvChipSituation, tvCornerAway, tvCornerHome, tvDangerAttackAway, tvDangerAttackHome, tvDeepStats, tvDetailTitle, tvHomeRank, tvHomeTeam, tvKeyEvents, tvKeyEventsAway, tvKeyEventsEmpty, tvKeyEventsHome, tvKickoff, tvLeague, tvLineupAwayTeam, tvLineupHomeTeam, tvLineupSectionStarter, tvLineupSectionSub, tvPossessionAway, tvPossessionHome, tvRedAway, tvRedHome, tvRound, tvScore, tvShotAway, tvShotHome, tvShotTargetAway, tvShotTargetHome, tvStatus, tvTechStatsEmpty, tvTextLive, tvTime, tvWeatherInfo, tvYellowAway, tvYellowHome, vStatDivider1, vStatDivider2, viewKeyEventsIndicator, viewTextLiveIndicator, viewTitleRightSpacer);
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
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. i still holds that lookup's ID, and
        // getResourceName turns it into the full package:type/entry name for the message. The
        // prefix is joined with concat, so the message carries the resource name and nothing else.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        // This return satisfies the method's signature. Callers get null here only if
        // throwNullPointer returns normally instead of throwing.
        return null;
    }

    /**
     * Inflates the layout with viewGroup as the parent for layout params but attachToRoot false,
     * then adds the view by hand when attachToParent is set. With attachToRoot false, the inflater
     * returns the layout's own root rather than the parent, and that is the root bind needs. When
     * attachToParent is true, viewGroup must be non-null, because addView is called on it.
     */
    public static KFragmentFootballDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // With a non-null viewGroup, the inflater builds layout params from it even though it does
        // not attach. With null, the root element's layout_ attributes for a parent are not
        // applied.
        View inflate = layoutInflater.inflate(R.layout.fragment_football_detail, viewGroup, false);
        if (attachToParent) {
            // addView uses the layout params made during inflation. The view is added before bind
            // runs, so it is already in the parent while the lookups take place.
            viewGroup.addView(inflate);
        }
        // bind runs on the inflated root on both paths, so the required-ID checks apply whether or
        // not the view was attached.
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the same LinearLayout instance for the life of the binding: the view that was
        // passed to bind or produced by inflate.
        return this.rootView;
    }

    /**
     * Shorthand with no parent and no attachment. The caller adds getRoot to a hierarchy itself,
     * and no layout params are built from a parent during inflation.
     */
    public static KFragmentFootballDetailBinding inflate(LayoutInflater layoutInflater) {
        // Passing false with a null parent keeps the three-argument overload away from its addView
        // call, so this path never needs a non-null viewGroup.
        return inflate(layoutInflater, null, false);
    }
}
