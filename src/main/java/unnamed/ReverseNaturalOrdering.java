/*
 * A singleton comparator that orders Comparable values from largest to smallest by calling
 * compareTo with the arguments swapped. reverse() returns the natural-order singleton.
 */
package unnamed;

import java.io.Serializable;

public final class ReverseNaturalOrdering extends OrderingBase implements Serializable {
    private static final long serialVersionUID = 0L;

    public static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

    // Keeps the singleton on deserialization.
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public final OrderingBase reverse() {
        return NaturalOrdering.INSTANCE;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Comparable comparable = (Comparable) obj;
        Comparable comparable2 = (Comparable) obj2;
        // Throws NullPointerException on a null first argument, even when both are null, because
        // this runs before the identity shortcut.
        comparable.getClass();
        if (comparable == comparable2) {
            return 0;
        }
        // The receiver is swapped: compare(1, 2) computes 2.compareTo(1), which is positive, so 2
        // sorts before 1.
        return comparable2.compareTo(comparable);
    }

    @Override
    public final String toString() {
        return "Ordering.natural().reverse()";
    }

    public ReverseNaturalOrdering() {
        super(0);
    }
}
