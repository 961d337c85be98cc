/*
 * Wraps a signed Java byte and treats it as an unsigned value from 0 to 255 for ordering and
 * printing. Equality and hashing use the raw byte, which gives the same result because the mapping
 * is one-to-one.
 */
package unnamed;

public final class UnsignedByte implements Comparable {
    public static final UnsignedByteCompanion companion;
    public final byte value;

    static {
        UnsignedByteCompanion companionInstance = new UnsignedByteCompanion();
        companion = companionInstance;
    }

    public UnsignedByte(byte b) {
        this.value = b;
    }

    @Override
    public final int compareTo(Object o) {
        // Masking with 255 gives the unsigned value, so a byte of -1 compares as 255 and sorts
        // above 1. The argument must be an UnsignedByte, or the cast throws.
        int i = value & 255;
        byte b = ((UnsignedByte) o).value;
        int i2 = b & 255;
        return StringEquals.compare(i, i2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof UnsignedByte)) {
            return false;
        }
        byte i = ((UnsignedByte) obj).value;
        // Comparing the signed bytes directly gives the same answer as comparing the unsigned
        // values.
        if (i == value) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Byte.hashCode(value);
    }

    @Override
    public final String toString() {
        // Masking before printing makes a byte of -128 print as "128" and -1 as "255".
        int i = value & 255;
        return String.valueOf(i);
    }
}
