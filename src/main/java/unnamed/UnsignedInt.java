/*
 * Wraps an int read as a 32-bit unsigned value: ordering and printing treat it as 0 to 4294967295,
 * while equality and hashing use the raw bits.
 */
package unnamed;

public final class UnsignedInt implements Comparable {
    public static final UnsignedIntComparator COMPARATOR = new UnsignedIntComparator();
    public final int value;

    public UnsignedInt(int value) {
        this.value = value;
    }

    @Override
    public final int compareTo(Object obj) {
        int i = ((UnsignedInt) obj).value;
        int compare = this.value;
        // Flipping the sign bit maps unsigned order onto signed order; for example, -1
        // (4294967295) becomes 0x7FFFFFFF and sorts above 1, which becomes 0x80000001.
        return StringEquals.compare(compare ^ Integer.MIN_VALUE, i ^ Integer.MIN_VALUE);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof UnsignedInt) {
            int i = ((UnsignedInt) obj).value;
            if (this.value == i) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        // Masking into a long yields the unsigned decimal, so -1 prints as 4294967295.
        return String.valueOf(this.value & 0xffffffffL);
    }
}
