package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds an ImmutableMap's entries in serializable form and rebuilds the map in readResolve after
 * deserialization.
 */
public class MapSerializedForm implements Serializable {
    private static final long serialVersionUID = 0;
    private final Object keys;
    private final Object values;

    /**
     * Copies entries in iteration order into parallel arrays, so keys[i] pairs with values[i].
     * Example: {a=1, b=2} becomes [a, b] and [1, 2].
     */
    public MapSerializedForm(ImmutableMap map) {
        Object[] keys = new Object[map.size()];
        Object[] values = new Object[map.size()];
        int i = 0;
        Iterator iterator = map.entrySet().itemIterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            keys[i] = entry.getKey();
            values[i] = entry.getValue();
            i++;
        }
        this.keys = keys;
        this.values = values;
    }

    /**
     * The class is not final, so a subclass can supply a different builder while readResolve stays
     * the same.
     */
    public MapBuilder createBuilder(int size) {
        return new MapBuilder(size);
    }

    /**
     * Replays the pairs into a fresh builder in stored order, e.g. put(a,1) then put(b,2). When
     * keys is an ImmutableKeySet, values is read as an ImmutableValueList and both iterators
     * advance together, so the two must be the same size.
     */
    public final Object readResolve() {
        Object keyData = this.keys;
        if (!(keyData instanceof ImmutableKeySet)) {
            Object[] keys = (Object[]) keyData;
            Object[] values = (Object[]) this.values;
            MapBuilder builder = createBuilder(keys.length);
            for (int i = 0; i < keys.length; i++) {
                builder.put(keys[i], values[i]);
            }
            return builder.build();
        }
        ImmutableKeySet keySet = (ImmutableKeySet) keyData;
        ImmutableValueList valueList = (ImmutableValueList) this.values;
        MapBuilder builder = createBuilder(keySet.size());
        Iterator keyIter = keySet.itemIterator();
        Iterator valueIter = valueList.itemIterator();
        while (keyIter.hasNext()) {
            builder.put(keyIter.next(), valueIter.next());
        }
        return builder.build();
    }
}
