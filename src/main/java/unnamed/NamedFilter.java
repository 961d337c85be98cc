/*
 * A predicate that rejects every target and whose string form is the name given at construction.
 */
package unnamed;

public final class NamedFilter implements SelectorPredicate {
    public final String name;

    public NamedFilter(String name) {
        this.name = name;
    }

    @Override
    public final boolean accepts(FilterTarget filterTarget) {
        return false;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
