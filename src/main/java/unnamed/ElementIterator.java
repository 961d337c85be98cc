/*
 * Index-based iterator over an IndexedMap's keys or values, or over an IndexedSet's items array,
 * with kind choosing which. It reads positions from index up to an exclusive end taken from the
 * collection's size at construction. remove steps both index and end back by one, so the next call
 * revisits the freed position.
 */
package unnamed;

import java.util.Iterator;

public final class ElementIterator implements Iterator, IterableMarker {

    public int index;
    /**
     * Set by next and cleared by remove, so a second remove without a next in between throws.
     */
    public boolean canRemove;
    /**
     * Snapshot of the size; only this iterator's own remove adjusts it.
     */
    public int end;
    /* 0 iterates map keys, 1 map values, 2 set items. */
    public int kind;
    public Object source;

    public ElementIterator(int end) {
        this.end = end;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.end;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            ExceptionThrower.throwNoSuchElement();
            return null;
        }
        final int i = this.index;
        Object element;
        switch (this.kind) {
            case 0:
                element = ((IndexedMap) this.source).keyAt(i);
                break;
            case 1:
                element = ((IndexedMap) this.source).valueAt(i);
                break;
            default:
                element = ((IndexedSet) this.source).items[i];
                break;
        }
        this.index++;
        this.canRemove = true;
        return element;
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (!this.canRemove) {
            Checks.throwIllegalState("Call next() before removing an element.");
            return;
        }
        // E.g. after next returned position 2, index is 3; remove deletes position 2, sets index
        // back to 2 and lowers end by one.
        int i = this.index - 1;
        this.index = i;
        switch (this.kind) {
            case 0:
                ((IndexedMap) this.source).removeAt(i);
                break;
            case 1:
                ((IndexedMap) this.source).removeAt(i);
                break;
            default:
                ((IndexedSet) this.source).removeAt(i);
                break;
        }
        this.end--;
        this.canRemove = false;
    }

    public ElementIterator(IndexedSet set) {
        this(set.size);
        this.kind = 2;
        this.source = set;
    }

    public ElementIterator(IndexedMap map, int kind) {
        this(map.size);
        this.kind = kind;
        this.source = map;
    }
}
