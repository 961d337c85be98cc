/*
 * Checks number syntax on strings so that the parse helpers can return null instead of throwing.
 * isDecimalNumber accepts a plain decimal with an optional sign, fraction and exponent and no
 * surrounding blanks. isFloatLiteral accepts a wider form with blank trimming, hex digits with a
 * binary exponent, NaN, Infinity and a trailing f or d. parseDoubleOrNull and parseFloatOrNull
 * call isFloatLiteral first and parse only when it matches.
 */
package unnamed;

public abstract class StringNumbers extends StringFunctions {
    public static final boolean isDecimalNumber(String str) {
        if (str.length() == 0) {
            return false;
        }
        // i marks where digits begin after one optional sign, so the digit counts below are
        // measured as an index minus i.
        int i = (str.charAt(0) == '-' || str.charAt(0) == '+') ? 1 : 0;
        int i2 = i;
        // Character.isDigit also accepts non-ASCII Unicode digits, unlike the ASCII-only test in
        // isFloatLiteral.
        while (i2 < str.length() && Character.isDigit(str.charAt(i2))) {
            i2++;
        }
        if (i2 == str.length()) {
            // Only digits reached the end, so the string is valid if at least one digit follows
            // the sign: "-" fails and "42" passes.
            return i2 - i > 0;
        }
        if (str.charAt(i2) == '.') {
            int i3 = i2 + 1;
            if (i3 == str.length()) {
                // String ends at the dot: "1." gives 2 - 0 > 1 and passes, while "." and "-." give
                // 1 and fail.
                return i3 - i > 1;
            }
            i2 = i3;
            while (i2 < str.length() && Character.isDigit(str.charAt(i2))) {
                i2++;
            }
            // A distance of exactly one means only the dot was consumed, with no digits on either
            // side, as in ".e5".
            if (i2 - i == 1) {
                return false;
            }
        }
        if (i2 == str.length()) {
            return true;
        }
        // Any trailing character other than an exponent marker, as in "12a", fails.
        if (str.charAt(i2) != 'e' && str.charAt(i2) != 'E') {
            return false;
        }
        int i4 = i2 + 1;
        if (i4 == str.length()) {
            return false;
        }
        if (str.charAt(i4) == '+' || str.charAt(i4) == '-') {
            // Skips one exponent sign; the length check that follows rejects "1e+".
            i4 = i2 + 2;
        }
        if (i4 == str.length()) {
            return false;
        }
        int i5 = i4;
        while (i5 < str.length() && Character.isDigit(str.charAt(i5))) {
            i5++;
        }
        // At least one exponent digit is required, because a non-digit at i4 leaves i5 short of
        // the length; "-1.5e+3" passes with i5 reaching 7.
        return i5 == str.length();
    }

    /* Checks whether the trimmed string has the syntax accepted by Double.parseDouble, including hex floats. */
    public static final boolean isFloatLiteral(String str) {
        // end is an inclusive index; the two loops strip characters up to and including space from
        // both ends, and an empty or all-blank string returns false.
        int end = str.length() - 1;
        int pos;
        for (pos = 0; pos <= end && str.charAt(pos) <= ' '; pos++) {
        }
        if (pos > end) {
            return false;
        }
        for (; end > pos && str.charAt(end) <= ' '; end--) {
        }
        if (str.charAt(pos) == '+' || str.charAt(pos) == '-') {
            pos++;
        }
        if (pos > end) {
            return false;
        }
        boolean hex;
        if (str.charAt(pos) == '0') {
            int next = pos + 1;
            // A lone "0" after optional sign and trimming is accepted at once.
            if (next > end) {
                return true;
            }
            // OR with 0x20 lowercases an ASCII letter, e.g. 'X' (88) becomes 'x' (120), so one
            // compare matches both cases.
            if ((str.charAt(next) | 0x20) == 'x') {
                pos += 2;
                int scan;
                for (scan = pos; scan <= end; scan++) {
                    char ch = str.charAt(scan);
                    // Subtracting '0' and masking to 16 bits makes characters below '0' wrap to
                    // large values, so one compare tests 0-9 (a space gives 65520); the same trick
                    // on the lowercased character tests a-f.
                    if ((ch - '0' & 0xffff) >= 10 && ((ch | 0x20) - 'a' & 0xffff) >= 6) {
                        break;
                    }
                }
                boolean hasIntDigits = pos != scan;
                if (scan <= end) {
                    boolean hasFracDigits;
                    if (str.charAt(scan) == '.') {
                        scan++;
                        int fracEnd;
                        for (fracEnd = scan; fracEnd <= end; fracEnd++) {
                            char ch = str.charAt(fracEnd);
                            if ((ch - '0' & 0xffff) >= 10 && ((ch | 0x20) - 'a' & 0xffff) >= 6) {
                                break;
                            }
                        }
                        hasFracDigits = scan != fracEnd;
                        scan = fracEnd;
                    } else {
                        hasFracDigits = false;
                    }
                    if (hasIntDigits || hasFracDigits) {
                        pos = scan;
                    } else {
                        pos = -1;
                    }
                } else {
                    // Hex digits that run to the end without a binary exponent are rejected, so
                    // "0x1F" fails while "0x1Fp0" passes.
                    pos = -1;
                }
                if (pos == -1 || pos > end) {
                    return false;
                }
                hex = true;
            } else {
                hex = false;
            }
        } else {
            hex = false;
        }
        if (!hex) {
            int scan;
            // Decimal digits here are ASCII only.
            for (scan = pos; scan <= end && (str.charAt(scan) - '0' & 0xffff) < 10; scan++) {
            }
            boolean hasIntDigits = pos != scan;
            if (scan > end) {
                pos = scan;
            } else {
                boolean hasFracDigits;
                if (str.charAt(scan) == '.') {
                    scan++;
                    for (pos = scan; pos <= end && (str.charAt(pos) - '0' & 0xffff) < 10; pos++) {
                    }
                    hasFracDigits = scan != pos;
                } else {
                    pos = scan;
                    hasFracDigits = false;
                }
                if (!hasIntDigits && !hasFracDigits) {
                    String word;
                    // With no digits at all, only the whole rest of the string can match: 3
                    // remaining characters are checked against NaN and 8 against Infinity, e.g.
                    // "-Infinity" has pos 1 and end 8.
                    if (end == pos + 2) {
                        word = "NaN";
                    } else if (end == pos + 7) {
                        word = "Infinity";
                    } else {
                        word = null;
                    }
                    if (word == null || TextSearch.indexOf(str, word, pos, false) != pos) {
                        pos = -1;
                    } else {
                        // A matched word consumes the rest, so the pos > end test below returns
                        // true.
                        pos = end + 1;
                    }
                }
            }
            if (pos == -1) {
                return false;
            }
            if (pos > end) {
                return true;
            }
        }
        int expPos = pos + 1;
        int marker = str.charAt(pos) | 0x20;
        if (marker != (hex ? 'p' : 'e')) {
            // Any non-exponent character is accepted only as a final f or d on a decimal literal,
            // e.g. "1.5f"; a hex literal gets here only with a character other than p, which
            // fails.
            return !hex && (marker == 'f' || marker == 'd') && expPos > end;
        }
        if (expPos > end) {
            return false;
        }
        if (str.charAt(expPos) == '+' || str.charAt(expPos) == '-') {
            expPos = pos + 2;
            if (expPos > end) {
                return false;
            }
        }
        for (; expPos <= end && (str.charAt(expPos) - '0' & 0xffff) < 10; expPos++) {
        }
        if (expPos > end) {
            return true;
        }
        // One leftover character after the exponent digits may be an f or d suffix, as in "1e5f";
        // two or more leftover characters fail.
        if (expPos == end) {
            int suffix = str.charAt(expPos) | 0x20;
            return suffix == 'f' || suffix == 'd';
        }
        return false;
    }

    public static Double parseDoubleOrNull(String str) {
        // getClass forces a NullPointerException for null input before any checking.
        str.getClass();
        try {
            if (isFloatLiteral(str)) {
                return Double.valueOf(Double.parseDouble(str));
            }
            return null;
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    public static Float parseFloatOrNull(String str) {
        str.getClass();
        try {
            if (isFloatLiteral(str)) {
                return Float.valueOf(Float.parseFloat(str));
            }
            return null;
        } catch (NumberFormatException unused) {
            return null;
        }
    }
}
