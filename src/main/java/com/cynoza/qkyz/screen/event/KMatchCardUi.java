/*
 * Restyles football and basketball match cards for two modes. Schedule cards reuse the score view
 * as a centred "VS" chip and hide live-only widgets. Live cards recolour the score, team names,
 * icons and anchor strip with the live palette. Each of the four sport-and-mode entry points first
 * calls a shell method, which sets the outer background, card drawable, elevation, padding and
 * section header, and then styles single chips and texts through small style helpers. Every colour
 * is resolved by color() through the context of the view it is given. apply() is a separate,
 * lighter shell that does nothing unless a boolean resource enables it.
 */
package com.cynoza.qkyz.screen.event;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;
import com.cynoza.qkyz.binding.KItemBasketballMatchBinding;
import com.cynoza.qkyz.binding.KItemFootballMatchBinding;
import com.cynoza.qkyz.foundation.support.KAppExtKt;

import java.util.List;

import unnamed.CollectionFactory;
import unnamed.FilteredIterator;
import unnamed.FilteredSequence;
import unnamed.ItemPredicate;
import unnamed.ResourceIds;
import unnamed.SequenceOps;
import unnamed.StringEquals;
import unnamed.StringMatcher;
import unnamed.StringUtils;
import unnamed.ViewChildSequence;

/**
 * Shared styling for match list cards, covering both schedule and live modes.
 */
public final class KMatchCardUi {
    /**
     * Shared instance; the class has no other fields, and some calls reach the static color()
     * through it.
     */
    public static final KMatchCardUi INSTANCE = new KMatchCardUi();

    /**
     * This lighter shell is gated by the event_match_card_shell_enabled boolean resource; when
     * that is false, neither view is touched. Elevation scales with screen density, e.g. 0.35 ×
     * 3.0 = 1.05 px on a density-3 screen.
     */
    public static final void apply(View recyclerView, View rootContainer) {
        if (!recyclerView.getResources().getBoolean(R.bool.event_match_card_shell_enabled)) {
            return;
        }
        recyclerView.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.qkk_event_page_bg));
        recyclerView.setPadding(KAppExtKt.getDp(6), 0, KAppExtKt.getDp(6), KAppExtKt.getDp(4));
        rootContainer.setBackgroundResource(R.drawable.bg_qkk_match_card);
        rootContainer.setClipToOutline(true);
        rootContainer.setElevation(recyclerView.getResources().getDisplayMetrics().density * 0.35f);
    }

    /**
     * Live basketball styling. The shell comes first, then the header chips, team names, follow
     * star, tags and totals, and last the watch-count icons, quarter cells and anchor strip.
     */
    public static final void applyBasketballLive(KItemBasketballMatchBinding binding) {
        applyLiveShell(binding.getRoot(), binding.layoutBasketCard, binding.tvSectionHeader);
        styleLiveLeague(binding.tvBasketLeague);
        styleLiveTime(binding.tvBasketTime);
        styleLiveStatus(binding.tvBasketStatus);
        binding.tvBasketLiveDot.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_accent));
        styleLiveTeam(binding.tvBasketHomeTeam);
        styleLiveTeam(binding.tvBasketAwayTeam);
        // The colour is chosen from the text the view holds at this moment, so it reflects
        // whatever follow text was set before this call.
        styleLiveFollow(binding.tvBasketFollow);
        binding.tvBasketHomeTag.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_hot_text));
        binding.tvBasketAwayTag.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_hot_text));
        binding.tvBasketHot.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_hot_text));
        binding.tvBasketHomeTotal.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_accent));
        binding.tvBasketAwayTotal.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_accent));
        binding.tvBasketExtra.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        binding.vBasketExtraDivider.setBackgroundColor(color(binding.getRoot(), ResourceIds.Color2.match_live_card_stroke));
        binding.tvWatchCount.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        // Tint only the icon children of the watch-count row
        FilteredSequence images = SequenceOps.filter(new ViewChildSequence(6, binding.layoutWatchCount), new ItemPredicate() {
            @Override
            public final Boolean invoke(Object it) {
                return it instanceof ImageView;
            }
        });
        // The predicate keeps only ImageView items, which is why the cast in the loop cannot fail.
        FilteredIterator iterator = new FilteredIterator(images);
        while (iterator.hasNext()) {
            ((ImageView) iterator.next()).setColorFilter(KMatchCardUi.INSTANCE.color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        }

        // Eight per-quarter score cells, four home and four away, all get the same quarter
        // background and meta colour.
        for (TextView tv : (List<TextView>) CollectionFactory.listOf(new TextView[]{binding.tvQ1Home, binding.tvQ2Home, binding.tvQ3Home, binding.tvQ4Home, binding.tvQ1Away, binding.tvQ2Away, binding.tvQ3Away, binding.tvQ4Away})) {
            tv.setBackgroundResource(R.drawable.bg_match_live_quarter_redesign);
            tv.setTextColor(KMatchCardUi.INSTANCE.color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        }

        binding.layoutAnchorLiveStrip.setBackgroundResource(R.drawable.bg_match_live_anchor_redesign);
        // Recurses through the avatar stack, so text inside nested layouts is tinted as well.
        tintDescendantText(binding.layoutAnchorAvatarStack, ResourceIds.Color2.match_live_meta_text);
    }

    /**
     * Schedule basketball styling: the home-total view is reused as the VS chip, and the away
     * total, quarters, divider, extra text, hot tag and live dot are hidden.
     */
    public static final void applyBasketballSchedule(KItemBasketballMatchBinding binding) {
        applyScheduleShell(binding.getRoot(), binding.layoutBasketCard, binding.tvSectionHeader);
        styleLeagueChip(binding.tvBasketLeague);
        styleTimeChip(binding.tvBasketTime);
        styleStatusChip(binding.tvBasketStatus);
        // Hiding the hot badge and live dot leaves only the league, time and status chips in the
        // header row.
        binding.tvBasketHot.setVisibility(View.GONE);
        binding.tvBasketLiveDot.setVisibility(View.GONE);
        // Sizes in sp follow the user's font scale.
        binding.tvBasketHomeTeam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        binding.tvBasketAwayTeam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        binding.layoutBasketQuarters.setVisibility(View.GONE);
        binding.tvBasketHomeTotal.setVisibility(View.VISIBLE);
        binding.tvBasketHomeTotal.setText("VS");
        binding.tvBasketHomeTotal.setMinWidth(KAppExtKt.getDp(42));
        // VS is centred within its minimum width of 42.
        binding.tvBasketHomeTotal.setGravity(Gravity.CENTER);
        binding.tvBasketHomeTotal.setPadding(KAppExtKt.getDp(8), KAppExtKt.getDp(4), KAppExtKt.getDp(8), KAppExtKt.getDp(4));
        binding.tvBasketHomeTotal.setBackgroundResource(R.drawable.bg_match_schedule_vs);
        binding.tvBasketHomeTotal.setTextColor(ContextCompat.getColor(binding.tvBasketHomeTotal.getContext(), ResourceIds.Color2.match_schedule_vs_text));
        binding.tvBasketHomeTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        // The current typeface is passed so its family is kept.
        binding.tvBasketHomeTotal.setTypeface(binding.tvBasketHomeTotal.getTypeface(), Typeface.BOLD);
        // With the away total gone, the VS chip is the only visible score element.
        binding.tvBasketAwayTotal.setVisibility(View.GONE);
        binding.vBasketExtraDivider.setVisibility(View.GONE);
        binding.tvBasketExtra.setVisibility(View.GONE);
    }

    /**
     * Live football styling, parallel to the basketball variant but with no quarter cells; the
     * single score view shows the score in the accent colour.
     */
    public static final void applyFootballLive(KItemFootballMatchBinding binding) {
        applyLiveShell(binding.getRoot(), binding.layoutMatchCard, binding.tvSectionHeader);
        styleLiveLeague(binding.tvLeague);
        styleLiveTime(binding.tvTime);
        styleLiveStatus(binding.tvCenterStatus);
        binding.tvLiveDot.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_accent));
        // Clears the VS chip background and padding that applyFootballSchedule puts on this same
        // view, so a score view styled for schedule mode turns back into plain text.
        binding.tvScore.setBackground(null);
        binding.tvScore.setPadding(0, 0, 0, 0);
        binding.tvScore.setTextColor(INSTANCE.color(binding.tvScore, ResourceIds.Color2.match_live_accent));
        binding.tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
        // Style 1 is Typeface.BOLD, as in the other setTypeface calls here.
        binding.tvScore.setTypeface(binding.tvScore.getTypeface(), 1);
        styleLiveTeam(binding.tvHomeTeam);
        styleLiveTeam(binding.tvAwayTeam);
        styleLiveFollow(binding.tvFollow);
        binding.tvHalfTime.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        binding.tvCorner.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        binding.tvLineupTag.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_league_text));
        binding.tvHotTop.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_hot_text));
        binding.tvWatchCount.setTextColor(color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        // Tint only the icon children of the watch-count row
        FilteredSequence images = SequenceOps.filter(new ViewChildSequence(6, binding.layoutWatchCount), new ItemPredicate() {
            @Override
            public final Boolean invoke(Object it) {
                return it instanceof ImageView;
            }
        });
        FilteredIterator iterator = new FilteredIterator(images);
        while (iterator.hasNext()) {
            ((ImageView) iterator.next()).setColorFilter(KMatchCardUi.INSTANCE.color(binding.getRoot(), ResourceIds.Color2.match_live_meta_text));
        }

        binding.layoutAnchorLiveStrip.setBackgroundResource(R.drawable.bg_match_live_anchor_redesign);
        tintDescendantText(binding.layoutAnchorAvatarStack, ResourceIds.Color2.match_live_meta_text);
    }

    /**
     * Schedule football styling: tvScore becomes the VS chip, the team names get the same 14.5sp
     * size as in live mode, and the hot, lineup, live-dot, stats and progress views are hidden.
     */
    public static final void applyFootballSchedule(KItemFootballMatchBinding binding) {
        applyScheduleShell(binding.getRoot(), binding.layoutMatchCard, binding.tvSectionHeader);
        styleLeagueChip(binding.tvLeague);
        styleTimeChip(binding.tvTime);
        styleStatusChip(binding.tvCenterStatus);
        binding.tvHotFire.setVisibility(View.GONE);
        binding.tvHotTop.setVisibility(View.GONE);
        binding.tvLineupTag.setVisibility(View.GONE);
        binding.tvLiveDot.setVisibility(View.GONE);
        binding.tvScore.setVisibility(View.VISIBLE);
        binding.tvScore.setText("VS");
        binding.tvScore.setMinWidth(KAppExtKt.getDp(42));
        binding.tvScore.setGravity(Gravity.CENTER);
        // The vertical padding of 3 is slightly tighter than the 4 used on the basketball VS chip.
        binding.tvScore.setPadding(KAppExtKt.getDp(8), KAppExtKt.getDp(3), KAppExtKt.getDp(8), KAppExtKt.getDp(3));
        binding.tvScore.setBackgroundResource(R.drawable.bg_match_schedule_vs);
        binding.tvScore.setTextColor(ContextCompat.getColor(binding.tvScore.getContext(), ResourceIds.Color2.match_schedule_vs_text));
        binding.tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        binding.tvScore.setTypeface(binding.tvScore.getTypeface(), 1);
        binding.tvHomeTeam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        binding.tvAwayTeam.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        binding.layoutMatchStats.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Live card shell. The first view gets the page background and outer padding, the second the
     * card drawable, elevation and inner padding. applyScheduleShell uses the same numbers and
     * differs only in the drawable and the header colour. Elevation is density × 1.2, e.g. 2.4 px
     * at density 2.0, well above the 0.35 factor in apply().
     */
    public static final void applyLiveShell(View recyclerView, View rootContainer, TextView sectionHeader) {
        recyclerView.setBackgroundColor(color(recyclerView, R.color.qkk_event_page_bg));
        // There is no top padding; the left, right and bottom values space the card inside the
        // outer view.
        recyclerView.setPadding(KAppExtKt.getDp(9), 0, KAppExtKt.getDp(9), KAppExtKt.getDp(7));
        rootContainer.setBackgroundResource(R.drawable.bg_match_live_card_redesign);
        // Views clip to their outline, which comes from the background drawable by default, so
        // children cannot draw past the card's rounded shape.
        rootContainer.setClipToOutline(true);
        rootContainer.setElevation(recyclerView.getResources().getDisplayMetrics().density * 1.2f);
        rootContainer.setPadding(KAppExtKt.getDp(12), KAppExtKt.getDp(8), KAppExtKt.getDp(12), KAppExtKt.getDp(9));
        // START, so the header aligns to the start edge in right-to-left layouts too.
        sectionHeader.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        sectionHeader.setPadding(KAppExtKt.getDp(12), KAppExtKt.getDp(5), KAppExtKt.getDp(12), KAppExtKt.getDp(5));
        sectionHeader.setTextColor(INSTANCE.color(sectionHeader, ResourceIds.Color2.match_live_meta_text));
        sectionHeader.setTypeface(sectionHeader.getTypeface(), 1);
    }

    /**
     * Same geometry as applyLiveShell, so switching a card between modes changes only its drawable
     * and header colour, not its size or spacing.
     */
    public static final void applyScheduleShell(View recyclerView, View rootContainer, TextView sectionHeader) {
        recyclerView.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.qkk_event_page_bg));
        recyclerView.setPadding(KAppExtKt.getDp(9), 0, KAppExtKt.getDp(9), KAppExtKt.getDp(7));
        rootContainer.setBackgroundResource(R.drawable.bg_match_schedule_card);
        rootContainer.setClipToOutline(true);
        rootContainer.setElevation(recyclerView.getResources().getDisplayMetrics().density * 1.2f);
        rootContainer.setPadding(KAppExtKt.getDp(12), KAppExtKt.getDp(8), KAppExtKt.getDp(12), KAppExtKt.getDp(9));
        sectionHeader.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        sectionHeader.setPadding(KAppExtKt.getDp(12), KAppExtKt.getDp(5), KAppExtKt.getDp(12), KAppExtKt.getDp(5));
        sectionHeader.setTextColor(ContextCompat.getColor(sectionHeader.getContext(), ResourceIds.Color2.match_schedule_date_text));
        sectionHeader.setTypeface(sectionHeader.getTypeface(), 1);
    }

    /**
     * Resolves the colour resource through the given view's context, so theme- and
     * configuration-dependent colour resources follow that view.
     */
    public static final int color(View rootContainer, int color) {
        return ContextCompat.getColor(rootContainer.getContext(), color);
    }

    /**
     * Reads a boolean resource that resource qualifiers can vary by configuration. Unlike apply(),
     * nothing in this class checks it itself.
     */
    public static final boolean isLiveRedesignEnabled(View recyclerView) {
        return recyclerView.getResources().getBoolean(R.bool.event_live_match_card_redesign_enabled);
    }

    /**
     * Schedule counterpart of isLiveRedesignEnabled, read from its own boolean resource.
     */
    public static final boolean isScheduleRedesignEnabled(View recyclerView) {
        return recyclerView.getResources().getBoolean(R.bool.event_schedule_match_card_redesign_enabled);
    }

    /**
     * Schedule league chip: padding 7 by 2, chip drawable and bold 10sp text. styleLiveLeague uses
     * the same geometry with the live drawable and league colour.
     */
    public static final void styleLeagueChip(TextView chip) {
        chip.setPadding(KAppExtKt.getDp(7), KAppExtKt.getDp(2), KAppExtKt.getDp(7), KAppExtKt.getDp(2));
        chip.setBackgroundResource(R.drawable.bg_match_schedule_chip);
        chip.setTextColor(ContextCompat.getColor(chip.getContext(), ResourceIds.Color2.match_schedule_chip_text));
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        chip.setTypeface(chip.getTypeface(), 1);
    }

    /**
     * The accent colour is used only when the text exactly equals the single star character. Any
     * other text gets the meta colour, including empty text or a star with surrounding spaces.
     */
    public static final void styleLiveFollow(TextView follow) {
        follow.setTextColor(color(follow, StringEquals.areEqual(follow.getText().toString(), "★") ? ResourceIds.Color2.match_live_accent : ResourceIds.Color2.match_live_meta_text));
    }

    public static final void styleLiveLeague(TextView league) {
        league.setPadding(KAppExtKt.getDp(7), KAppExtKt.getDp(2), KAppExtKt.getDp(7), KAppExtKt.getDp(2));
        league.setBackgroundResource(R.drawable.bg_match_live_league_redesign);
        league.setTextColor(INSTANCE.color(league, ResourceIds.Color2.match_live_league_text));
        league.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        league.setTypeface(league.getTypeface(), 1);
    }

    /**
     * Live status chip; its horizontal padding of 8 is wider than the league chip's 7.
     */
    public static final void styleLiveStatus(TextView status) {
        status.setPadding(KAppExtKt.getDp(8), KAppExtKt.getDp(2), KAppExtKt.getDp(8), KAppExtKt.getDp(2));
        status.setBackgroundResource(R.drawable.bg_match_live_status_redesign);
        status.setTextColor(INSTANCE.color(status, ResourceIds.Color2.match_live_status_text));
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        status.setTypeface(status.getTypeface(), 1);
    }

    public static final void styleLiveTeam(TextView team) {
        team.setTextColor(INSTANCE.color(team, ResourceIds.Color2.match_live_team_text));
        team.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        team.setTypeface(team.getTypeface(), 1);
    }

    /**
     * Removes any chip background and padding, which undoes what styleTimeChip applied if the card
     * was styled for schedule mode before.
     */
    public static final void styleLiveTime(TextView time) {
        time.setBackground(null);
        time.setPadding(0, 0, 0, 0);
        time.setTextColor(INSTANCE.color(time, ResourceIds.Color2.match_live_meta_text));
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        time.setTypeface(time.getTypeface(), 1);
    }

    /**
     * Apostrophes are stripped and whitespace trimmed only for the comparison, and the view's text
     * is rewritten only when the pending label is set. For example, "45'" is compared as "45",
     * does not match, and stays "45'", while "  " trims to empty and is replaced.
     */
    public static final void styleStatusChip(TextView status) {
        String text = StringUtils.trim(StringMatcher.replace(status.getText().toString(), "'", "")).toString();
        // Not-started or empty statuses get a fixed pending label
        if (StringEquals.areEqual(text, "未") || StringUtils.isEmpty(text)) {
            status.setText("待开赛");
        }
        status.setPadding(KAppExtKt.getDp(7), KAppExtKt.getDp(2), KAppExtKt.getDp(7), KAppExtKt.getDp(2));
        status.setBackgroundResource(R.drawable.bg_match_schedule_chip);
        status.setTextColor(ContextCompat.getColor(status.getContext(), ResourceIds.Color2.match_schedule_chip_text));
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        status.setTypeface(status.getTypeface(), 1);
    }

    /**
     * Schedule time chip: 11sp text like styleLiveTime, but with its own drawable, colour and
     * padding of 8 by 2.
     */
    public static final void styleTimeChip(TextView time) {
        time.setPadding(KAppExtKt.getDp(8), KAppExtKt.getDp(2), KAppExtKt.getDp(8), KAppExtKt.getDp(2));
        time.setBackgroundResource(R.drawable.bg_match_schedule_time);
        time.setTextColor(ContextCompat.getColor(time.getContext(), ResourceIds.Color2.match_schedule_time_text));
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        time.setTypeface(time.getTypeface(), 1);
    }

    /**
     * Depth-first walk over all descendants. TextViews, including their subclasses, take the
     * colour, nested ViewGroups are recursed into, and any other view is skipped. The resource id
     * rather than the resolved int is passed down, so the colour is resolved again at each nesting
     * level. An empty group does nothing.
     */
    public static final void tintDescendantText(ViewGroup view, int color) {
        int textColor = color(view, color);
        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            } else if (child instanceof ViewGroup) {
                tintDescendantText((ViewGroup) child, color);
            }
        }

    }
}
