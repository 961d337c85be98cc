/*
 * Static Java entry points for Kotlin string operations, several sharing one behaviour.
 * isBlankString and isNullOrBlank both treat null as blank. The three empty checks treat null or
 * length 0 as empty. take and truncate both keep the first n characters.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt calls under their obfuscated names (take/truncate take the count first). */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence s) { return StringsKt.isBlank(s); }
    public static boolean isBlankString(CharSequence s) { return s == null || StringsKt.isBlank(s); }
    public static boolean isNullOrBlank(CharSequence s) { return s == null || StringsKt.isBlank(s); }
    public static boolean isEmpty(CharSequence s) { return s == null || s.length() == 0; }
    public static boolean isEmptyText(CharSequence s) { return s == null || s.length() == 0; }
    public static boolean isNullOrEmpty(CharSequence s) { return s == null || s.length() == 0; }
    public static CharSequence trim(CharSequence s) { return StringsKt.trim(s); }
    public static CharSequence trimStart(CharSequence s) { return StringsKt.trimStart(s); }
    /**
     * Removes every trailing c, not just one; for example, trimEnd("a//", '/') gives "a".
     */
    public static String trimEnd(String s, char c) { return StringsKt.trimEnd(s, new char[]{c}); }
    /**
     * Strips every c from both ends; for example, trimChar("/a/", '/') gives "a".
     */
    public static String trimChar(String s, char c) { return StringsKt.trim(s, new char[]{c}); }
    /**
     * The count comes first. A negative n throws IllegalArgumentException, and an n past the
     * length returns the whole string.
     */
    public static String take(int n, String s) { return StringsKt.take(s, n); }
    public static String truncate(int n, String s) { return StringsKt.take(s, n); }
    /**
     * Returns s unchanged when it does not start with prefix.
     */
    public static String removePrefix(String s, CharSequence prefix) { return StringsKt.removePrefix(s, prefix); }
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) { return StringsKt.contains(s, other, ignoreCase); }
    public static boolean containsChar(CharSequence s, char c) { return StringsKt.contains(s, c, false); }
    /** split(s, delimiters) with the default ignoreCase and limit; the last argument is the default-mask. */
    public static List<String> split(CharSequence s, char[] delimiters, int mask) { return StringsKt.split(s, delimiters, false, 0); }
}
