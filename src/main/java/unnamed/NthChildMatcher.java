package unnamed;

import java.util.List;

/**
 * Matches an element when its 1-based position among its siblings fits step·n+offset for some n ≥
 * 0, like CSS nth-child selectors. It counts from the start or the end and can count only siblings
 * of one node name.
 */
public final class NthChildMatcher implements SelectorPredicate {
    public final int step;
    public final int offset;
    public final boolean fromStart;
    public final boolean ofType;
    public final String typeName;

    public NthChildMatcher(String typeName, int step, int offset, boolean fromStart, boolean ofType) {
        this.step = step;
        this.offset = offset;
        this.fromStart = fromStart;
        this.ofType = ofType;
        this.typeName = typeName;
    }

    @Override
    public final boolean matches(DomElement element) {
        String type = this.typeName;
        // If counting by type without a name, the element's own node name is used, as in
        // nth-of-type.
        if (this.ofType && type == null) {
            type = element.nodeName();
        }
        DomParent parent = element.parent;
        int index;
        int count;
        if (parent != null) {
            index = 0;
            count = 0;
            for (DomNode child : (List<DomNode>) parent.getChildren()) {
                DomNode sibling = (DomElement) child;
                if (sibling == element) {
                    // index is the number of counted siblings before the element, so it is
                    // zero-based among the counted ones.
                    index = count;
                }
                if (type != null && !sibling.nodeName().equals(type)) {
                    continue;
                }
                count++;
            }
        } else {
            // An element without a parent is treated as an only child, so its position is 1 from
            // either end.
            index = 0;
            count = 1;
        }
        // 1-based position, counted from the start or from the end
        int position;
        if (this.fromStart) {
            // For example, with 5 counted siblings and index 1, the position is 2 from the start
            // or 4 from the end.
            position = index + 1;
        } else {
            position = count - index;
        }
        int offset = this.offset;
        int step = this.step;
        // With step 0 only the exact position equal to offset matches.
        if (step == 0) {
            if (position != offset) {
                return false;
            }
        } else {
            int diff = position - offset;
            // diff must be a multiple of step with the same sign, or zero, so n is never negative.
            // For 2n+1, position 5 gives diff 4 and matches, and position 4 gives diff 3 and does
            // not. For -n+3, position 2 gives diff -1 and matches.
            if (diff % step != 0 || Integer.signum(diff) != 0 && Integer.signum(diff) != Integer.signum(step)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        // For example, step 2 and offset 1 counted from the end print as nth-last-child(2n+1).
        String str = this.fromStart ? "" : "last-";
        if (this.ofType) {
            return String.format("nth-%schild(%dn%+d of type <%s>)", str, Integer.valueOf(this.step), Integer.valueOf(this.offset), this.typeName);
        }
        return String.format("nth-%schild(%dn%+d)", str, Integer.valueOf(this.step), Integer.valueOf(this.offset));
    }
}
