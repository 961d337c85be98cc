/*
 * Wraps a 16-bit value and treats it as unsigned when printing and ordering, while equality and
 * hashing use the raw short.
 */
package unnamed;

public final class UnsignedShort implements Comparable {

    public static final UnsignedShortCreator CREATOR = new UnsignedShortCreator();

    public final short value;

    public UnsignedShort(short value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof UnsignedShort) && this.value == ((UnsignedShort) obj).value;
    }

    @Override
    public final int hashCode() {
        return Short.hashCode(this.value);
    }

    @Override
    public final String toString() {
        // Masking with 0xffff turns a stored -1 into 65535, so no negative is printed.
        return String.valueOf(this.value & 0xffff);
    }

    @Override
    public final int compareTo(Object other) {
        // Both values are masked to 0..65535 first, so -1 sorts above 1.
        int mine = this.value & 65535;
        int theirs = ((UnsignedShort) other).value & 65535;
        return StringEquals.compare(mine, theirs);
    }
}
