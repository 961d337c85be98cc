/*
 * A lazy value that is ready as soon as it is built: getValue returns the stored object,
 * isInitialized is always true, and toString prints "null" for a null value.
 */
package unnamed;

import java.io.Serializable;

public final class InitializedLazy implements LazyValue, Serializable
{
    private final Object value;

    public InitializedLazy(final Object value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
