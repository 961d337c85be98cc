/*
 * Presents a Map in one of two shapes fixed by the constructor used. Kind 0 views range entries:
 * it iterates the given collection and answers lookups and size from a RangeMapStore keyed by
 * lower bound. Kind 1 wraps a backing Map and passes each value it reads or removes, together with
 * its key, through a ValueTransformer. Most methods switch on kind; clearing kind 0 goes through
 * createIterator rather than a direct clear.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ValueTransformMap extends AbstractMap {
    public final int kind;
    public final Object source;
    public final Object helper;

    /**
     * Kind 0: source supplies iteration while store answers get and size.
     */
    public ValueTransformMap(RangeMapStore store, Collection source) {
        super();
        this.kind = 0;
        this.helper = store;
        this.source = source;
    }

    public ValueTransformMap(Map map, ValueTransformer helper) {
        super();
        this.kind = 1;
        // Rejects a null map through getClass() before storing it.
        map.getClass();
        this.source = (Map) map;
        this.helper = helper;
    }

    public final void clearEntries() {
        // Clearing is done through the iterator from createIterator, so kind 0 removals reach the
        // source collection through that iterator.
        CharLogger.removeAllFrom(this.createIterator());
    }

    public final Iterator createIterator() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return ((Iterable) source).iterator();
            default:
                {
                    Iterator iterator = ((Map) source).entrySet().iterator();
                    ValueTransformer helper = (ValueTransformer) this.helper;
                    helper.getClass();
                    // Each backing entry is passed through a function wrapping the transformer, so
                    // iterated entries carry transformed values.
                    TransformerFunction wrapper = new TransformerFunction(helper, 1);
                    return new MappingIterator(iterator, wrapper);
                }
        }
    }

    @Override
    public void clear() {
        switch (this.kind) {
            case 1:
                ((Map) this.source).clear();
                return;
            default:
                this.clearEntries();
                return;
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        switch (this.kind) {
            case 0:
                // Containment is derived from get, so a range stored with a null value counts as
                // absent.
                return this.get(key) != null;
            default:
                return ((Map) this.source).containsKey(key);
        }
    }

    @Override
    public final Set entrySet() {
        return new EntrySetView(this, 1);
    }

    @Override
    public final Object get(Object key) {
        int kind = this.kind;
        Object helper = this.helper;
        Object result = null;
        switch (kind) {
            case 0:
                // Only a BoundedRange key can match: the entry is found by lower bound and counts
                // only if its whole range equals the key, so a key with the same lower bound but a
                // different upper bound returns null.
                if (key instanceof BoundedRange) {
                    BoundedRange range = (BoundedRange) key;
                    RangeEntry entry = (RangeEntry) ((RangeMapStore) helper).entriesByLowerBound.get(range.lowerBound);
                    if (entry != null && entry.range.equals(range)) {
                        result = entry.value;
                    }
                }
                return result;
            default:
                {
                    Map source = (Map) this.source;
                    Object value = source.get(key);
                    // A present key with a null value is still transformed; an absent key returns
                    // null without calling the transformer.
                    return value != null || source.containsKey(key) ? ((ValueTransformer) helper).transform(key, value) : result;
                }
        }
    }

    @Override
    public Set keySet() {
        switch (this.kind) {
            case 1:
                return ((Map) this.source).keySet();
            default:
                return super.keySet();
        }
    }

    @Override
    public Object remove(Object key) {
        switch (this.kind) {
            case 1:
                {
                    Map source = (Map) this.source;
                    // containsKey is checked first so a missing key returns null without calling
                    // the transformer; otherwise the removed value is transformed.
                    return source.containsKey(key) ? ((ValueTransformer) this.helper).transform(key, source.remove(key)) : null;
                }
            default:
                return super.remove(key);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                // Size is the store's entry count, not the size of the source collection.
                return ((RangeMapStore) this.helper).entriesByLowerBound.size();
            default:
                return ((Map) this.source).size();
        }
    }

    @Override
    public Collection values() {
        switch (this.kind) {
            case 1:
                return new ValuesView(this);
            default:
                return super.values();
        }
    }
}
