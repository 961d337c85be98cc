/*
 * Decides whether World Cup content should be hidden right now. apply stores a normalized mode
 * from config in a volatile field. shouldHideWorldCupNow turns that mode into yes or no, falling
 * back to a Beijing-time daytime window. Each shouldHide overload checks that gate first and only
 * then asks WorldCupMatchFilter about the given item.
 */
package com.dorvetor.qyty.data;

import com.dorvetor.tybase.model.AppConfig;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.StringChecksKt;

public final class WorldCupVisibilityStore {
    private static final int DEFAULT_HIDE_END_HOUR = 21;
    private static final int DEFAULT_HIDE_START_HOUR = 8;
    public static final WorldCupVisibilityStore INSTANCE = new WorldCupVisibilityStore();
    private static final TimeZone beijingTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
    /**
     * Stays "auto" until apply runs; it is volatile so that a mode written on one thread is seen
     * by readers on other threads.
     */
    private static volatile String visibilityMode = "auto";

    private WorldCupVisibilityStore() {
    }

    public static final void apply(AppConfig config) {
        String raw = StringChecksKt.trim(config.getWorldCupVisibilityMode()).toString();
        Locale locale = Locale.ROOT;
        String normalized = (raw).toLowerCase(locale);
        // Mode text is trimmed and lowercased, and a blank value becomes "auto"; for example "
        // HIDE " is stored as "hide".
        visibilityMode = StringChecksKt.isNullOrBlank(normalized) ? "auto" : normalized;
    }

    public static final boolean shouldHide(MatchSport sport, MatchItem match) {
        return shouldHideWorldCupNow() && WorldCupMatchFilter.INSTANCE.isWorldCup(sport, match);
    }

    public static final boolean shouldHide(MatchItem match) {
        if (!shouldHideWorldCupNow()) {
            return false;
        }
        WorldCupMatchFilter worldCupMatchFilter = WorldCupMatchFilter.INSTANCE;
        // Either check can hide the match: the sport-gated id or league test, or World Cup text in
        // the league, round or team names, which ignores the sport.
        return worldCupMatchFilter.isWorldCup(match.getSport(), match.getCompetitionId(), match.getLeague()) || worldCupMatchFilter.hasWorldCupText(match.getLeague(), match.getRound(), match.getHomeTeam(), match.getAwayTeam());
    }

    public static final boolean shouldHide(String sportName, int competitionId, String leagueText) {
        return shouldHideWorldCupNow() && WorldCupMatchFilter.INSTANCE.isWorldCup(sportName, competitionId, leagueText);
    }

    public static final boolean shouldHide(LiveItem live) {
        if (!shouldHideWorldCupNow()) {
            return false;
        }
        // Competition text falls back from competition name to league name to class name.
        String competitionText = StringChecksKt.isNullOrBlank(live.getCompetitionName()) ? live.getLeagueName() : live.getCompetitionName();
        String str = StringChecksKt.isNullOrBlank(competitionText) ? live.getClassName() : competitionText;
        WorldCupMatchFilter worldCupMatchFilter = WorldCupMatchFilter.INSTANCE;
        // Competition id 0 is passed, and 0 is not in the filter's id set, so the first check can
        // only match on a football sport name plus text.
        return worldCupMatchFilter.isWorldCup(live.getSport(), 0, str) || worldCupMatchFilter.hasWorldCupText(live.getCompetitionName(), live.getLeagueName(), live.getClassName(), live.getTitle(), live.getTags(), live.getNotice(), live.getHomeTeamName(), live.getAwayTeamName());
    }

    public static final boolean shouldHide(LiveReservationItem reservation) {
        if (!shouldHideWorldCupNow()) {
            return false;
        }
        WorldCupMatchFilter worldCupMatchFilter = WorldCupMatchFilter.INSTANCE;
        // Reservations carry a real competition id, so a reservation with a football sport name
        // and a listed id is hidden even without any World Cup text.
        return worldCupMatchFilter.isWorldCup(reservation.getSport(), reservation.getCompetitionId(), reservation.getCompetitionName()) || worldCupMatchFilter.hasWorldCupText(reservation.getCompetitionName(), reservation.getLiveTitle(), reservation.getHomeTeamName(), reservation.getAwayTeamName());
    }

    public static final boolean shouldHide(LiveBannerItem banner) {
        if (!shouldHideWorldCupNow()) {
            return false;
        }
        // Uses the same fallback as for live items, with the short competition name in place of
        // the league name.
        String competitionText = StringChecksKt.isNullOrBlank(banner.getCompetitionName()) ? banner.getCompetitionShortName() : banner.getCompetitionName();
        String str = StringChecksKt.isNullOrBlank(competitionText) ? banner.getClassName() : competitionText;
        WorldCupMatchFilter worldCupMatchFilter = WorldCupMatchFilter.INSTANCE;
        return worldCupMatchFilter.isWorldCup(banner.getSport(), 0, str) || worldCupMatchFilter.hasWorldCupText(banner.getCompetitionName(), banner.getCompetitionShortName(), banner.getClassName(), banner.getTitle(), banner.getSubtitle(), banner.getHomeTeamName(), banner.getAwayTeamName());
    }

    public static final boolean shouldHide(LeagueTab tab) {
        // Tabs and classes carry no sport or id, so only their text decides.
        return shouldHideWorldCupNow() && WorldCupMatchFilter.INSTANCE.hasWorldCupText(tab.getLabel());
    }

    public static final boolean shouldHide(LiveClassItem clazz) {
        return shouldHideWorldCupNow() && WorldCupMatchFilter.INSTANCE.hasWorldCupText(clazz.getName(), clazz.getDesc());
    }

    public static final boolean shouldHideWorldCupNow() {
        String mode = visibilityMode;
        // "0", "false", "hide" and "off" always hide, and "1", "true", "on" and "show" always
        // show; any other value, including "auto", uses the time window.
        switch (mode) {
            case "0":
                return true;
            case "1":
                return false;
            case "false":
                return true;
            case "hide":
                return true;
            case "off":
                return true;
            case "on":
                return false;
            case "show":
                return false;
            case "true":
                return false;
            default:
                return isDefaultHiddenNow();
        }
    }

    // 北京时间 8 点至 21 点之间默认隐藏
    private static final boolean isDefaultHiddenNow() {
        // The hour in Asia/Shanghai, independent of the device time zone.
        // Hours 08:00 through 20:59 hide, and 21:00 shows again.
        int hour = Calendar.getInstance(beijingTimeZone).get(Calendar.HOUR_OF_DAY);
        // For example, 07:59 is hour 7 and shows, while 20:45 is hour 20 and hides.
        return hour >= 8 && hour < 21;
    }
}
