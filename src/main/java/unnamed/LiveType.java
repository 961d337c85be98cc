package unnamed;

import java.util.List;

/** A product switch of ChannelConfig, picked by key. */
public enum LiveType {
    LIVE("live");

    public static final List<LiveType> entries = List.of(values());
    private final String key;

    LiveType(String key) { this.key = key; }

    public String getKey() { return key; }
}
