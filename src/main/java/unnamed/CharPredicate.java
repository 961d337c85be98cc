/*
 * Base for character predicates, with factories that choose a matcher class by input length and a
 * helper that formats a char as a Java unicode escape.
 */
package unnamed;

public abstract class CharPredicate implements InputPredicate {
    public static String escapeUnicode(char c) {
        char[] cArr = new char[6];
        int i = 0;
        cArr[0] = '\\';
        cArr[1] = 'u';
        cArr[2] = '\0';
        cArr[3] = '\0';
        cArr[4] = '\0';
        cArr[5] = '\0';
        for (; i < 4; i++) {
            cArr[5 - i] = "0123456789ABCDEF".charAt(c & 0xf);
            c >>= 4;
        }
        return String.copyValueOf(cArr);
    }

    public static CharPredicate ofString(String str) {
        int length = str.length();
        // An empty string gives NONE, one char a single matcher, two chars a pair matcher, and
        // longer strings a DerivedCharMatcher.
        if (length != 0) {
            if (length != 1) {
                if (length != 2) {
                    return new DerivedCharMatcher(str);
                }
                char first = str.charAt(0);
                char second = str.charAt(1);
                return new TwoCharMatcher(first, second);
            }
            char first = str.charAt(0);
            return new SingleCharMatcher(first, 0);
        }
        return CharMatcherPreset.NONE;
    }

    public CharPredicate negate() {
        // Negation wraps this predicate in a DerivedCharMatcher instead of flipping test directly.
        return new DerivedCharMatcher(this);
    }

    public abstract boolean test(char c);
}
