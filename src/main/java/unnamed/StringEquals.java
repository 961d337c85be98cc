/*
 * Static forwards to Kotlin's Intrinsics. The three equality methods share one equals that
 * tolerates null, and compare returns a negative, zero or positive result for ints and longs.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** kotlin.jvm.internal.Intrinsics equality and comparison under their obfuscated names. */
public final class StringEquals {
    private StringEquals() {
    }

    /**
     * Two nulls are equal and a null never equals a value; otherwise a.equals(b) decides.
     */
    public static boolean areEqual(Object a, Object b) { return Intrinsics.areEqual(a, b); }
    public static boolean safeEquals(Object a, Object b) { return Intrinsics.areEqual(a, b); }
    public static boolean same(Object a, Object b) { return Intrinsics.areEqual(a, b); }
    public static int compare(int a, int b) { return Intrinsics.compare(a, b); }
    public static int compare(long a, long b) { return Intrinsics.compare(a, b); }
}
