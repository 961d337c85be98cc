/*
 * A zero-size, read-only list shared through INSTANCE. Every get throws IndexOutOfBoundsException,
 * and AbstractList derives iteration, equality and hashing from size and get.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/** Kotlin's shared empty list under its obfuscated name. */
public final class EmptyList<T> extends AbstractList<T> implements RandomAccess {
    public static final EmptyList INSTANCE = new EmptyList();

    @Override
    public T get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
