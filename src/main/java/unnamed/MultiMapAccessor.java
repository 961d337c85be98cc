/*
 * Map-like lookup in which a key yields a List of values.
 */
package unnamed;

import java.util.List;

public interface MultiMapAccessor extends MapLike {
    List get(Object key);
}
