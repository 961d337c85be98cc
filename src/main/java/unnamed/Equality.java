package unnamed;

import java.util.Objects;

/** Null-safe equality. */
public final class Equality {
    private Equality() {}

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
