/*
 * Forwards two Comparables to Kotlin's compareValues, which orders null before any non-null value
 * and otherwise returns a.compareTo(b).
 */
package unnamed;

import kotlin.comparisons.ComparisonsKt;

/** kotlin.comparisons.compareValues under its obfuscated name. */
public final class CompareUtils {
    private CompareUtils() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int compareValues(Comparable a, Comparable b) { return ComparisonsKt.compareValues(a, b); }
}
