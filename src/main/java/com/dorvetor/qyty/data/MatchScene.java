/*
 * Enumerates five match-list scenes in a fixed order, and getEntries returns them in that order.
 */
package com.dorvetor.qyty.data;

import unnamed.EnumEntryFactory;
import unnamed.EnumEntryList;

public enum MatchScene {
    ALL,
    LIVE,
    SCHEDULE,
    RESULT,
    FOLLOW;

    private static final EnumEntryList $ENTRIES = EnumEntryFactory.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
