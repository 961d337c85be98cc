/*
 * An immutable pair that can be used as a Map.Entry (key is first, value is second) and through
 * getFirst/component1-style accessors. hashCode and toString delegate to an equivalent
 * kotlin.Pair, so they match Pair's output for the same values.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

import kotlin.Pair;

/** Stands for kotlin.Pair (final there, so not subclassed); also read as a Map.Entry. */
public final class KeyValuePair<A, B> implements Map.Entry<A, B>, Serializable {
    private final A first;
    private final B second;

    public KeyValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() { return first; }
    public B getSecond() { return second; }
    public A component1() { return first; }
    public B component2() { return second; }
    @Override public A getKey() { return first; }
    @Override public B getValue() { return second; }
    /**
     * Entries never change, so setValue always throws.
     */
    @Override public B setValue(B value) { throw new UnsupportedOperationException(); }
    public Pair<A, B> toPair() { return new Pair<>(first, second); }

    @Override
    public boolean equals(Object o) {
        // Only another KeyValuePair can be equal. A kotlin.Pair or another Map.Entry holding the
        // same values is not, even though the hash matches Pair's.
        if (!(o instanceof KeyValuePair)) return false;
        KeyValuePair<?, ?> p = (KeyValuePair<?, ?>) o;
        return java.util.Objects.equals(first, p.first) && java.util.Objects.equals(second, p.second);
    }

    /**
     * Builds a fresh Pair on each call; Pair's hash combines both halves and counts null as 0.
     */
    @Override public int hashCode() { return toPair().hashCode(); }
    @Override public String toString() { return toPair().toString(); }
}
