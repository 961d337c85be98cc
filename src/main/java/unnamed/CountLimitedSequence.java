/*
 * Wraps a lazy sequence together with a non-negative count, and hands iteration to
 * CountLimitedIterator. Calling drop again folds the new amount into a single wrapper over the
 * same underlying sequence.
 */
package unnamed;

import java.util.Iterator;

public final class CountLimitedSequence implements LazySequence, DroppableSequence {
    public final int count;
    public final LazySequence sequence;

    public CountLimitedSequence(LazySequence lazySequence, int i) {
        lazySequence.getClass();
        this.sequence = lazySequence;
        this.count = i;
        // A negative count is rejected at construction, so every instance holds a count of zero or
        // more.
        if (i < 0) {
            String message = "count must be non-negative, but was " + i + ".";
            throw new IllegalArgumentException(message.toString());
        }
    }

    @Override
    public final LazySequence drop(int i) {
        // The sum can overflow int, and a negative result is the sign of that. For example, count
        // Integer.MAX_VALUE plus 1 wraps negative, so the new wrapper nests over this one instead
        // of adding the counts.
        int i2 = this.count + i;
        return i2 < 0 ? new CountLimitedSequence(this, i) : new CountLimitedSequence(this.sequence, i2);
    }

    @Override
    public final Iterator iterator() {
        return new CountLimitedIterator(this);
    }

    @Override
    public final LazySequence take() {
        int i = this.count;
        // This has the same overflow guard as drop: if count + 2 goes negative, a SequenceWindow
        // over this is built instead of a SubSequence from count to count + 2.
        int i2 = i + 2;
        return i2 < 0 ? new SequenceWindow(this) : new SubSequence(this.sequence, i, i2);
    }
}
