/*
 * Fixed set of match event kinds, with getEntries exposing them as a list built once from
 * values().
 */
package com.dorvetor.qyty.data;

import unnamed.EnumEntryList;
import unnamed.EnumEntryFactory;

public enum EventType {

   SHOT,
   GOAL,
   YELLOW,
   RED,
   SUB;


   private static final EnumEntryList $ENTRIES = EnumEntryFactory.enumEntries(values());

   public static EnumEntryList getEntries() {
      return $ENTRIES;
   }
}
