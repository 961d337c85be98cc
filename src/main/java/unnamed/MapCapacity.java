/*
 * Builds insertion-ordered maps from KeyValuePair arrays, presized with capacityFor so the entries
 * fit without a resize. Map concatenation and pair addition are forwarded to Kotlin's MapsKt.plus.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

/** kotlin.collections.MapsKt calls under their obfuscated names, over KeyValuePair. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class MapCapacity {
    private MapCapacity() {
    }

    public static Map mapOf(KeyValuePair... pairs) { return fromPairs(pairs); }

    public static LinkedHashMap fromPairs(KeyValuePair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(capacityFor(pairs.length));
        // A later duplicate key overwrites the earlier value but keeps the first key's position.
        for (KeyValuePair p : pairs) map.put(p.getFirst(), p.getSecond());
        return map;
    }

    // Returns an immutable one-entry map, unlike the mutable LinkedHashMap that fromPairs returns.
    public static Map singletonMap(KeyValuePair pair) { return Collections.singletonMap(pair.getFirst(), pair.getSecond()); }

    public static Map plus(Map a, Map b) { return MapsKt.plus(a, b); }

    // Converts the pair to a kotlin.Pair; the result is a new map with that entry added or
    // replaced.
    public static Map plusPair(Map map, KeyValuePair pair) { return MapsKt.plus(map, pair.toPair()); }

    /** HashMap capacity that holds n entries without rehashing. */
    public static int capacityFor(int n) {
        if (n < 0) return n;
        if (n < 3) return n + 1;
        // For example, n = 12 gives (int)(12 / 0.75 + 1) = 17, which the map rounds up to a
        // 32-slot table whose 0.75 threshold of 24 exceeds 12. n = 2 gives 3, and from 2^30 upward
        // the result is Integer.MAX_VALUE.
        return n < (1 << 30) ? (int) (n / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
