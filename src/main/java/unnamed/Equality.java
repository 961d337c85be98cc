package unnamed;

/** Null-safe equality. */
public final class Equality {
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
