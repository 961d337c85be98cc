/*
 * Decides whether a match counts as World Cup content. For football sport names it checks the
 * competition id against a fixed set; it also runs a loose text match over free-form fields.
 */
package com.dorvetor.qyty.data;

import java.util.Locale;
import java.util.Set;

import unnamed.CharLogger;
import unnamed.ArrayCopyUtils;
import unnamed.StringChecksKt;

public final class WorldCupMatchFilter {
    private static final Set<Integer> competitionIds = ArrayCopyUtils.setOf(new Integer[]{1, 110, 308});
    public static final WorldCupMatchFilter INSTANCE = new WorldCupMatchFilter();

    public static final boolean hasWorldCupText(String... texts) {
        StringBuilder joined = new StringBuilder();
        joined.append(String.join(" ", texts));
        Locale locale = Locale.ROOT;
        String lowerCase = (joined.toString()).toLowerCase(locale);
        // 去掉空白、连字符和下划线后再匹配
        StringBuilder sb = new StringBuilder();
        // For example "FIFA World-Cup_Qualifiers" is lowercased and stripped to
        // "fifaworldcupqualifiers", which contains "worldcup".
        for (int i = 0; i < lowerCase.length(); i++) {
            char cCharAt = lowerCase.charAt(i);
            if (!Character.isWhitespace(cCharAt) && cCharAt != '-' && cCharAt != '_') {
                sb.append(cCharAt);
            }
        }
        String string = sb.toString();
        return StringChecksKt.contains(string, "worldcup", false) || StringChecksKt.contains(string, "世界杯", false);
    }

    private WorldCupMatchFilter() {
    }

    public static final boolean isWorldCup(MatchSport sport, MatchItem match) {
        // Only FOOTBALL qualifies, and it is passed as the name "football" so the switch in the
        // string form accepts it.
        return sport == MatchSport.FOOTBALL && isWorldCup("football", match.getCompetitionId(), match.getLeague());
    }

    public static final boolean isWorldCup(String sportName, int competitionId, String leagueText) {
        Locale locale = Locale.ROOT;
        // Sport names are trimmed and lowercased first, so " Soccer " matches "soccer"; any name
        // outside the four accepted ones returns false without looking at the id or the text.
        String lowerCase = (StringChecksKt.trim(sportName).toString()).toLowerCase(locale);
        switch (lowerCase) {
            case "1":
            case "football":
            case "soccer":
            case "足球":
                return competitionIds.contains(Integer.valueOf(competitionId)) || hasWorldCupText(leagueText);
            default:
                return false;
        }
    }
}
