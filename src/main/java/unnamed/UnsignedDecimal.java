/*
 * Implements a Number backed by the exact decimal string it was given, parsed again on every
 * conversion. Equality and hash use the string alone, so "1" and "1.0" differ. Serialization
 * writes a BigDecimal in its place.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.math.BigDecimal;

public final class UnsignedDecimal extends Number {
    private final String value;

    public UnsignedDecimal(String value) {
        this.value = value;
    }

    /**
     * On serialization the stream stores a BigDecimal, so a reader gets a BigDecimal back, not
     * this class.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new BigDecimal(this.value);
    }

    @Override
    public final double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnsignedDecimal)) {
            return false;
        }
        CharSequence value = this.value;
        CharSequence otherValue = ((UnsignedDecimal) obj).value;
        if (value == otherValue || value.equals(otherValue)) {
            return true;
        }
        return false;
    }

    @Override
    public final float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final int intValue() {
        try {
            // Tries int first, then long narrowed to its low 32 bits, e.g. "4294967297" gives 1.
            // After that it uses BigDecimal, which truncates fractions, e.g. "2.9" gives 2.
            return Integer.parseInt(this.value);
        } catch (NumberFormatException unused) {
            try {
                return (int) Long.parseLong(this.value);
            } catch (NumberFormatException unused2) {
                return new BigDecimal(this.value).intValue();
            }
        }
    }

    @Override
    public final long longValue() {
        try {
            return Long.parseLong(this.value);
        } catch (NumberFormatException unused) {
            // Strings that are too large or have fractions fall back to BigDecimal, e.g. "7.8"
            // gives 7. Non-numeric text still throws NumberFormatException.
            return new BigDecimal(this.value).longValue();
        }
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
