/*
 * View saved state that adds a checked flag to the base state, written as one int after the
 * superclass data.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(5);
    public boolean checked;

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override // unnamed.BaseSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            classLoader = SavedState.class.getClassLoader();
        }
        // Reads in the order writeToParcel wrote: base state first, then the int. A 1 means
        // checked, and any other value means unchecked.
        this.checked = parcel.readInt() == 1;
    }
}
