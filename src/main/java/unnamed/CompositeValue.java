/*
 * Holds an ordered list of child values and behaves as a single value only when it holds exactly
 * one item. In that case the accessors delegate to the item; otherwise they call the illegal-state
 * thrower. Equality and hash code come from the list, so composites with equal items in the same
 * order are equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeValue extends BaseValue implements Iterable {
    public final ArrayList items = new ArrayList();

    @Override
    public final boolean isResolved() {
        if (this.items.size() == 1) {
            return ((BaseValue)this.items.get(0)).isResolved();
        } else {
            // Reached for an empty composite or one with two or more items.
            ExceptionThrower.throwIllegalStateDefault();
            return false;
        }
    }

    @Override
    public final int getIntValue() {
        if (this.items.size() == 1) {
            return ((BaseValue)this.items.get(0)).getIntValue();
        } else {
            ExceptionThrower.throwIllegalStateDefault();
            return 0;
        }
    }

    @Override
    public final String getStringValue() {
        if (this.items.size() == 1) {
            return ((BaseValue)this.items.get(0)).getStringValue();
        } else {
            ExceptionThrower.throwIllegalStateDefault();
            return null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (other instanceof CompositeValue && ((CompositeValue)other).items.equals(this.items)) {
                return true;
            }

            return false;
        }
    }

    /**
     * Stores NullValue.instance in place of null, so the list never holds null and a delegating
     * accessor always has an object to call.
     */
    public final void add(BaseValue value) {
        BaseValue v = value;
        if (value == null) {
            v = NullValue.instance;
        }

        this.items.add(v);
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }
}
