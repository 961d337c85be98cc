/*
 * Iterator over map entries that yields each entry's key when mode is 0 and its value for any
 * other mode; elements that are not Map.Entry throw ClassCastException.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapProjectionIterator
extends TransformingIterator {
    public final int mode;

    public MapProjectionIterator(Iterator iterator, int mode) {
        super(iterator);
        this.mode = mode;
    }

    @Override
    public final Object transform(Object entry) {
        switch (this.mode) {
            default: {
                return ((Map.Entry)entry).getValue();
            }
            case 0: 
        }
        return ((Map.Entry)entry).getKey();
    }
}
