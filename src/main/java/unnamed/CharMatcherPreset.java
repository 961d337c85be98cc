/*
 * Supplies four fixed character predicates whose behaviour is picked by an ordinal switch, with
 * the description string used as their text form. Negating the match-everything or match-nothing
 * preset returns the opposite preset instead of the inherited negation.
 */
package unnamed;

public final class CharMatcherPreset extends FastCharMatcher {
    public final int ordinal;
    public final String description;

    public static final CharMatcherPreset ANY = new CharMatcherPreset("CharMatcher.any()", 0);
    public static final CharMatcherPreset ASCII = new CharMatcherPreset("CharMatcher.ascii()", 1);
    public static final CharMatcherPreset JAVA_ISO_CONTROL = new CharMatcherPreset("CharMatcher.javaIsoControl()", 2);
    public static final CharMatcherPreset NONE = new CharMatcherPreset("CharMatcher.none()", 3);

    public CharMatcherPreset(String description, int ordinal) {
        super();
        this.ordinal = ordinal;
        this.description = description;
    }

    @Override
    public final boolean matches(char ch) {
        switch (this.ordinal) {
            case 0:
                return true;
            case 1:
                // Covers code points 0 through 127, so 'A' (65) matches and 'é' (233) does not.
                return ch <= '\u007f';
            case 2:
                // Matches 0 to 31 and 127 to 159, so tab (9) and 150 match while space (32) does
                // not.
                return ch <= '\u001f' || ch >= '\u007f' && ch <= '\u009f';
            default:
                return false;
        }
    }

    @Override
    public CharPredicate negate() {
        switch (this.ordinal) {
            case 0:
                return NONE;
            case 3:
                return ANY;
            default:
                // Ordinals 1 and 2 have no opposite preset and use the inherited negation.
                return super.negate();
        }
    }

    @Override
    public final String toString() {
        return this.description;
    }
}
