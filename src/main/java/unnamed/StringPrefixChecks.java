package unnamed;

/** String prefix test, optionally ignoring case. */
public final class StringPrefixChecks {
    private StringPrefixChecks() {}

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (text == null || prefix == null) return false;
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
