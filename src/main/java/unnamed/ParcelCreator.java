/*
 * Implements one Parcelable.Creator for three saved-state types, chosen by kind: 0 is
 * LongSavedState, 1 is DateRangeState, and any other value is CalendarSelectionState.
 * createFromParcel reads fields in a fixed order that must match the order the writer used.
 * newArray returns an array of the matching element type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int i) {
        this.kind = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int i = this.kind;
        switch (i) {
            case 0:
                LongSavedState state = new LongSavedState();
                Object readValue = parcel.readValue(Long.class.getClassLoader());
                // A null from readValue leaves value null instead of failing the cast.
                state.value = readValue == null ? null : (Long) readValue;
                return state;
            case 1:
                DateRangeState range = new DateRangeState();
                range.start = parcel.readInt();
                range.end = parcel.readInt();
                // Booleans travel as ints, where 1 means true and any other value false.
                range.inclusive = parcel.readInt() == 1;
                // A length prefix precedes the array. Only a positive length allocates and reads,
                // so 0 or a negative value leaves days unset. For example, a prefix of 3 allocates
                // an int[3] that readIntArray then fills.
                int readInt = parcel.readInt();
                if (readInt > 0) {
                    range.days = new int[readInt];
                    parcel.readIntArray(range.days);
                }
                return range;
            default:
                CalendarSelectionState selection = new CalendarSelectionState();
                selection.month = parcel.readInt();
                selection.year = parcel.readInt();
                int readInt2 = parcel.readInt();
                // count keeps the raw prefix even when it is 0 or negative and no dates array is
                // read.
                selection.count = readInt2;
                if (readInt2 > 0) {
                    selection.dates = new int[readInt2];
                    parcel.readIntArray(selection.dates);
                }
                int readInt3 = parcel.readInt();
                selection.rangeCount = readInt3;
                if (readInt3 > 0) {
                    selection.ranges = new int[readInt3];
                    parcel.readIntArray(selection.ranges);
                }
                selection.enabled = parcel.readInt() == 1;
                selection.selected = parcel.readInt() == 1;
                selection.today = parcel.readInt() == 1;
                // The list elements are read with the DateRangeState class loader.
                selection.items = parcel.readArrayList(DateRangeState.class.getClassLoader());
                return selection;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return new LongSavedState[i];
            case 1:
                return new DateRangeState[i];
            default:
                return new CalendarSelectionState[i];
        }
    }
}
