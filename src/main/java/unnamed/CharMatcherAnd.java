/*
 * Character predicate that accepts a char only when both wrapped predicates accept it, testing the
 * second only after the first passes.
 */
package unnamed;

import java.util.Objects;

public final class CharMatcherAnd extends CharPredicate {
    public final CharPredicate first;
    public final CharPredicate second;

    /**
     * A null predicate throws NullPointerException at construction rather than on the first test.
     */
    public CharMatcherAnd(CharPredicate charMatcher, CharPredicate charMatcher2) {
        Objects.requireNonNull(charMatcher);
        this.first = charMatcher;
        Objects.requireNonNull(charMatcher2);
        this.second = charMatcher2;
    }

    @Override
    public final boolean apply(Object obj) {
        // Unboxes the argument, so a non-Character throws ClassCastException and null throws
        // NullPointerException.
        return matches(((Character) obj).charValue());
    }

    @Override
    public final boolean test(char c) {
        return this.first.test(c) && this.second.test(c);
    }

    public final boolean matches(char c) {
        return test(c);
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.first);
        String valueOf2 = String.valueOf(this.second);
        // Capacity covers both operand strings plus room for the fixed text, giving a result such
        // as CharMatcher.and(a, b).
        StringBuilder sb = new StringBuilder(valueOf.length() + valueOf2.length() + 33);
        sb.append("CharMatcher.and(");
        sb.append(valueOf);
        sb.append(", ");
        sb.append(valueOf2);
        sb.append(")");
        return sb.toString();
    }
}
