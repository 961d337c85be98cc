/*
 * Wraps a long and treats its 64 bits as an unsigned value. Equality and hash use the raw bits.
 * Ordering flips the sign bit so unsigned order survives a signed compare. toString prints the
 * unsigned decimal form through toUnsignedString.
 */
package unnamed;

public final class UnsignedLong implements Comparable {
    public static final UnsignedLongCompanion Companion = new UnsignedLongCompanion();
    public final long index;

    public UnsignedLong(long value) {
        this.index = value;
    }

    public static String toUnsignedString(long value) {
        // Non-negative values have the same signed and unsigned form.
        if (value >= 0) {
            CharLogger.checkRadix(10);
            String string = Long.toString(value, 10);
            return string;
        }
        // Unsigned division by 10: halve first so the quotient fits in a signed long.
        long quotient = (value >>> 1) / 10 << 1;
        // The halved quotient can be one short, leaving a remainder up to 19. E.g. -1, which is
        // 18446744073709551615 unsigned, gives quotient 1844674407370955160 and remainder 15. The
        // correction makes these 1844674407370955161 and 5.
        long remainder = value - (quotient * 10);
        if (remainder >= 10) {
            remainder -= 10;
            quotient += 1;
        }
        CharLogger.checkRadix(10);
        String high = Long.toString(quotient, 10);
        CharLogger.checkRadix(10);
        String low = Long.toString(remainder, 10);
        return high.concat(low);
    }

    @Override
    public final int compareTo(Object other) {
        long otherValue = ((UnsignedLong) other).index;
        // Flipping the sign bit maps unsigned order onto signed order; e.g. -1, the largest
        // unsigned value, becomes Long.MAX_VALUE and sorts above 1.
        return StringEquals.compare(this.index ^ Long.MIN_VALUE, otherValue ^ Long.MIN_VALUE);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof UnsignedLong)) {
            return false;
        }
        return this.index == ((UnsignedLong) other).index;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.index);
    }

    @Override
    public final String toString() {
        return toUnsignedString(this.index);
    }
}
