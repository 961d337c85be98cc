/*
 * Keeps the set of blocked live-chat sender ids in MMKVUtil as a single comma-joined string. Every
 * isBlocked call reads and parses the whole string. block reads it, adds the id and writes it all
 * back, so no copy is held in memory between calls.
 */
package com.dorvetor.qyty.data;

import com.dorvetor.tybase.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.Set;

import unnamed.CollectionSizes;
import unnamed.CollectionUtils;
import unnamed.ConstraintAnchorNames;
import unnamed.StringUtils;

public final class LiveChatBlockStore {
   private static final String KEY_BLOCKED_SENDER_IDS = "live_chat_blocked_sender_ids";
   public static final LiveChatBlockStore INSTANCE = new LiveChatBlockStore();

   private LiveChatBlockStore() {
   }

   // Blocked ids are kept as one comma separated string.
   private static final Set<String> blockedSenderIds() {
      String stored = MMKVUtil.INSTANCE.getString("live_chat_blocked_sender_ids", "");
      // Each part is trimmed and blank parts are dropped, so " a, ,b" gives {a, b} and an empty
      // store gives an empty set.
      Iterable parts = StringUtils.split(stored != null ? stored : "", new char[]{','}, 6);
      ArrayList trimmed = new ArrayList<>(CollectionSizes.sizeOrDefault(parts, 10));
      for (String part : (Iterable<String>) parts) {
         trimmed.add(StringUtils.trim(part).toString());
      }

      ArrayList nonBlank = new ArrayList<>();
      for (Object id : trimmed) {
         if (!StringUtils.isBlank((String)id)) {
            nonBlank.add(id);
         }
      }

      return CollectionUtils.toSet(nonBlank);
   }

   public static final void block(String senderId) {
      String id = ConstraintAnchorNames.normalized(senderId, senderId);
      if (StringUtils.isBlank(id)) {
         return;
      } else {
         // Blocking an id already present leaves the set unchanged, but the string is still
         // rewritten.
         Set ids = CollectionUtils.toMutableSet(blockedSenderIds());
         ids.add(id);
         MMKVUtil.INSTANCE.putString("live_chat_blocked_sender_ids", CollectionUtils.joinToString(CollectionUtils.toOrderedList(ids), ",", null, null, null, 62));
      }
   }

   public static final boolean isBlocked(String senderId) {
      String id = ConstraintAnchorNames.normalized(senderId, senderId);
      if (StringUtils.isBlank(id)) {
         return false;
      } else {
         return blockedSenderIds().contains(id);
      }
   }
}
