/*
 * Iterates over the stretches of input that lie between matches, the way a split does, producing
 * one IndexRange per stretch. The matcher function is called with the input and a start index, and
 * returns the match index and length, or null. After the last match, one final range covers the
 * rest of the input. hasNext and next compute the next range lazily, and at most one range is held
 * at a time.
 */
package unnamed;

import java.util.Iterator;

public final class MatchSequenceIterator implements Iterator, IterableMarker {
    public final MatchSequence matcherInput;
    public IndexRange matchRange;
    public int matchCount;
    public int nextSearchIndex;
    public int searchStart;
    /**
     * -1 means the next range is not yet computed, 0 means iteration has ended, and 1 means
     * matchRange holds a range ready for next.
     */
    public int state = -1;

    public MatchSequenceIterator(MatchSequence matchSequence) {
        this.matcherInput = matchSequence;
        int start = MathUtils.clamp(0, 0, matchSequence.input.length());
        this.searchStart = start;
        this.nextSearchIndex = start;
    }

    public final void findNext() {
        MatchSequence sequence = this.matcherInput;
        CharSequence charSequence = sequence.input;
        int i = this.nextSearchIndex;
        // A negative search index means the final range was already produced, so this call only
        // marks the end.
        if (i < 0) {
            this.state = 0;
            this.matchRange = null;
            return;
        }
        int limit = sequence.limit;
        // Once the count of found pieces reaches a positive limit, the rest of the input from
        // searchStart becomes the last range. With limit 2, for example, the second call emits
        // everything after the first match.
        if ((limit > 0 && ++this.matchCount >= limit) || i > charSequence.length()) {
            Object empty = IndexRange.EMPTY;
            this.matchRange = new IndexRange(this.searchStart, charSequence.length() - 1, 1);
            this.nextSearchIndex = -1;
        } else {
            KeyValuePair match = (KeyValuePair) sequence.nextMatch.invoke(charSequence, Integer.valueOf(this.nextSearchIndex));
            if (match != null) {
                int index = ((Number) match.getKey()).intValue();
                int length = ((Number) match.getValue()).intValue();
                // Take input "a,b" with a match at index 1 of length 1. This emits the range from
                // 0 up to 1, and the next search starts at 2.
                this.matchRange = MathUtils.rangeUntil(this.searchStart, index);
                int end = index + length;
                this.searchStart = end;
                // After a zero-length match, the search moves one extra character ahead, so the
                // same empty match is not found again at the same place forever.
                this.nextSearchIndex = end + (length != 0 ? 0 : 1);
            } else {
                Object empty = IndexRange.EMPTY;
                // With no further match, the tail from searchStart to the last character is
                // emitted, and nextSearchIndex -1 makes the following call end iteration.
                this.matchRange = new IndexRange(this.searchStart, charSequence.length() - 1, 1);
                this.nextSearchIndex = -1;
            }
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            findNext();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            findNext();
        }
        if (this.state != 0) {
            IndexRange range = this.matchRange;
            range.getClass();
            // Clearing the range and resetting state to -1 makes the next call search again,
            // rather than return the same range twice.
            this.matchRange = null;
            this.state = -1;
            return range;
        }
        ExceptionThrower.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
