/*
 * A multimap kept in a backing map, with a Supplier2 factory that supplies the value lists. The
 * map views and entry views it builds follow the backing map's type, whether navigable, sorted or
 * plain, so any key ordering is kept. Custom serialization writes the factory and then the backing
 * map, and reading restores them in that same order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;

public final class SupplierListMultimap extends MapBackedMultimap {
    private static final long serialVersionUID = 0;
    /**
     * Transient because writeObject stores it by hand; readObject restores it before the map.
     */
    public transient Supplier2 factory;

    /**
     * Must read in the order writeObject wrote, factory first and then map, and a null for either
     * fails with NullPointerException.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        Object readObject = objectInputStream.readObject();
        Objects.requireNonNull(readObject);
        this.factory = (Supplier2) readObject;
        Object readObject2 = objectInputStream.readObject();
        Objects.requireNonNull(readObject2);
        setMap((Map) readObject2);
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
        objectOutputStream.writeObject(this.factory);
        objectOutputStream.writeObject(this.backingMap);
    }

    @Override // unnamed.MapBackedMultimap
    public final Map createAsMap() {
        Map map = this.backingMap;
        // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap,
        // so the reverse order would never pick the navigable view.
        return map instanceof NavigableMap ? new NavigableMapView(this, (NavigableMap) this.backingMap) : map instanceof SortedMap ? new SortedMapView(this, (SortedMap) this.backingMap) : new MapView(this, this.backingMap);
    }

    @Override // unnamed.MapBackedMultimap
    public final Set createEntries() {
        Map map = this.backingMap;
        return map instanceof NavigableMap ? new NavigableMapSetView(this, (NavigableMap) this.backingMap) : map instanceof SortedMap ? new SortedMapSetView(this, (SortedMap) this.backingMap) : new MapSetView(this, this.backingMap);
    }

    @Override // unnamed.MapBackedMultimap
    public final Collection createValues() {
        // Returns whatever the factory supplies, cast to List, so a factory that yields a non-List
        // fails here with ClassCastException.
        return (List) this.factory.get();
    }

    public SupplierListMultimap(Map map) {
        super(map);
    }
}
