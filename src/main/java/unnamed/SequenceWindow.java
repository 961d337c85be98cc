/*
 * Sequence wrapper bounded at 2: windowAt(i) returns the empty sequence once i reaches 2,
 * otherwise SubSequence(source, i, 2). take returns this, and iteration goes through a
 * TakeIterator over this wrapper.
 */
package unnamed;

import java.util.Iterator;

public final class SequenceWindow implements LazySequence, DropTakeSequence {
    public final LazySequence source;

    public SequenceWindow(LazySequence sequence) {
        this.source = sequence;
    }

    @Override
    public final LazySequence take() {
        return this;
    }

    @Override
    public final LazySequence windowAt(int i) {
        return i >= 2 ? EmptySequence.INSTANCE : new SubSequence(this.source, i, 2);
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new TakeIterator(this);
    }
}
