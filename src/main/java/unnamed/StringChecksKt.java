/*
 * Static Java entry points for Kotlin string checks. Only isNullOrBlank tests for null itself
 * before delegating.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt checks under their obfuscated names. */
public final class StringChecksKt {
    private StringChecksKt() {
    }

    /**
     * Null counts as blank, and so does whitespace-only text such as "  ".
     */
    public static boolean isNullOrBlank(CharSequence s) { return s == null || StringsKt.isBlank(s); }
    public static boolean isBlank(CharSequence s) { return StringsKt.isBlank(s); }
    public static CharSequence trim(CharSequence s) { return StringsKt.trim(s); }
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) { return StringsKt.contains(s, other, ignoreCase); }
}
