package unnamed;

import java.util.List;

/** A product switch of ChannelConfig, picked by key. */
public enum SignInType {
    NONE("none");

    public static final List<SignInType> entries = List.of(values());
    private final String key;

    SignInType(String key) { this.key = key; }

    public String getKey() { return key; }
}
