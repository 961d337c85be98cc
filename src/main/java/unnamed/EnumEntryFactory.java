/*
 * Builds a read-only, random-access List view over a private copy of an enum's values array, typed
 * as EnumEntryList so callers can treat it as an enum's entries.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/** kotlin.enums.enumEntries under its obfuscated name. */
public final class EnumEntryFactory {
    private EnumEntryFactory() {
    }

    public static <E extends Enum<E>> EnumEntryList<E> enumEntries(E[] values) {
        // The clone keeps later writes to the caller's array from changing the list.
        E[] copy = values.clone();
        final class Entries extends AbstractList<E> implements EnumEntryList<E>, RandomAccess {
            @Override public E get(int i) { return copy[i]; }
            @Override public int size() { return copy.length; }
            @Override public boolean contains(Object o) {
                // Checks membership by ordinal instead of scanning. An Enum of another type with a
                // matching ordinal fails the identity test, and an ordinal past the end is
                // rejected before indexing.
                return o instanceof Enum && ((Enum<?>) o).ordinal() < copy.length && copy[((Enum<?>) o).ordinal()] == o;
            }
        }
        return new Entries();
    }
}
