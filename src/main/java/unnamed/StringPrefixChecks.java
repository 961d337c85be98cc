/*
 * A single static forward to Kotlin's startsWith; case is ignored only when the flag is true, and
 * an empty prefix always matches.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt.startsWith under its obfuscated name. */
public final class StringPrefixChecks {
    private StringPrefixChecks() {
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) { return StringsKt.startsWith(s, prefix, ignoreCase); }
}
