/*
 * Persists accumulated watch milliseconds in MMKV for the login prompt, as one counter per room or
 * a single global counter; both reading and writing clamp negative values to zero.
 */
package com.dorvetor.qyty.data;

import com.dorvetor.tybase.utils.MMKVUtil;

import unnamed.StringChecksKt;
import unnamed.WhenMismatch;

public final class LiveLoginPromptWatchStore {
    private static final String KEY_GLOBAL_MS = "live_login_prompt_watch_ms_global";
    private static final String KEY_ROOM_MS_PREFIX = "live_login_prompt_watch_ms_room_";
    public static final LiveLoginPromptWatchStore INSTANCE = new LiveLoginPromptWatchStore();

    private LiveLoginPromptWatchStore() {
    }

    private static final String roomStorageKey(String str) {
        // Null or blank room ids all map to the same "unknown" suffix, so those rooms share one
        // counter.
        return KEY_ROOM_MS_PREFIX + (StringChecksKt.isNullOrBlank(str) ? "unknown" : str);
    }

    public static final long getWatchMs(LiveLoginPromptCountScope scope, String roomId) {
        long j;
        // Ordinal 0 is ROOM and 1 is GLOBAL, following the declaration order of
        // LiveLoginPromptCountScope, so reordering that enum changes which key is read or written.
        switch (scope.ordinal()) {
            case 0:
                j = MMKVUtil.INSTANCE.getLong(roomStorageKey(roomId), 0L);
                break;
            case 1:
                j = MMKVUtil.INSTANCE.getLong(KEY_GLOBAL_MS, 0L);
                break;
            default:
                WhenMismatch.raise();
                return 0L;
        }
        return j >= 0 ? j : 0L;
    }

    public static final void saveWatchMs(LiveLoginPromptCountScope scope, String roomId, long j) {
        long j2 = j >= 0 ? j : 0L;
        switch (scope.ordinal()) {
            case 0:
                MMKVUtil.INSTANCE.putLong(roomStorageKey(roomId), j2);
                return;
            case 1:
                MMKVUtil.INSTANCE.putLong(KEY_GLOBAL_MS, j2);
                return;
            default:
                WhenMismatch.raise();
                return;
        }
    }
}
