/*
 * Inclusive range of longs with step 1 that can be iterated. All empty ranges, where first is
 * greater than last, count as equal and share one hash code. Iteration is handed to
 * LongRangeIterator with the stored bounds.
 */
package unnamed;

import java.util.Iterator;

public final class LongRange implements Iterable, IterableMarker {
    public final long first;
    public final long last;
    public final long step;

    public LongRange(long first, long last) {
        this.first = first;
        if (first < last) {
            // align the last element to the progression with step 1
            long lastRemainder = last % 1L;
            long lastMod = lastRemainder < 0L ? lastRemainder + 1L : lastRemainder;
            long firstRemainder = first % 1L;
            long difference = (lastMod - (firstRemainder < 0L ? firstRemainder + 1L : firstRemainder)) % 1L;
            last -= difference < 0L ? difference + 1L : difference;
        }
        this.last = last;
        this.step = 1L;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof LongRange) {
            long first = this.first;
            long last = this.last;
            // Two empty ranges are equal whatever their bounds, so 5..2 equals 9..1.
            if (first > last) {
                LongRange longRange = (LongRange) other;
                if (longRange.first > longRange.last) {
                    return true;
                }
            }
            LongRange longRange = (LongRange) other;
            return first == longRange.first && last == longRange.last;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long first = this.first;
        long last = this.last;
        // Every empty range hashes to -1 so that hashCode agrees with equals.
        if (first > last) {
            return -1;
        }
        // Each bound is folded with its own upper 32 bits before combining, so the high bits of
        // both values affect the hash.
        return (int) (31L * (first ^ first >>> 32) + (last >>> 32 ^ last));
    }

    @Override
    public final Iterator iterator() {
        return new LongRangeIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        // Bounds are printed as stored, so an empty range shows like 5..2.
        return this.first + ".." + this.last;
    }
}
