/*
 * Persists per-conversation chat preferences through MMKVUtil, with one set of keys for groups and
 * a parallel set for private chats keyed by user id. Each key joins a fixed prefix to the id,
 * either by string concatenation or by LogUtils.concat. Every method first rejects ids of zero or
 * below: setters return without writing, flag readers give false, time readers give 0, and
 * isNoticeRead gives true. Pin and clear times are wall-clock milliseconds from
 * System.currentTimeMillis, with 0 meaning never set.
 */
package com.dorvetor.qyty.data;

import com.dorvetor.tybase.utils.MMKVUtil;

import unnamed.LogUtils;
import unnamed.StringUtils;

public final class GroupPrefStore {
   private static final String CLEAR_TIME_PREFIX = "social_group_clear_time_";
   private static final String HIDDEN_PREFIX = "social_group_hidden_";
   public static final GroupPrefStore INSTANCE = new GroupPrefStore();
   private static final String MUTE_PREFIX = "social_group_mute_";
   private static final String NOTICE_READ_PREFIX = "social_group_notice_read_";
   private static final String PIN_PREFIX = "social_group_pin_";
   private static final String PIN_TIME_PREFIX = "social_group_pin_time_";
   private static final String PRIVATE_CLEAR_TIME_PREFIX = "social_private_clear_time_";
   private static final String PRIVATE_HIDDEN_PREFIX = "social_private_hidden_";
   private static final String PRIVATE_MUTE_PREFIX = "social_private_mute_";
   private static final String PRIVATE_PIN_PREFIX = "social_private_pin_";
   private static final String PRIVATE_PIN_TIME_PREFIX = "social_private_pin_time_";

   private GroupPrefStore() {
   }

   public static final long clearedAt(long groupId) {
      // Gives 0 until markCleared has run for this group, so callers can treat 0 as nothing
      // cleared.
      return groupId > 0L ? MMKVUtil.INSTANCE.getLong(LogUtils.concat(groupId, "social_group_clear_time_"), 0L) : 0L;
   }

   public static final boolean isHidden(long groupId) {
      return groupId > 0L && MMKVUtil.INSTANCE.getBoolean("social_group_hidden_" + groupId, false);
   }

   public static final boolean isMuted(long groupId) {
      return groupId > 0L && MMKVUtil.INSTANCE.getBoolean("social_group_mute_" + groupId, false);
   }

   // Stores the hash of the last read notice text; blank text counts as read.
   public static final boolean isNoticeRead(long groupId, String text) {
      text.getClass();
      // Example: markNoticeRead writes "3329" for the text "hi", that being its hash; a stored
      // "3329" makes this true for "hi" and false for any text with another hash.
      if (groupId > 0L && !StringUtils.isBlank(text)) {
         String stored = MMKVUtil.INSTANCE.getString("social_group_notice_read_" + groupId, "");
         // A missing key reads as "", which never equals a decimal hash string, so a notice never
         // marked counts as unread.
         return (stored != null ? stored : "").equals(String.valueOf(text.hashCode()));
      } else {
         return true;
      }
   }

   public static final boolean isPinned(long groupId) {
      return groupId > 0L && MMKVUtil.INSTANCE.getBoolean("social_group_pin_" + groupId, false);
   }

   public static final boolean isPrivateHidden(long userId) {
      return userId > 0L && MMKVUtil.INSTANCE.getBoolean("social_private_hidden_" + userId, false);
   }

   public static final boolean isPrivateMuted(long userId) {
      return userId > 0L && MMKVUtil.INSTANCE.getBoolean("social_private_mute_" + userId, false);
   }

   public static final boolean isPrivatePinned(long userId) {
      return userId > 0L && MMKVUtil.INSTANCE.getBoolean("social_private_pin_" + userId, false);
   }

   public static final void markCleared(long groupId) {
      if (groupId <= 0L) {
         return;
      }

      // Records the current wall-clock time, so repeated calls move the mark forward.
      MMKVUtil.INSTANCE.putLong(LogUtils.concat(groupId, "social_group_clear_time_"), System.currentTimeMillis());
   }

   public static final void markNoticeRead(long groupId, String text) {
      text.getClass();
      if (groupId > 0L && !StringUtils.isBlank(text)) {
         // Only the hash is written, so the notice text itself is not kept; blank text or a
         // non-positive id writes nothing.
         MMKVUtil.INSTANCE.putString(LogUtils.concat(groupId, "social_group_notice_read_"), String.valueOf(text.hashCode()));
      }
   }

   public static final void markPrivateCleared(long userId) {
      if (userId <= 0L) {
         return;
      }

      MMKVUtil.INSTANCE.putLong(LogUtils.concat(userId, "social_private_clear_time_"), System.currentTimeMillis());
   }

   public static final long pinnedAt(long groupId) {
      // The pin time is written only by setPinned, so 0 means unpinned or never pinned.
      return groupId > 0L ? MMKVUtil.INSTANCE.getLong(LogUtils.concat(groupId, "social_group_pin_time_"), 0L) : 0L;
   }

   public static final long privateClearedAt(long userId) {
      return userId > 0L ? MMKVUtil.INSTANCE.getLong(LogUtils.concat(userId, "social_private_clear_time_"), 0L) : 0L;
   }

   public static final long privatePinnedAt(long userId) {
      return userId > 0L ? MMKVUtil.INSTANCE.getLong(LogUtils.concat(userId, "social_private_pin_time_"), 0L) : 0L;
   }

   public static final void setHidden(long groupId, boolean hidden) {
      if (groupId <= 0L) {
         return;
      }

      MMKVUtil.INSTANCE.putBoolean("social_group_hidden_" + groupId, hidden);
   }

   public static final void setMuted(long groupId, boolean muted) {
      if (groupId <= 0L) {
         return;
      }

      MMKVUtil.INSTANCE.putBoolean("social_group_mute_" + groupId, muted);
   }

   public static final void setPinned(long groupId, boolean pinned) {
      if (groupId <= 0L) {
         return;
      }

      MMKVUtil util = MMKVUtil.INSTANCE;
      util.putBoolean("social_group_pin_" + groupId, pinned);
      // The time is set to now on pin and reset to 0 on unpin, so pinnedAt is nonzero only while
      // the group stays pinned through this method.
      util.putLong(LogUtils.concat(groupId, "social_group_pin_time_"), pinned ? System.currentTimeMillis() : 0L);
   }

   public static final void setPrivateHidden(long userId, boolean hidden) {
      if (userId <= 0L) {
         return;
      }

      MMKVUtil.INSTANCE.putBoolean("social_private_hidden_" + userId, hidden);
   }

   public static final void setPrivateMuted(long userId, boolean muted) {
      if (userId <= 0L) {
         return;
      }

      MMKVUtil.INSTANCE.putBoolean("social_private_mute_" + userId, muted);
   }

   public static final void setPrivatePinned(long userId, boolean pinned) {
      if (userId <= 0L) {
         return;
      }

      MMKVUtil util = MMKVUtil.INSTANCE;
      util.putBoolean("social_private_pin_" + userId, pinned);
      // Same pairing as setPinned, for private chats: flag and time are written together, with
      // time 0 when unpinned.
      util.putLong(LogUtils.concat(userId, "social_private_pin_time_"), pinned ? System.currentTimeMillis() : 0L);
   }
}
