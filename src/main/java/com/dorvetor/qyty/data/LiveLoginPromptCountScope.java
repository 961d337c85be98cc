/*
 * Names the two scopes a watch-time counter can use: one per room, or one shared across all rooms.
 */
package com.dorvetor.qyty.data;

import unnamed.EnumEntryFactory;
import unnamed.EnumEntryList;

public enum LiveLoginPromptCountScope {
    ROOM,
    GLOBAL;

    private static final EnumEntryList $ENTRIES = EnumEntryFactory.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
