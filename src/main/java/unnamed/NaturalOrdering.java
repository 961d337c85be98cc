/*
 * Orders two Comparable objects by their own compareTo, offered as one shared instance that stays
 * that same instance across serialization.
 */
package unnamed;

import java.io.Serializable;

public final class NaturalOrdering extends BaseOrdering implements Serializable {
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();
    private static final long serialVersionUID = 0;

    /**
     * Replaces any deserialized copy with INSTANCE, so identity checks against the singleton keep
     * holding.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override // unnamed.BaseOrdering
    public final BaseOrdering reverse() {
        return vz0.a;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Comparable comparable = (Comparable) obj;
        Comparable comparable2 = (Comparable) obj2;
        // getClass throws NullPointerException on a null argument before compareTo runs, so null
        // is rejected on either side.
        comparable.getClass();
        comparable2.getClass();
        return comparable.compareTo(comparable2);
    }

    @Override
    public final String toString() {
        return "Ordering.natural()";
    }

    public NaturalOrdering() {
        super(0);
    }
}
