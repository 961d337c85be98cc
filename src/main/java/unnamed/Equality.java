/*
 * Null-tolerant equality through Intrinsics.areEqual: two nulls are equal, a single null is
 * unequal, and otherwise the result is a.equals(b).
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** kotlin.jvm.internal.Intrinsics.areEqual under its obfuscated name. */
public final class Equality {
    private Equality() {
    }

    public static boolean isEqual(Object a, Object b) { return Intrinsics.areEqual(a, b); }
}
