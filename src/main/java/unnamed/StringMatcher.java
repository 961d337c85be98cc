/*
 * Static forwards to Kotlin string comparisons. Each takes its ignoreCase flag explicitly, except
 * replace, which always matches case exactly. equalsIgnoreCase and startsWithIgnoreCase ignore
 * case only when their flag is true.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt comparisons under their obfuscated names. */
public final class StringMatcher {
    private StringMatcher() {
    }

    /**
     * Accepts nulls on both sides: two nulls compare equal.
     */
    public static boolean equalsIgnoreCase(String a, String b, boolean ignoreCase) { return StringsKt.equals(a, b, ignoreCase); }
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) { return StringsKt.startsWith(s, prefix, ignoreCase); }
    public static boolean startsWithIgnoreCase(String s, String prefix, boolean ignoreCase) { return StringsKt.startsWith(s, prefix, ignoreCase); }
    public static boolean endsWith(String s, String suffix, boolean ignoreCase) { return StringsKt.endsWith(s, suffix, ignoreCase); }
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) { return StringsKt.contains(s, other, ignoreCase); }
    /**
     * Replaces every occurrence; for example, replace("a-b-c", "-", "+") gives "a+b+c".
     */
    public static String replace(String s, String oldValue, String newValue) { return StringsKt.replace(s, oldValue, newValue, false); }
}
