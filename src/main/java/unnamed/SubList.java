/*
 * A view of length elements that starts at offset within a parent list and shares the parent's
 * backing array. Each index is shifted by offset and handed to the parent.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class SubList extends ListFactory
{
    public final transient int offset;
    public final transient int length;
    final ListFactory parent;

    public SubList(final ListFactory parent, final int offset, final int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] internalArray() {
        return this.parent.internalArray();
    }

    @Override
    public final int internalArrayEnd() {
        // With a parent start of 0, offset 2 and length 3, the view covers slots 2 through 4, so
        // the end is 5.
        return this.parent.internalArrayStart() + this.offset + this.length;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final Object get(final int n) {
        final int length = this.length;
        // The index is checked against this view's own length before it is shifted. So on length
        // 3, get(3) fails here instead of reading a parent element, and get(1) becomes
        // parent.get(3).
        IndexChecks.checkElementIndex(n, length);
        return this.parent.get(this.offset + n);
    }

    @Override
    public final int internalArrayStart() {
        return this.parent.internalArrayStart() + this.offset;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final ListFactory subList(final int n, final int n2) {
        final int length = this.length;
        // A nested range is built directly on the parent with shifted bounds, so subList(1,3)
        // becomes parent.subList(3,5) and views never chain.
        IndexChecks.checkPositionIndexes(n, n2, length);
        final ListFactory parent = this.parent;
        final int offset = this.offset;
        return parent.subList(n + offset, n2 + offset);
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
