/*
 * Serves as a Set view over a map, with the kind of view fixed by id: id 0 views the entries and
 * id 1 the keys of a dk map, and any other id iterates a ScanCollection. For ids 0 and 1 each
 * operation first asks d() for a map; when one is returned, the call goes to that map's entrySet
 * or keySet, otherwise the dk's own arrays are used. Other ids fall back on AbstractSet defaults,
 * which reach the map through iterator().
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class MapViewSet extends AbstractSet {
    public final int id;
    public final Map map;

    public MapViewSet(Map map, int id) {
        this.id = id;
        this.map = map;
    }

    @Override
    public void clear() {
        int id = this.id;
        Map map = this.map;
        switch (id) {
            case 0:
                ((dk) map).clear();
                break;
            case 1:
                ((dk) map).clear();
                break;
            default:
                // AbstractSet's default clear removes elements one by one through iterator().
                super.clear();
                break;
        }
    }

    @Override
    public boolean contains(Object obj) {
        int id = this.id;
        Map map = this.map;
        switch (id) {
            case 0:
                dk backingMap = (dk) map;
                Map delegate = backingMap.d();
                if (delegate != null) {
                    return delegate.entrySet().contains(obj);
                }
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    int index = backingMap.h(entry.getKey());
                    // A match needs both a found key index and an equal value at that index in the
                    // o() array; objects that are not entries never match.
                    if (index != -1 && CharLogger.equal(backingMap.o()[index], entry.getValue())) {
                        return true;
                    }
                }
                return false;
            case 1:
                return ((dk) map).containsKey(obj);
            default:
                return super.contains(obj);
        }
    }

    @Override
    public final Iterator iterator() {
        int id = this.id;
        Map map = this.map;
        switch (id) {
            case 0:
                dk backingMap = (dk) map;
                Map delegate = backingMap.d();
                // CompactIterator gets mode 1 for entries here and 0 for keys below.
                return delegate != null ? delegate.entrySet().iterator() : new CompactIterator(backingMap, 1);
            case 1:
                dk keyBackingMap = (dk) map;
                Map keyDelegate = keyBackingMap.d();
                return keyDelegate != null ? keyDelegate.keySet().iterator() : new CompactIterator(keyBackingMap, 0);
            default:
                // Any id but 0 or 1 requires the map to be a ScanCollection, or this cast throws
                // ClassCastException.
                return new ScanIterator((ScanCollection) map);
        }
    }

    @Override
    public boolean remove(Object obj) {
        int id = this.id;
        Map map = this.map;
        switch (id) {
            case 0:
                dk backingMap = (dk) map;
                Map delegate = backingMap.d();
                if (delegate != null) {
                    return delegate.entrySet().remove(obj);
                }
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    // When k() is true, removal is refused before any lookup.
                    if (backingMap.k()) {
                        return false;
                    }
                    int hashSeed = backingMap.g();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    Object table = backingMap.a;
                    // getClass() only forces a NullPointerException when a is null.
                    table.getClass();
                    int entryIndex = SetFactory.indexOfEntry(key, value, hashSeed, table, backingMap.m(), backingMap.n(), backingMap.o());
                    if (entryIndex != -1) {
                        backingMap.j(entryIndex, hashSeed);
                        // After j removes the slot, f drops by one and e grows by 32 for each
                        // successful removal.
                        backingMap.f--;
                        backingMap.e += 32;
                        return true;
                    }
                }
                return false;
            case 1:
                dk keyBackingMap = (dk) map;
                Map keyDelegate = keyBackingMap.d();
                if (keyDelegate != null) {
                    return keyDelegate.keySet().remove(obj);
                }
                // A key counts as removed when l returns anything other than dk.j.
                return keyBackingMap.l(obj) != dk.j;
            default:
                return super.remove(obj);
        }
    }

    @Override
    public final int size() {
        int id = this.id;
        Map map = this.map;
        switch (id) {
            case 0:
                return ((dk) map).size();
            case 1:
                return ((dk) map).size();
            default:
                return ((ScanCollection) map).size;
        }
    }
}
