package unnamed;

import java.util.regex.Pattern;

/** A compiled regular expression with whole-match and find checks. */
public final class RegexWrapper {
    private final Pattern pattern;

    public RegexWrapper(String regex) {
        pattern = Pattern.compile(regex);
    }

    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }

    /** The first match in input, or null. */
    public RegexMatchResult find(CharSequence input) {
        java.util.regex.Matcher m = pattern.matcher(input);
        return m.find() ? new RegexMatchResult(m.group()) : null;
    }

    public boolean containsMatch(CharSequence input) {
        return pattern.matcher(input).find();
    }
}
