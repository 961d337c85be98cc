/*
 * Parses a decimal number from part of a String into a float, returning NaN instead of throwing
 * for malformed or out-of-range input. It reads an optional sign, then digits and at most one
 * decimal point into a long mantissa, then an optional exponent. The mantissa is then scaled with
 * the power tables. position records how far scanning got, so a caller can continue from there
 * after a successful parse.
 */
package unnamed;

public final class FloatParser implements ValueParser {
    /**
     * Values of 10^0 through 10^38, indexed by a positive decimal exponent.
     */
    public static final float[] POWERS_OF_TEN = {1.0f, 10.0f, 100.0f, 1000.0f, 10000.0f, 100000.0f, 1000000.0f, 1.0E7f, 1.0E8f, 1.0E9f, 1.0E10f, 1.0E11f, 1.0E12f, 1.0E13f, 1.0E14f, 1.0E15f, 1.0E16f, 1.0E17f, 1.0E18f, 1.0E19f, 1.0E20f, 1.0E21f, 1.0E22f, 1.0E23f, 1.0E24f, 1.0E25f, 1.0E26f, 1.0E27f, 1.0E28f, 1.0E29f, 1.0E30f, 1.0E31f, 1.0E32f, 1.0E33f, 1.0E34f, 1.0E35f, 1.0E36f, 1.0E37f, 1.0E38f};
    /**
     * Values of 10^0 through 10^-38, indexed by the negated exponent.
     */
    public static final float[] NEGATIVE_POWERS_OF_TEN = {1.0f, 0.1f, 0.01f, 0.001f, 1.0E-4f, 1.0E-5f, 1.0E-6f, 1.0E-7f, 1.0E-8f, 1.0E-9f, 1.0E-10f, 1.0E-11f, 1.0E-12f, 1.0E-13f, 1.0E-14f, 1.0E-15f, 1.0E-16f, 1.0E-17f, 1.0E-18f, 1.0E-19f, 1.0E-20f, 1.0E-21f, 1.0E-22f, 1.0E-23f, 1.0E-24f, 1.0E-25f, 1.0E-26f, 1.0E-27f, 1.0E-28f, 1.0E-29f, 1.0E-30f, 1.0E-31f, 1.0E-32f, 1.0E-33f, 1.0E-34f, 1.0E-35f, 1.0E-36f, 1.0E-37f, 1.0E-38f};
    /**
     * Scan cursor, reset at the start of every parse and advanced as characters are consumed.
     * Because it is instance state, concurrent parse calls on one instance interfere with each
     * other.
     */
    public int position;

    /**
     * length is an end index into data, not a count from off. Example: "-12.5e1" with off 0 and
     * length 7 gives mantissa 125, then exponent -1 from the point and +1 from the suffix, for a
     * result of -125.0.
     */
    public float parse(int off, int length, String data) {
        this.position = off;
        if (off >= length) {
            return Float.NaN;
        }
        boolean negative = false;
        char signChar = data.charAt(off);
        if (signChar != '+') {
            if (signChar == '-') {
                negative = true;
                this.position++;
            }
        } else {
            this.position++;
        }
        int start = this.position;
        long mantissa = 0;
        int digitCount = 0;
        // zeros seen after a significant digit, applied once another non-zero digit follows;
        // later reused as the decimal exponent
        int exponent = 0;
        int leadingZeros = 0;
        boolean decimalSeen = false;
        int decimalPos = 0;
        while (true) {
            int index = this.position;
            if (index >= length) {
                break;
            }
            char ch = data.charAt(index);
            // Trailing zeros are held back in exponent rather than multiplied into the mantissa.
            // For "100" the mantissa stays 1 and exponent becomes 2.
            if (ch == '0') {
                if (digitCount == 0) {
                    leadingZeros++;
                } else {
                    exponent++;
                }
            } else if (ch >= '1' && ch <= '9') {
                digitCount += exponent;
                for (; exponent > 0; exponent--) {
                    // The bound is Long.MAX_VALUE / 10, so the next multiply by 10 cannot
                    // overflow; a longer mantissa returns NaN.
                    if (mantissa > 922337203685477580L) {
                        return Float.NaN;
                    }
                    mantissa *= 10;
                }
                if (mantissa > 922337203685477580L) {
                    return Float.NaN;
                }
                mantissa = mantissa * 10 + (ch - '0');
                digitCount++;
                // Catches overflow from adding the final digit, which can still wrap past
                // Long.MAX_VALUE.
                if (mantissa < 0) {
                    return Float.NaN;
                }
            } else {
                if (ch != '.' || decimalSeen) {
                    break;
                }
                decimalPos = this.position - start;
                decimalSeen = true;
            }
            this.position++;
        }
        if (decimalSeen && this.position == decimalPos + 1) {
            return Float.NaN;
        }
        // No non-zero digit was read. Input made only of zeros, such as "000", counts as one zero
        // digit, while a lone sign or "." returns NaN.
        if (digitCount == 0) {
            if (leadingZeros == 0) {
                return Float.NaN;
            }
            digitCount = 1;
        }
        if (decimalSeen) {
            // Any pending trailing zeros are dropped and the exponent is rebuilt from the point.
            // For "0.05": decimalPos 1, leadingZeros 2, digitCount 1, so 1-2-1 = -2 and 5 becomes
            // 0.05. For "1.50": 1-0-2 = -1, so 15 becomes 1.5.
            exponent = decimalPos - leadingZeros - digitCount;
        }
        int expIndex = this.position;
        if (expIndex < length) {
            char expChar = data.charAt(expIndex);
            if (expChar == 'E' || expChar == 'e') {
                int next = this.position + 1;
                this.position = next;
                if (next == length) {
                    return Float.NaN;
                }
                char expSign = data.charAt(next);
                boolean expNegative = false;
                boolean noExponent = false;
                if (expSign == '+') {
                    this.position++;
                } else if (expSign == '-') {
                    expNegative = true;
                    this.position++;
                } else if (expSign < '0' || expSign > '9') {
                    // not an exponent: step back so the 'E' is left unconsumed
                    this.position--;
                    noExponent = true;
                }
                if (!noExponent) {
                    int expStart = this.position;
                    int expValue = 0;
                    while (true) {
                        int index = this.position;
                        if (index >= length) {
                            break;
                        }
                        char digit = data.charAt(index);
                        if (digit < '0' || digit > '9') {
                            break;
                        }
                        if (expValue > 922337203685477580L) {
                            return Float.NaN;
                        }
                        expValue = expValue * 10 + (digit - '0');
                        this.position++;
                    }
                    if (this.position == expStart) {
                        return Float.NaN;
                    }
                    if (expNegative) {
                        exponent -= expValue;
                    } else {
                        exponent += expValue;
                    }
                }
            }
        }
        // Where the first significant digit sits relative to the decimal point; 125 with exponent
        // 0 gives 3. Values outside these bounds return NaN instead of being scaled.
        int magnitude = digitCount + exponent;
        if (magnitude > 39 || magnitude < -44) {
            return Float.NaN;
        }
        float result = mantissa;
        // A zero mantissa skips scaling, so "0e30" stays 0.
        if (mantissa != 0) {
            if (exponent > 0) {
                result *= POWERS_OF_TEN[exponent];
            } else if (exponent < 0) {
                // The table stops at 10^-38, so a smaller exponent is first scaled by 1e-20 in
                // double. For exponent -40 this leaves -20, which is then read from the table.
                if (exponent < -38) {
                    result = (float) (result * 1.0E-20d);
                    exponent += 20;
                }
                result *= NEGATIVE_POWERS_OF_TEN[-exponent];
            }
        }
        return negative ? -result : result;
    }
}
