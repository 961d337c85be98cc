package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the vivo push SDK (not served by the registry): a notification with its custom parameters.
public class UPSNotificationMessage implements Serializable {
    private final HashMap<String, String> params;

    public UPSNotificationMessage(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public Map<String, String> getParams() { return params; }
}
