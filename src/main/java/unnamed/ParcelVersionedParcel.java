/*
 * Reads and writes fields in an Android Parcel as records made of an int size, an int field id and
 * the body, where the size counts from the record's first byte. On the write side,
 * writeFieldHeader fills in the previous record's size when the next record starts. On the read
 * side, seekToField walks the records between start and end. copy opens a nested view over the
 * same parcel that shares the three caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelVersionedParcel extends VersionedParcelBase {
    public final String prefix;
    public final SparseIntArray positions = new SparseIntArray();
    public final int start;
    public final int end;
    public final Parcel parcel;
    /**
     * -1 means no record is open yet, so the first header has nothing to fill in.
     */
    public int currentField = -1;
    public int readFieldId = -1;
    public int position;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ParcelMap((Object)null), new ParcelMap((Object)null), new ParcelMap((Object)null));
    }

    public ParcelVersionedParcel(Parcel parcel, int start, int end, String prefix, ParcelMap readCache, ParcelMap writeCache, ParcelMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.prefix = prefix;
    }

    @Override
    public final ParcelVersionedParcel copy() {
        Parcel parcel = this.parcel;
        int i = parcel.dataPosition();
        int j = this.position;
        int k = j;
        // position is the end of the record last sought. If nothing has been read yet, the child
        // reaches to this view's end. Otherwise it covers only that record's body.
        if (j == this.start) {
            k = this.end;
        }
        String str = StringConcat.appendIndent(new StringBuilder(), this.prefix, "  ");
        ParcelMap parcelMap1 = this.readCache;
        ParcelMap parcelMap2 = this.writeCache;
        ParcelMap parcelMap3 = this.parcelizerCache;
        return new ParcelVersionedParcel(parcel, i, k, str, parcelMap1, parcelMap2, parcelMap3);
    }

    @Override
    public final boolean seekToField(int fieldId) {
        while (true) {
            int i = this.position;
            int j = this.readFieldId;
            if (i >= this.end) {
                return j == fieldId;
            }
            if (j == fieldId)
                break;
            // Ids are compared as decimal strings, so 3 sorts after 12. Once the current id sorts
            // after the target, the target counts as absent.
            if (String.valueOf(j).compareTo(String.valueOf(fieldId)) > 0)
                return false;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(this.position);
            int k = parcel.readInt();
            this.readFieldId = parcel.readInt();
            // k is the whole record length, so position lands on the next record's size int.
            this.position += k;
        }
        return true;
    }

    @Override
    public final void writeFieldHeader(int fieldId) {
        int i = this.currentField;
        SparseIntArray sparseIntArray = this.positions;
        Parcel parcel = this.parcel;
        if (i >= 0) {
            int j = sparseIntArray.get(i);
            int k = parcel.dataPosition();
            parcel.setDataPosition(j);
            // Example: a record opened at offset 100, with the parcel now at 120, gets size 20
            // written at 100, and writing then resumes at 120.
            parcel.writeInt(k - j);
            parcel.setDataPosition(k);
        }
        this.currentField = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }
}
