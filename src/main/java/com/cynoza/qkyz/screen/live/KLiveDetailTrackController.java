/*
 * Reports live-room analytics events through TrackReporter, passing each event's own fields into
 * livePropsProvider and sending the map it returns. Room entry is sent at most once per instance.
 * Each stay report adds its seconds to trackedWatchSeconds, then checks the 10, 30, 60 and 300
 * second milestones, each guarded by its own flag so it fires once. Match-tab events need a
 * positive match id from matchPanelController. Detail views are deduplicated through
 * viewedMatchTabs by a sport_matchId_tab key, while tab clicks are sent every time. Entry and stay
 * reports both set the retention_has_watched_live flag in MMKV storage.
 */
package com.cynoza.qkyz.screen.live;

import com.dorvetor.tybase.utils.MMKVUtil;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.ActionCallback;
import unnamed.KeyValuePair;
import unnamed.ConstraintAnchorNames;
import unnamed.MapCapacity;
import unnamed.MathUtils;
import unnamed.StringUtils;
import unnamed.TrackReporter;

public final class KLiveDetailTrackController {
    /**
     * Receives the event-specific fields and returns the full property map that is sent; every
     * event goes through it, and message_id is read back from its result.
     */
    public final kotlin.jvm.functions.Function1<Map<String, String>, Map<String, String>> livePropsProvider;
    public final kotlin.jvm.functions.Function0<Integer> liveIdProvider;
    public final KLiveMatchPanelController matchPanelController;
    /**
     * Keys already sent as live_match_detail_view, kept in insertion order; nothing in this class
     * clears it, so each tab key is reported once per instance.
     */
    public final Set<String> viewedMatchTabs = new LinkedHashSet();
    /**
     * Running sum of every positive seconds value passed to trackLiveStay; the milestone checks
     * compare against it.
     */
    public int trackedWatchSeconds;
    /**
     * Set just before the entry event is sent and never reset within this class.
     */
    public boolean liveEnterTracked;
    /**
     * One-shot milestone flags, each set before its milestone event is sent.
     */
    public boolean stay10Tracked;
    public boolean stay30Tracked;
    public boolean stay60Tracked;
    public boolean stay300Tracked;

    public KLiveDetailTrackController(kotlin.jvm.functions.Function1<Map<String, String>, Map<String, String>> livePropsProvider, kotlin.jvm.functions.Function0<Integer> liveIdProvider, KLiveMatchPanelController matchPanelController) {
        this.livePropsProvider = livePropsProvider;
        this.liveIdProvider = liveIdProvider;
        this.matchPanelController = matchPanelController;
    }

    /**
     * Returns early when entry was already sent or liveIdProvider gives zero or less. The flag is
     * set before reporting, so an exception from the reporter still blocks a resend.
     */
    public final void trackLiveEnterIfNeeded() {
        if (this.liveEnterTracked || ((Number) this.liveIdProvider.invoke()).intValue() <= 0) {
            return;
        }
        this.liveEnterTracked = true;
        // No extra fields, so the entry event carries only what livePropsProvider supplies.
        Map props = (Map) this.livePropsProvider.invoke(java.util.Collections.emptyMap());
        MMKVUtil.INSTANCE.putBoolean("retention_has_watched_live", true);
        TrackReporter.INSTANCE.track("live_room_enter", props);
    }

    public final void trackLiveStay(int seconds, int danmakuCount) {
        // Non-positive durations and non-positive room ids change neither the total nor the
        // milestones.
        if (seconds <= 0 || ((Number) this.liveIdProvider.invoke()).intValue() <= 0) {
            return;
        }
        // The full seconds value is added to the total, while the reported seconds field goes
        // through MathUtils.coerceIn with bounds 0 and 120; e.g. calls of 30 and 45 leave
        // trackedWatchSeconds at 75.
        this.trackedWatchSeconds += seconds;
        Map props = (Map) this.livePropsProvider.invoke(MapCapacity.mapOf(new KeyValuePair("seconds", String.valueOf(MathUtils.coerceIn(seconds, 0, 120))), new KeyValuePair("total_watch_seconds", String.valueOf(this.trackedWatchSeconds >= 0 ? this.trackedWatchSeconds : 0)), new KeyValuePair("danmaku", String.valueOf(danmakuCount >= 0 ? danmakuCount : 0))));
        MMKVUtil.INSTANCE.putBoolean("retention_has_watched_live", true);
        TrackReporter.INSTANCE.track("live_room_stay", props);
        // Thresholds are checked in ascending order after every stay report, so one large report
        // can cross several; e.g. a total jumping from 8 to 70 sends the 10, 30 and 60 milestones
        // in one call.
        trackStayMilestoneIfNeeded(10);
        trackStayMilestoneIfNeeded(30);
        trackStayMilestoneIfNeeded(60);
        trackStayMilestoneIfNeeded(300);
    }

    public final void trackStayMilestoneIfNeeded(int thresholdSeconds) {
        // Only the 10, 30, 60 and 300 second milestones are reported, each once
        if ((thresholdSeconds != 10 ? thresholdSeconds != 30 ? thresholdSeconds != 60 ? thresholdSeconds != 300 ? true : this.stay300Tracked : this.stay60Tracked : this.stay30Tracked : this.stay10Tracked) || this.trackedWatchSeconds < thresholdSeconds) {
            return;
        }
        // The matching flag is set before sending, so a repeated call for the same threshold
        // returns early.
        if (thresholdSeconds != 10) {
            if (thresholdSeconds != 30) {
                if (thresholdSeconds != 60) {
                    if (thresholdSeconds == 300) {
                        this.stay300Tracked = true;
                    }
                } else {
                    this.stay60Tracked = true;
                }
            } else {
                this.stay30Tracked = true;
            }
        } else {
            this.stay10Tracked = true;
        }
        KeyValuePair[] keyValuePairArr = new KeyValuePair[2];
        keyValuePairArr[0] = new KeyValuePair("threshold_seconds", String.valueOf(thresholdSeconds));
        keyValuePairArr[1] = new KeyValuePair("total_watch_seconds", String.valueOf(this.trackedWatchSeconds >= 0 ? this.trackedWatchSeconds : 0));
        Map props = (Map) this.livePropsProvider.invoke(MapCapacity.mapOf(keyValuePairArr));
        // message_id becomes the provider's message_id (or empty) plus _stay_ and the threshold,
        // e.g. abc becomes abc_stay_30, giving each milestone its own id.
        String str = (String) props.get("message_id");
        TrackReporter.INSTANCE.track("live_room_stay_milestone", MapCapacity.plusPair(props, new KeyValuePair("message_id", (str != null ? str : "") + "_stay_" + thresholdSeconds)));
    }

    /**
     * Sends only for match content tabs with a positive match id, and only when the key from
     * liveMatchTabKey is newly added to viewedMatchTabs.
     */
    public final void trackLiveMatchDetailViewIfNeeded(KLiveContentTab tab) {
        if (!KLiveContentTabKt.isMatchContentTab(tab) || this.matchPanelController.getMatchId() <= 0) {
            return;
        }
        String key = liveMatchTabKey(tab);
        if (this.viewedMatchTabs.add(key)) {
            Map<String, String> props = liveMatchTrackProps(tab, "view");
            // Six of the built props, with null replaced by empty, are encoded as custom-action
            // params under view_match_detail and merged on top of the props.
            String liveId = props.get("live_id");
            String matchId = props.get("match_id");
            String sport = props.get("sport");
            String tabName = props.get("tab");
            String sourcePage = props.get("source_page");
            String sourcePosition = props.get("source_position");
            TrackReporter.INSTANCE.track("live_match_detail_view", MapCapacity.plus(props, TrackReporter.INSTANCE.buildCustomActionParams("view_match_detail", TrackReporter.INSTANCE.encodeParams(MapCapacity.mapOf(new KeyValuePair("live_id", liveId != null ? liveId : ""), new KeyValuePair("match_id", matchId != null ? matchId : ""), new KeyValuePair("sport", sport != null ? sport : ""), new KeyValuePair("tab", tabName != null ? tabName : ""), new KeyValuePair("source_page", sourcePage != null ? sourcePage : ""), new KeyValuePair("source_position", sourcePosition != null ? sourcePosition : ""))))));
        }
    }

    /**
     * Unlike the view event, clicks are not deduplicated and are sent on each call.
     */
    public final void trackLiveMatchTabClick(KLiveContentTab tab) {
        if (!KLiveContentTabKt.isMatchContentTab(tab) || this.matchPanelController.getMatchId() <= 0) {
            return;
        }
        TrackReporter trackReporter = TrackReporter.INSTANCE;
        TrackReporter.INSTANCE.track("live_match_tab_click", liveMatchTrackProps(tab, "click"));
    }

    /**
     * A blank sport becomes unknown; e.g. sport football, match 42 on the lineup tab gives
     * football_42_lineup.
     */
    public final String liveMatchTabKey(KLiveContentTab tab) {
        String sport = this.matchPanelController.getMatchSport();
        return (StringUtils.isBlank(sport) ? "unknown" : sport) + "_" + this.matchPanelController.getMatchId() + "_" + liveMatchTabName(tab);
    }

    /**
     * Passes match fields (action, tab, match id, sport, status id, and both team names run
     * through StringUtils.take with 80) to livePropsProvider, then overrides message_id, position
     * and source_position in its result.
     */
    public final Map<String, String> liveMatchTrackProps(KLiveContentTab tab, String str) {
        kotlin.jvm.functions.Function1 function1 = this.livePropsProvider;
        String tabName = liveMatchTabName(tab);
        Map props = (Map) function1.invoke(MapCapacity.mapOf(new KeyValuePair("action", str), new KeyValuePair("tab", tabName), new KeyValuePair("match_id", String.valueOf(this.matchPanelController.getMatchId())), new KeyValuePair("sport", this.matchPanelController.getMatchSport()), new KeyValuePair("match_status_id", String.valueOf(this.matchPanelController.getMatchStatusId())), new KeyValuePair("home_team", StringUtils.take(80, this.matchPanelController.getMatchHomeTeam())), new KeyValuePair("away_team", StringUtils.take(80, this.matchPanelController.getMatchAwayTeam()))));
        String str3 = (String) props.get("message_id");
        if (str3 == null) str3 = "";
        // message_id is the provider's id plus _match_, sport, match id and tab, run through
        // StringUtils.take with 128. position and source_position both get
        // ConstraintAnchorNames.concat of live_detail_ and the tab name.
        Map props2 = MapCapacity.plus(props, MapCapacity.mapOf(new KeyValuePair("message_id", StringUtils.take(128, str3 + "_match_" + (StringUtils.isBlank(this.matchPanelController.getMatchSport()) ? "unknown" : this.matchPanelController.getMatchSport()) + "_" + this.matchPanelController.getMatchId() + "_" + tabName)), new KeyValuePair("position", ConstraintAnchorNames.concat("live_detail_", tabName)), new KeyValuePair("source_position", ConstraintAnchorNames.concat("live_detail_", tabName))));
        return props2;
    }

    /**
     * MATCH and LINEUP map explicitly. Any other constant falls back to its enum name lowercased
     * with Locale.ROOT, so the result does not depend on the device locale.
     */
    public final String liveMatchTabName(KLiveContentTab tab) {
        switch (tab) {
            case MATCH: return "match";
            case LINEUP: return "lineup";
            default: String name = tab.name().toLowerCase(Locale.ROOT);
                return name;
        }
    }
}
