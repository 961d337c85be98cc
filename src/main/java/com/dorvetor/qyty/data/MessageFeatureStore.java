/*
 * Stores the message tab switch in MMKV as "1" or "0" and checks ChannelConfig on both write and
 * read, so a channel that disallows official rooms always reports the tab as off.
 */
package com.dorvetor.qyty.data;

import com.dorvetor.tybase.utils.MMKVUtil;

import unnamed.ChannelConfig;
import unnamed.Equality;

public final class MessageFeatureStore {
    public static final String KEY_MESSAGE_TAB_ENABLED = "message_tab_enabled";

    public static final MessageFeatureStore INSTANCE = new MessageFeatureStore();

    private MessageFeatureStore() {
    }

    public static final void updateTabEnabled(boolean enabled) {
        boolean allow = enabled && ChannelConfig.isOfficialRoomAllowed();
        MMKVUtil mMKVUtil = MMKVUtil.INSTANCE;
        mMKVUtil.putString(KEY_MESSAGE_TAB_ENABLED, allow ? "1" : "0");
    }

    public static final boolean isCoupledEntryEnabled(boolean coupledOn) {
        // Entries that are not coupled to the tab are always enabled, while coupled entries follow
        // getTabEnabled.
        return !coupledOn || getTabEnabled();
    }

    public static final boolean getTabEnabled() {
        return ChannelConfig.isOfficialRoomAllowed() &&
                Equality.isEqual(MMKVUtil.INSTANCE.getString(KEY_MESSAGE_TAB_ENABLED, "0"), "1");
    }
}
