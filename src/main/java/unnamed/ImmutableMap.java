/*
 * Serves as the base for read-only maps. Every mutator throws UnsupportedOperationException, and
 * the key, entry and value views are built on first use by subclass factories and cached.
 * containsKey and getOrDefault are derived from get, so they treat a null result as an absent key.
 * Serialization goes through a MapSerializedForm proxy, and direct deserialization is rejected.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;

public abstract class ImmutableMap implements Map, Serializable {
    /**
     * The cached views are transient, so they are never serialized and are rebuilt on first
     * access.
     */
    public transient ImmutableKeySet entries;
    public transient ImmutableKeySet keys;
    public transient ImmutableValueList valuesView;
    private static final long serialVersionUID = 912559L;

    /**
     * Returns the argument itself when it is already an ImmutableMap that is not a SortedMap.
     * Otherwise it copies the entries through a builder presized to the entry count, or to 4 if
     * entrySet returns null.
     */
    public static ImmutableMap copyOf(Map map) {
        if (map instanceof ImmutableMap && !(map instanceof SortedMap)) {
            return (ImmutableMap) map;
        }
        Collection entriesCollection = map.entrySet();
        int capacity = entriesCollection != null ? entriesCollection.size() : 4;
        MapBuilder builder = new MapBuilder(capacity);
        builder.addAll(entriesCollection);
        return builder.build(true);
    }

    // ===== Abstract =====

    public abstract ImmutableKeySetView createKeySet();
    public abstract ImmutableEntrySet createEntrySet();
    public abstract ImmutableValueList createValuesCollection();
    @Override public abstract Object get(Object key);

    // ===== Unsupported mutation =====

    @Override public final void clear() { throw new UnsupportedOperationException(); }
    @Override public final Object put(Object key, Object value) { throw new UnsupportedOperationException(); }
    @Override public final void putAll(Map map) { throw new UnsupportedOperationException(); }
    @Override public final Object remove(Object key) { throw new UnsupportedOperationException(); }

    // ===== Lazy collections =====

    @Override public final ImmutableKeySet keySet() {
        ImmutableKeySet keys = this.keys;
        if (keys == null) {
            keys = createKeySet();
            this.keys = keys;
        }
        return keys;
    }

    @Override public Collection values() {
        return getValuesView();
    }

    @Override public final ImmutableKeySet entrySet() {
        ImmutableKeySet entries = this.entries;
        if (entries == null) {
            entries = createEntrySet();
            this.entries = entries;
        }
        return entries;
    }

    // ===== Derived =====

    @Override public final boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Depends on get returning null only for keys that are absent.
     */
    @Override public final boolean containsKey(Object key) {
        return get(key) != null;
    }

    @Override public final boolean containsValue(Object value) {
        return getValuesView().contains(value);
    }

    @Override public final Object getOrDefault(Object key, Object defaultValue) {
        Object value = get(key);
        return value != null ? value : defaultValue;
    }

    @Override public final boolean equals(Object other) {
        return CommonUtils.mapEquals(this, other);
    }

    /**
     * Derived from the entry set, so maps with equal entries hash alike regardless of subclass.
     */
    @Override public final int hashCode() {
        return CollectionHashes.hashCodeOf(entrySet());
    }

    @Override public final String toString() {
        return CommonUtils.mapToString(this);
    }

    /**
     * Blocks reading this class directly from a stream; instances must come back through the proxy
     * from writeReplace.
     */
    private void readObject(ObjectInputStream stream) throws InvalidObjectException {
        throw new InvalidObjectException("Use SerializedForm");
    }

    public Object writeReplace() {
        return new MapSerializedForm(this);
    }

    public ImmutableValueList getValuesView() {
        ImmutableValueList values = this.valuesView;
        if (values == null) {
            values = createValuesCollection();
            this.valuesView = values;
        }
        return values;
    }
}
