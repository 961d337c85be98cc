/*
 * Live view of a HashedCollection's values. Reads and size go straight to the map, so the view
 * follows later changes. Removal works through the map after a mutability check, and adding is
 * refused because a value cannot be added without a key.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection, CollectionMarker {
    public final HashedCollection map;

    public MapValuesView(HashedCollection hashedCollection) {
        this.map = hashedCollection;
    }

    @Override
    public final boolean add(Object v) {
        // A value has no key to store it under, so adding through the view is unsupported.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        // The getClass call makes a null argument fail with NullPointerException before the
        // unsupported-operation error.
        collection.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        // Clearing the view removes every entry of the map, keys included.
        this.map.clear();
    }

    @Override
    public final boolean contains(Object value) {
        return this.map.containsValue(value);
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        HashedCollection hashedCollection = this.map;
        hashedCollection.getClass();
        // The argument 2 tells CollectionIterator which part of the map it walks. Removal through
        // that iterator changes the map.
        return new CollectionIterator(hashedCollection, 2);
    }

    @Override
    public final boolean remove(Object element) {
        HashedCollection hashedCollection = this.map;
        // The mutability check comes before the lookup, so a read-only map refuses even a value it
        // does not hold.
        hashedCollection.checkIsMutable();
        // Only one entry with a matching value is removed per call. If two keys share a value, one
        // of them stays.
        int index = hashedCollection.indexOfValue(element);
        if (index < 0) {
            return false;
        }
        hashedCollection.removeValueAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        this.map.checkIsMutable();
        // The base class removes through this view's iterator. The earlier check makes a read-only
        // map fail up front even when nothing would match.
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        this.map.checkIsMutable();
        // retainAll works the same way: the mutability check first, then removal of non-matching
        // values through the iterator.
        return super.retainAll(collection);
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
