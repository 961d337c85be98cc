package unnamed;

/** String prefix test, optionally ignoring case. */
public final class StringPrefixChecks {
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
