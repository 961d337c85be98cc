/*
 * Saved view state that carries one extra Bundle after the superclass state. The parcel
 * constructor reads the superclass part first and then the Bundle, which is the same order that
 * writeToParcel writes them.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleSavedState extends SavedStateBase {
    public static final Parcelable.Creator<BundleSavedState> CREATOR = new ParcelableCreator(6);
    public Bundle bundle;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeBundle(this.bundle);
    }

    public BundleSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // When no loader is given, this class's own loader is used so the Bundle can still be
        // read.
        classLoader = classLoader == null ? BundleSavedState.class.getClassLoader() : classLoader;
        this.bundle = parcel.readBundle(classLoader);
    }

    public BundleSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
