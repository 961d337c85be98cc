/*
 * Static forwarders from raw-typed Java callers to kotlin.collections.CollectionsKt, so Java code
 * gets Kotlin's list, set, sequence and join helpers without generics. Each method is a direct
 * call, apart from joinToString, which fills in null arguments itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/** kotlin.collections.CollectionsKt calls under their obfuscated names. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CollectionUtils {
    private CollectionUtils() {
    }

    // Returns null for an index below 0 or at or past the size, instead of throwing.
    public static Object getOrNull(List list, int index) { return CollectionsKt.getOrNull(list, index); }
    // Throws NoSuchElementException on an empty Iterable, whereas firstOrNull returns null.
    public static Object first(Iterable it) { return CollectionsKt.first(it); }
    public static Object firstOrNull(Iterable it) { return CollectionsKt.firstOrNull(it); }
    public static boolean contains(Iterable it, Object o) { return CollectionsKt.contains(it, o); }
    public static List toList(Iterable it) { return CollectionsKt.toList(it); }
    // Identical to toList: both return a new List holding the elements in iteration order.
    public static List copyOf(Iterable it) { return CollectionsKt.toList(it); }
    // Sorts by natural order through CollectionsKt.sorted, so the elements must be mutually
    // Comparable; a new list is returned.
    public static List toOrderedList(Iterable it) { return CollectionsKt.sorted(it); }
    // A negative n throws IllegalArgumentException, and an n larger than the size returns every
    // element.
    public static List take(Iterable it, int n) { return CollectionsKt.take(it, n); }
    public static Set toSet(Iterable it) { return CollectionsKt.toSet(it); }
    public static Set toMutableSet(Iterable it) { return CollectionsKt.toMutableSet(it); }
    // Adds every element to dest and returns that same dest instance, so the caller can keep using
    // it.
    public static Collection toCollection(Iterable it, Collection dest) { return CollectionsKt.toCollection(it, dest); }
    public static int[] toIntArray(Collection c) { return CollectionsKt.toIntArray(c); }
    public static Sequence asSequence(Iterable it) { return CollectionsKt.asSequence(it); }

    /** joinToString(separator, prefix, postfix, transform); null arguments take the defaults, the last is the default-mask. */
    public static String joinToString(Iterable it, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        // Defaults come only from these null checks, and the mask argument is not consulted. For
        // example, a null separator, prefix "[" and null postfix over [a, b] give "[a, b". The
        // transform is passed through as given.
        return CollectionsKt.joinToString(it, separator == null ? ", " : separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }

    public static ArrayList arrayListOf(Object... items) { return CollectionsKt.arrayListOf(items); }
}
