package unnamed;

import java.util.List;

/** A product switch of ChannelConfig, picked by key. */
public enum RemoteType {
    REMOTE("remote");

    public static final List<RemoteType> entries = List.of(values());
    private final String key;

    RemoteType(String key) { this.key = key; }

    public String getKey() { return key; }
}
