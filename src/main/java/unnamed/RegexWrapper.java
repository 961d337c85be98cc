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

    public boolean find(CharSequence input) {
        return pattern.matcher(input).find();
    }

    public boolean containsMatch(CharSequence input) {
        return find(input);
    }
}
