package com.dorvetor.qyty.data;

import unnamed.EnumEntryList;
import unnamed.ResultUtils;

/**
 * Declaration order fixes each constant's ordinal and the order of getEntries().
 */
public enum EventType {

   SHOT,
   GOAL,
   YELLOW,
   RED,
   SUB;


   private static final EnumEntryList $ENTRIES = ResultUtils.entriesOf(values());

   public static EnumEntryList getEntries() {
      return $ENTRIES;
   }
}
