/*
 * Static Java entry points that forward to Kotlin collection extensions, with raw types and some
 * arguments reordered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/** kotlin.collections.ArraysKt calls under their obfuscated names (getOrNull takes the index first). */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ArrayCopyUtils {
    private ArrayCopyUtils() {
    }

    // An index outside the array, including a negative one, gives null instead of throwing.
    public static Object getOrNull(int index, Object[] array) { return ArraysKt.getOrNull(array, index); }
    public static boolean contains(Object[] array, Object o) { return ArraysKt.contains(array, o); }
    public static Set toSet(Object[] array) { return ArraysKt.toSet(array); }
    // Duplicates collapse; like toSet, the result keeps the order in which elements first appear.
    public static Set setOf(Object[] array) { return SetsKt.setOf(array); }
    public static ArrayList asArrayList(Object[] array) { return CollectionsKt.arrayListOf(array); }
    // Copies src from start to end (end excluded) into dst beginning at dest: with dest 2, start 0
    // and end 3, src[0..2] goes to dst[2..4]. It throws if either range falls outside its array.
    public static void copyInto(int dest, int start, int end, int[] src, int[] dst) { ArraysKt.copyInto(src, dst, dest, start, end); }
}
