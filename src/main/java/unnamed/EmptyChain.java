/*
 * A CompareChain whose every with method returns the same instance unchanged, so chaining further
 * comparisons onto it never alters it. Its only state is the depth given to the constructor, which
 * getDepth reports.
 */
package unnamed;

import java.util.Comparator;

public final class EmptyChain extends CompareChain {
    public final int depth;
    
    public EmptyChain(final int depth) {
        this.depth = depth;
    }
    
    @Override
    public final CompareChain withIntRange(final int n, final int n2) {
        return this;
    }
    
    @Override
    public final CompareChain withLongRange(final long n, final long n2) {
        return this;
    }
    
    @Override
    public final CompareChain withComparator(final Object o, final Object o2, final Comparator comparator) {
        return this;
    }
    
    @Override
    public final CompareChain withBooleans(final boolean b, final boolean b2) {
        return this;
    }
    
    @Override
    public final CompareChain withBooleanPair(final boolean b, final boolean b2) {
        return this;
    }
    
    @Override
    public final int getDepth() {
        return this.depth;
    }
}
