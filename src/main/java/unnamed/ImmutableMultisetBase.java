/*
 * Shared base for an immutable multiset whose counts are held in a RegularMultiset's contents. The
 * entry set and a multiset view are built lazily and cached in transient fields. Iteration,
 * hashing, toString and array copying all go through that view, where each entry gives an element
 * and its count. Direct Java deserialization is refused, and writeReplace leaves the serialized
 * form to subclasses.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableMultisetBase extends ImmutableCollectionBase implements Collection {
    public static final int EMPTY_FLAG;
    public transient ImmutableList cachedEntrySet;
    public transient ImmutableKeySet cachedView;
    private static final long serialVersionUID = 912559;

    static {
        EMPTY_FLAG = 0;
    }

    @Override
    public final ListFactory entrySet() {
        ImmutableList immutableList = this.cachedEntrySet;
        if (immutableList != null) {
            return immutableList;
        }
        ListFactory entrySet = super.entrySet();
        this.cachedEntrySet = (ImmutableList) entrySet;
        return entrySet;
    }

    @Override
    public final int copyIntoArray(int i, Object[] objArr) {
        UnmodifiableIterator it = asMultiset().iterator2();
        while (it.hasNext()) {
            MultisetEntry entry = (MultisetEntry) it.next();
            Arrays.fill(objArr, i, entry.getCount() + i, entry.element);
            i += entry.getCount();
        }
        return i;
    }

    public abstract ImmutableKeySet createMultiset();

    @Override
    public final boolean contains(Object obj) {
        // Casts this to RegularMultiset; any positive count means the element is present.
        return ((RegularMultiset) this).contents.count(obj) > 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ImmutableMultisetBase) {
            ImmutableMultisetBase immutableMultisetBase = (ImmutableMultisetBase) obj;
            RegularMultiset regularMultiset = (RegularMultiset) this;
            int i = ((RegularMultiset) immutableMultisetBase).elementCount;
            // Cheap checks come first: total element counts and distinct-entry counts must both
            // match before any per-element count is compared.
            if (regularMultiset.elementCount == i && asMultiset().size() == immutableMultisetBase.asMultiset().size()) {
                Iterator it = immutableMultisetBase.asMultiset().iterator();
                while (it.hasNext()) {
                    MultisetEntry entry = (MultisetEntry) it.next();
                    // With equal distinct sizes, every entry of the other multiset matching its
                    // count here is enough to prove both hold the same entries.
                    if (regularMultiset.contents.count(entry.element) != entry.getCount()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Lists.hashCodeImpl(asMultiset());
    }

    @Override
    public final UnmodifiableIterator iterator2() {
        return new ElementIterator(asMultiset().iterator2());
    }

    /**
     * Deserializing directly always fails, so instances return only through the replacement object
     * from writeReplace.
     */
    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Use SerializedForm");
    }

    public final ImmutableKeySet asMultiset() {
        ImmutableKeySet immutableKeySet = this.cachedView;
        if (immutableKeySet != null) {
            return immutableKeySet;
        }
        // Empty multisets share RegularSet.EMPTY instead of building a new view.
        ImmutableKeySet createdView = isEmpty() ? RegularSet.EMPTY : new com.google.common.collect.a(this);
        this.cachedView = createdView;
        return createdView;
    }

    @Override
    public final String toString() {
        return asMultiset().toString();
    }

    @Override
    public abstract Object writeReplace();
}
