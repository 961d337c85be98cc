/*
 * Chooses between a locally stored conversation preview and the IM SDK's one by comparing
 * timestamps that may be in seconds or milliseconds.
 */
package com.cynoza.qkyz.screen.social;

public final class KConversationPreviewPolicy {
    public static final KConversationPreviewPolicy INSTANCE = new KConversationPreviewPolicy();
    /**
     * Values below 10^12 are taken to be seconds.
     */
    public static final long EPOCH_MILLIS_THRESHOLD = 1000000000000L;

    /**
     * Non-positive values become 0, meaning no time. Example: 1700000000 is below the threshold
     * and becomes 1700000000000; 1700000000000 is returned unchanged.
     */
    public static final long toEpochMillis(long timestamp) {
        if (timestamp <= 0) {
            return 0L;
        }
        if (timestamp < EPOCH_MILLIS_THRESHOLD) {
            return timestamp * 1000L;
        }
        return timestamp;
    }

    /**
     * The local preview wins only when it has a time and the SDK has none or is no newer; equal
     * times favor local.
     */
    public static final boolean shouldUseLocal(long localTimestamp, long rongTimestamp) {
        long localMillis = toEpochMillis(localTimestamp);
        if (localMillis <= 0) {
            return false;
        }
        long rongMillis = toEpochMillis(rongTimestamp);
        return rongMillis <= 0 || localMillis >= rongMillis;
    }
}
