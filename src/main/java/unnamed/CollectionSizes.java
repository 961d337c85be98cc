/*
 * Returns an Iterable's size when it is a Collection, so a caller can presize a result, and
 * returns the caller's fallback otherwise. sizeOrDefault is the same call under a second name.
 */
package unnamed;

import java.util.Collection;

/** kotlin.collections.CollectionsKt.collectionSizeOrDefault under its obfuscated name. */
public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int collectionSizeOrDefault(Iterable<?> items, int fallback) {
        // A plain Iterable has no size without walking it, so a Set of 3 yields 3 while a lazily
        // built Iterable yields the fallback.
        return items instanceof Collection ? ((Collection<?>) items).size() : fallback;
    }

    public static int sizeOrDefault(Iterable<?> items, int fallback) { return collectionSizeOrDefault(items, fallback); }
}
