/*
 * Sorted map from long keys to objects, stored in two parallel arrays and searched by binary
 * search. Removal only marks a slot with the shared REMOVED marker and sets the garbage flag.
 * Marked slots are squeezed out lazily by size, indexOfKey, keyAt and valueAt, and by put when the
 * arrays are full. Keys in 0..count-1 stay ascending at all times, so get and put can search even
 * while marked slots remain. Capacity grows through fixed byte buckets and never shrinks.
 */
package unnamed;

import java.util.Arrays;

public final class LongSparseArray implements Cloneable {

    /**
     * Only the first count entries are meaningful, and they are sorted ascending. Slots past count
     * may still hold stale keys.
     */
    public long[] keys;

    public Object[] values;

    /**
     * True when some slot in 0..count-1 may hold the REMOVED marker; while it is set, count still
     * includes those slots.
     */
    public boolean garbage;

    /**
     * Number of used slots, marked ones included, so it matches size() only after compaction.
     */
    public int count;

    public LongSparseArray() {
        // Ten entries need 80 bytes, which rounds up to the 116-byte bucket, giving capacity 14.
        this(10);
    }

    /**
     * Keeps both arrays and their capacity. Nulling the values lets the objects be collected; the
     * stale keys stay but are ignored because count is zero.
     */
    public final void clear() {
        int size = this.count;
        Object[] valuesArr = this.values;
        for (int i = 0; i < size; i++) {
            valuesArr[i] = null;
        }
        this.count = 0;
        this.garbage = false;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields, then both arrays are cloned so the copy can change
        // without touching this one. The stored values themselves are shared.
        Object objClone = super.clone();
        Object keysClone = this.keys.clone();
        Object valuesClone = this.values.clone();
        LongSparseArray copy = (LongSparseArray) objClone;
        copy.keys = (long[]) keysClone;
        copy.values = (Object[]) valuesClone;
        return copy;
    }

    public final Object get(long key) {
        long[] keysArr = this.keys;
        // Searching across marked slots still works because their keys remain in sorted position.
        // A marked hit returns null, the same as a missing key or a stored null, and no compaction
        // happens here.
        int index = ArrayUtils.binarySearch(key, this.count, keysArr);
        if (index >= 0) {
            Object value = this.values[index];
            if (value != Placeholder.REMOVED) {
                return value;
            }
        }
        return null;
    }

    public final int indexOfKey(long key) {
        // Compaction slides live entries left over marked slots in one pass, keeping their order,
        // and nulls the vacated value slots so removed objects are not kept alive. Example: keys
        // 1,3,5 with 3 marked become 1,5, and count drops from 3 to 2.
        if (this.garbage) {
            int size = this.count;
            long[] keysArr = this.keys;
            Object[] valuesArr = this.values;
            int kept = 0;
            for (int i = 0; i < size; i++) {
                Object value = valuesArr[i];
                if (value != Placeholder.REMOVED) {
                    if (i != kept) {
                        keysArr[kept] = keysArr[i];
                        valuesArr[kept] = value;
                        valuesArr[i] = null;
                    }
                    kept++;
                }
            }
            this.garbage = false;
            this.count = kept;
        }
        long[] keysArr = this.keys;
        // Compacting first makes a non-negative result line up with keyAt and valueAt. A miss
        // returns the complement of the insertion point, which is negative.
        return ArrayUtils.binarySearch(key, this.count, keysArr);
    }

    public final long keyAt(int index) {
        // size() compacts first, so the bounds check is against live entries only. An out-of-range
        // index goes to Checks.indexError, and the result is 0 if that call returns.
        if (index < 0 || index >= size()) {
            Checks.indexError(LogUtils.join(index, "Expected index to be within 0..size()-1, but was "));
            return 0L;
        }
        if (this.garbage) {
            int size = this.count;
            long[] keysArr = this.keys;
            Object[] valuesArr = this.values;
            Object removed = Placeholder.REMOVED;
            int kept = 0;
            for (int i = 0; i < size; i++) {
                Object value = valuesArr[i];
                if (value != removed) {
                    if (i != kept) {
                        keysArr[kept] = keysArr[i];
                        valuesArr[kept] = value;
                        valuesArr[i] = null;
                    }
                    kept++;
                }
            }
            this.garbage = false;
            this.count = kept;
        }
        return this.keys[index];
    }

    public final void put(long key, Object value) {
        // A hit overwrites in place, which also revives a key whose slot was marked removed.
        int index = ArrayUtils.binarySearch(key, this.count, this.keys);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // A miss gives the complement of the insertion point. For keys 2,4,8 and key 5 the search
        // returns ~2, so insertAt is 2.
        int insertAt = ~index;
        int oldCount = this.count;
        if (insertAt < oldCount) {
            Object[] valuesArr = this.values;
            // A marked slot at the insertion point can be reused without shifting, because the new
            // key sorts between that slot's neighbours and order is kept.
            if (valuesArr[insertAt] == Placeholder.REMOVED) {
                this.keys[insertAt] = key;
                valuesArr[insertAt] = value;
                return;
            }
        }
        // Compacting only when the arrays are full avoids a pass on every insert and may free
        // enough room to skip growing. The insertion point must then be searched again, because
        // slots have moved.
        if (this.garbage && oldCount >= this.keys.length) {
            long[] keysArr = this.keys;
            Object[] valuesArr = this.values;
            int kept = 0;
            for (int i = 0; i < oldCount; i++) {
                Object current = valuesArr[i];
                if (current != Placeholder.REMOVED) {
                    if (i != kept) {
                        keysArr[kept] = keysArr[i];
                        valuesArr[kept] = current;
                        valuesArr[i] = null;
                    }
                    kept++;
                }
            }
            this.garbage = false;
            this.count = kept;
            insertAt = ~ArrayUtils.binarySearch(key, kept, this.keys);
        }
        int newCount = this.count;
        // Example: with count 14, the 120 bytes needed exceed the 116-byte bucket, so the next
        // bucket is 244 bytes and capacity becomes 30.
        if (newCount >= this.keys.length) {
            // grow to the next (2^n - 12)-byte bucket
            int bytes = (newCount + 1) * 8;
            for (int shift = 4; shift < 32; shift++) {
                int bucket = (1 << shift) - 12;
                if (bytes <= bucket) {
                    bytes = bucket;
                    break;
                }
            }
            int capacity = bytes / 8;
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        // Entries from insertAt to the end move up one slot to open a gap. The values array is
        // shifted over the same range so keys and values stay paired.
        int moved = this.count - insertAt;
        if (moved != 0) {
            long[] keysArr = this.keys;
            int next = insertAt + 1;
            System.arraycopy(keysArr, insertAt, keysArr, next, moved);
            Object[] valuesArr = this.values;
            ArrayCopyUtils.copyRange(next, insertAt, this.count, valuesArr, valuesArr);
        }
        this.keys[insertAt] = key;
        this.values[insertAt] = value;
        this.count++;
    }

    public final void remove(long key) {
        // Marks the slot instead of deleting it, so nothing shifts now. Removing an absent or
        // already-marked key changes nothing and leaves garbage as it was.
        int index = ArrayUtils.binarySearch(key, this.count, this.keys);
        if (index >= 0) {
            Object[] valuesArr = this.values;
            Object current = valuesArr[index];
            Object removed = Placeholder.REMOVED;
            if (current != removed) {
                valuesArr[index] = removed;
                this.garbage = true;
            }
        }
    }

    public final int size() {
        // Compacts in the same way as indexOfKey, so the returned count excludes marked slots.
        if (this.garbage) {
            int size = this.count;
            long[] keysArr = this.keys;
            Object[] valuesArr = this.values;
            int kept = 0;
            for (int i = 0; i < size; i++) {
                Object value = valuesArr[i];
                if (value != Placeholder.REMOVED) {
                    if (i != kept) {
                        keysArr[kept] = keysArr[i];
                        valuesArr[kept] = value;
                        valuesArr[i] = null;
                    }
                    kept++;
                }
            }
            this.garbage = false;
            this.count = kept;
        }
        return this.count;
    }

    public final Object valueAt(int index) {
        // Same contract as keyAt: size() compacts before the bounds check, so the index refers to
        // live entries only.
        if (index < 0 || index >= size()) {
            Checks.indexError(LogUtils.join(index, "Expected index to be within 0..size()-1, but was "));
            return null;
        }
        if (this.garbage) {
            int size = this.count;
            long[] keysArr = this.keys;
            Object[] valuesArr = this.values;
            int kept = 0;
            for (int i = 0; i < size; i++) {
                Object value = valuesArr[i];
                if (value != Placeholder.REMOVED) {
                    if (i != kept) {
                        keysArr[kept] = keysArr[i];
                        valuesArr[kept] = value;
                        valuesArr[i] = null;
                    }
                    kept++;
                }
            }
            this.garbage = false;
            this.count = kept;
        }
        return this.values[index];
    }

    @Override
    public final String toString() {
        // size() has already compacted, so the loop can read count directly. The 28 characters per
        // entry only sets the StringBuilder's starting size.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(this.count * 28);
        sb.append('{');
        int size = this.count;
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keyAt(i));
            sb.append('=');
            Object value = valueAt(i);
            // A map that holds itself prints fixed text here instead of recursing into its own
            // toString.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public LongSparseArray(int initialCapacity) {
        // Zero capacity shares the empty arrays from ArrayUtils instead of allocating; the first
        // put then grows them.
        if (initialCapacity == 0) {
            this.keys = ArrayUtils.EMPTY_LONGS;
            this.values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            // round up to the next (2^n - 12)-byte bucket
            int bytes = initialCapacity * 8;
            // Example: initialCapacity 20 needs 160 bytes, and the first bucket at least that
            // large is 244, so capacity becomes 30 rather than 20.
            for (int shift = 4; shift < 32; shift++) {
                int bucket = (1 << shift) - 12;
                if (bytes <= bucket) {
                    bytes = bucket;
                    break;
                }
            }
            int capacity = bytes / 8;
            this.keys = new long[capacity];
            this.values = new Object[capacity];
        }
    }
}
