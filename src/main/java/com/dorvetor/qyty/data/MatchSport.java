/*
 * Enumerates the two sports in match data; only FOOTBALL passes the MatchSport form of the World
 * Cup check.
 */
package com.dorvetor.qyty.data;

import unnamed.EnumEntryFactory;
import unnamed.EnumEntryList;

public enum MatchSport {
    FOOTBALL,
    BASKETBALL;

    private static final EnumEntryList $ENTRIES = EnumEntryFactory.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
