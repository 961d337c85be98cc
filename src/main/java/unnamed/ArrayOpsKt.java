/*
 * Lets Java code build a read-only Kotlin List from an array.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** kotlin.collections.CollectionsKt.listOf(vararg) under its obfuscated name. */
public final class ArrayOpsKt {
    private ArrayOpsKt() {
    }

    public static <T> List<T> listOf(T[] items) { return CollectionsKt.listOf(items); }
}
