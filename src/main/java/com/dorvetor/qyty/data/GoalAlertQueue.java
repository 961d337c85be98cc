/*
 * Holds goal events waiting to be shown, at most one per (isFootball, matchId) pair, in a
 * LinkedHashMap whose insertion order is the delivery order. offer and poll both prune first, so
 * entries aged 30000 ms or more are never returned. offer then re-inserts the event at the newest
 * end and trims the map to 20 by dropping the oldest entries, and poll hands back the oldest live
 * event. Time comes from the injected clock, by default SystemClock.elapsedRealtime, which keeps
 * counting through deep sleep and ignores wall-clock changes.
 */
package com.dorvetor.qyty.data;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ActionCallback;
import unnamed.CollectionUtils;
import unnamed.ConstructorMarker;
import unnamed.KeyValuePair;

public final class GoalAlertQueue {
   @Deprecated
   public static final long MAX_AGE_MS = 30000L;
   @Deprecated
   public static final int MAX_PENDING = 20;
   private static final GoalAlertQueue.Companion Companion = new GoalAlertQueue.Companion(null);
   private final ActionCallback clock;
   // (isFootball, matchId) -> (offer time, event)
   private final LinkedHashMap<KeyValuePair, KeyValuePair> pending;

   public GoalAlertQueue(ActionCallback clock) {
      clock.getClass();
      this.clock = clock;
      this.pending = new LinkedHashMap<>();
   }


   private static final long _init_$lambda$0() {
      return SystemClock.elapsedRealtime();
   }

   public static long elapsedNow() {
      return _init_$lambda$0();
   }

   private final void prune() {
      long now = ((Number)this.clock.invoke()).longValue();
      Iterable entries = this.pending.entrySet();
      entries.getClass();
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         if (isExpired(now, (Map.Entry)iterator.next())) {
            iterator.remove();
         }
      }

   }

   private static final boolean isExpired(long now, Map.Entry it) {
      it.getClass();
      // The boundary counts as expired: for an event offered at 1000 and checked at 31000, the age
      // is exactly 30000 and the entry goes.
      return now - ((Number)((KeyValuePair)it.getValue()).getFirst()).longValue() >= 30000L;
   }

   public final void clear() {
      this.pending.clear();
   }

   public final void offer(GoalEvent event) {
      event.getClass();
      this.prune();
      Boolean isFootball = event.isFootball();
      String matchId = event.getMatchId();
      KeyValuePair key = new KeyValuePair(isFootball, matchId);
      // Removing before putting moves a repeat goal for the same match to the newest end with a
      // fresh time; put alone would keep the entry in its old place.
      this.pending.remove(key);
      Map pendingMap = (Map)this.pending;
      Object now = this.clock.invoke();
      pendingMap.put(key, new KeyValuePair(now, event));

      // The first key is the oldest, so a 21st distinct match evicts the earliest one.
      while(this.pending.size() > 20) {
         Set<KeyValuePair> keys = this.pending.keySet();
         keys.getClass();
         this.pending.remove(CollectionUtils.first(keys));
      }

   }

   public final GoalEvent poll() {
      this.prune();
      Set<KeyValuePair> keys = this.pending.keySet();
      keys.getClass();
      KeyValuePair key = (KeyValuePair)CollectionUtils.firstOrNull(keys);
      if (key != null) {
         KeyValuePair entry = this.pending.remove(key);
         if (entry != null) {
            return (GoalEvent)entry.getSecond();
         }
      }
      return null;
   }

   public GoalAlertQueue() {
      this(null, 1, null);
   }

   public GoalAlertQueue(ActionCallback clock, int mask, ConstructorMarker marker) {
      // Bit 1 of mask selects the default clock and ignores the clock argument; the no-arg
      // constructor always sets it.
      this((mask & 1) != 0 ? (ActionCallback) () -> elapsedNow() : clock);
   }

   public static final class Companion {
      public Companion(ConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}
