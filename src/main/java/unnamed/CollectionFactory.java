/*
 * Java entry points for Kotlin list and range helpers over raw arrays and collections.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/** kotlin.collections list builders under their obfuscated names. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CollectionFactory {
    private CollectionFactory() {
    }

    // asList returns a view backed by the array while toList copies it, so later writes to items
    // show only in the first.
    public static List listOf(Object[] items) { return ArraysKt.asList(items); }
    public static List toList(Object[] items) { return ArraysKt.toList(items); }
    // For an empty collection the result is the empty range 0..-1.
    public static IntRange indices(Collection c) { return CollectionsKt.getIndices(c); }
    // Never returns normally; it always throws.
    public static void throwIndexOverflow() { throw new ArithmeticException("Index overflow has happened."); }
}
