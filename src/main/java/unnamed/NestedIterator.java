/*
 * Flattens a GroupMap's group values into one sequence by opening each group's ImmutableValueList
 * in turn. valueIterator starts as the empty iterator, so the first next pulls in the first group.
 * Each later next opens at most one new group, and only once the current list is exhausted.
 */
package unnamed;

public final class NestedIterator extends ReadOnlyIterator {

    public final ReadOnlyIterator groupIterator;

    public ReadOnlyIterator valueIterator;

    public NestedIterator(GroupMap source) {
        this.groupIterator = source.groups.groupValues().readOnlyIterator();
        this.valueIterator = EmptyIterators.EMPTY;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.valueIterator.hasNext() || this.groupIterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!this.valueIterator.hasNext()) {
            this.valueIterator = ((ImmutableValueList) this.groupIterator.next()).readOnlyIterator();
        }
        return this.valueIterator.next();
    }
}
