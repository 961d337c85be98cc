package unnamed;

/** One match of a RegexWrapper: the matched text. */
public final class RegexMatchResult {
    private final String value;

    public RegexMatchResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
