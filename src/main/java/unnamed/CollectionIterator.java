/*
 * Walks the slots of a HashedCollection, yielding entry references in mode 0, keys in mode 1 and
 * values in any other mode. Every call to next first checks for concurrent modification, then
 * reads the slot at index, records it in lastReturned, advances index and calls skipRemovedEntries
 * before the following call. The modification count is captured once at construction and compared
 * on each step.
 */
package unnamed;

import java.util.Iterator;

public final class CollectionIterator extends TaggedViewIterator implements Iterator, IterableMarker {
    public final int mode;

    /**
     * Snapshots the owner's modification count and skips removed slots before the first next call;
     * lastReturned starts at -1 because nothing has been returned yet.
     */
    public CollectionIterator(HashedCollection owner, int mode) {
        super(0);
        this.mode = mode;
        // getClass() throws NullPointerException for a null owner before it is stored.
        owner.getClass();
        this.owner = owner;
        this.lastReturned = -1;
        this.expectedModCount = HashedCollection.getModCount(owner);
        this.skipRemovedEntries();
    }

    @Override
    public final Object next() {
        int mode = this.mode;
        Object result = null;
        switch (mode) {
            case 0:
                {
                    this.checkForComodification();
                    int index = this.index;
                    HashedCollection collection = (HashedCollection) this.owner;
                    // An index at or past the collection's length means no element is left.
                    if (index < HashedCollection.getLength(collection)) {
                        int current = this.index;
                        this.index = current + 1;
                        this.lastReturned = current;
                        // The entry is built from the collection and slot number rather than from
                        // a key and value read here.
                        result = new MapEntryRef(collection, current);
                        this.skipRemovedEntries();
                    } else {
                        ExceptionThrower.throwNoSuchElement();
                    }
                    return result;
                }
            case 1:
                {
                    this.checkForComodification();
                    int index = this.index;
                    HashedCollection collection = (HashedCollection) this.owner;
                    if (index < HashedCollection.getLength(collection)) {
                        this.lastReturned = this.index++;
                        // lastReturned already holds the slot just consumed, so it indexes the
                        // keys array directly.
                        result = HashedCollection.getKeys(collection)[this.lastReturned];
                        this.skipRemovedEntries();
                    } else {
                        ExceptionThrower.throwNoSuchElement();
                    }
                    return result;
                }
            default:
                {
                    this.checkForComodification();
                    int index = this.index;
                    HashedCollection collection = (HashedCollection) this.owner;
                    if (index < HashedCollection.getLength(collection)) {
                        this.lastReturned = this.index++;
                        Object[] array = HashedCollection.getValues(collection);
                        // Throws NullPointerException if the collection has no values array before
                        // indexing into it.
                        array.getClass();
                        result = array[this.lastReturned];
                        this.skipRemovedEntries();
                    } else {
                        ExceptionThrower.throwNoSuchElement();
                    }
                    return result;
                }
        }
    }
}
