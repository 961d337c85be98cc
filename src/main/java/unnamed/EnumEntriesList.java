/*
 * Read-only, random-access list over an array of enum constants. contains, indexOf and lastIndexOf
 * do not scan the array. They use the constant's ordinal as an index and check that the exact same
 * constant sits at that slot. Java serialization writes an EnumEntriesProxy through writeReplace,
 * and readObject on this class always throws.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.RandomAccess;

public final class EnumEntriesList extends AbstractListBase implements EnumEntriesMarker, RandomAccess, Serializable {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] enumArr) {
        super(0);
        // Calling getClass rejects a null array at construction.
        enumArr.getClass();
        this.entries = enumArr;
    }

    private final void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        // Reading this class directly from a stream always fails, so only the proxy form can be
        // restored.
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }

    private final Object writeReplace() {
        return new EnumEntriesProxy(this.entries);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        Enum entry = (Enum) obj;
        // This is true only when the slot at the constant's ordinal holds that very constant. A
        // constant of another enum type fails the identity check.
        return ((Enum) ArrayCopyUtils.getOrNull(entry.ordinal(), this.entries)) == entry;
    }

    @Override
    public final Object get(int i) {
        ListIndexChecks companion = AbstractListBase.Companion;
        Enum[] enumArr = this.entries;
        int length = enumArr.length;
        companion.getClass();
        // The index is checked against the array length before the array is read.
        ListIndexChecks.checkElementIndex(i, length);
        return enumArr[i];
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) obj;
        int ordinal = entry.ordinal();
        if (((Enum) ArrayCopyUtils.getOrNull(ordinal, this.entries)) == entry) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) obj;
        int ordinal = entry.ordinal();
        // This gives the same result as indexOf, because the only index ever returned is the
        // constant's ordinal.
        if (((Enum) ArrayCopyUtils.getOrNull(ordinal, this.entries)) == entry) {
            return ordinal;
        }
        return -1;
    }
}
