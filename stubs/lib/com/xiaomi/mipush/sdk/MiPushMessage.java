package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the Xiaomi push SDK (not served by the registry): a pushed message, with its id and extras.
public class MiPushMessage implements Serializable {
    private final String messageId;
    private final HashMap<String, String> extra;

    public MiPushMessage(String messageId, Map<String, String> extra) {
        this.messageId = messageId;
        this.extra = extra == null ? new HashMap<>() : new HashMap<>(extra);
    }

    public String getMessageId() { return messageId; }

    public Map<String, String> getExtra() { return extra; }
}
