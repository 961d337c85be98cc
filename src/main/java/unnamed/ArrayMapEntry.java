/*
 * Presents one key of a CompactMap as a Map.Entry that reads and writes through to the map. It
 * caches the key's array position and rechecks it before each array access. When getMap reports a
 * backing Map, reads and writes go to that Map instead of the arrays.
 */
package unnamed;

import java.util.Map;

public final class ArrayMapEntry extends BaseMapEntry {
    public final Object key;
    public final CompactMap map;
    public int index;

    public ArrayMapEntry(CompactMap compactMap, int i) {
        super(0);
        this.map = compactMap;
        this.key = compactMap.keys()[i];
        this.index = i;
    }

    /**
     * The cached index can go stale if the arrays shift. It is looked up again through indexOf
     * when it is -1, past size, or its slot now holds a different key.
     */
    public final void updateIndex() {
        if (this.index == -1 || this.index >= this.map.size() || !CharLogger.equal(this.key, this.map.keys()[this.index])) {
            this.index = this.map.indexOf(this.key);
        }
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        Map map = this.map.getMap();
        if (map != null) {
            return map.get(this.key);
        }
        updateIndex();
        int i = this.index;
        // An index of -1 means the key is no longer present, so the entry reports null.
        if (i == -1) {
            return null;
        }
        return this.map.values()[i];
    }

    @Override
    public final Object setValue(Object v) {
        Map map = this.map.getMap();
        if (map != null) {
            return map.put(this.key, v);
        }
        updateIndex();
        int i = this.index;
        // If the key is gone, setValue re-inserts it through put and returns null as the old
        // value.
        if (i == -1) {
            this.map.put(this.key, v);
            return null;
        }
        Object v2 = this.map.values()[i];
        this.map.values()[this.index] = v;
        return v2;
    }
}
