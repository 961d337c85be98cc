/*
 * Saved-state provider whose constructor fixes one of two modes. Mode 0 holds an activity and
 * saves an empty bundle after a null check on its delegate. Mode 1 registers itself under the
 * restarter key and saves its set's contents as a string list.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class SavedStateRestorer implements SavedStateProvider {
    public final int mode;
    public final Object classes;

    public SavedStateRestorer(AppCompatActivity appCompatActivity) {
        this.mode = 0;
        this.classes = appCompatActivity;
    }

    public SavedStateRestorer(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.mode = 1;
        this.classes = new LinkedHashSet();
        // Because it registers in the constructor, the provider is active as soon as it exists,
        // starting with an empty set that keeps insertion order and drops duplicates.
        savedStateRegistryOwner.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        switch (this.mode) {
            case 0:
                {
                    Bundle bundle = new Bundle();
                    ((AppCompatActivity) this.classes).getDelegate().getClass();
                    return bundle;
                }
            default:
                {
                    Bundle bundle2 = BundleUtils.bundleOf(Arrays.copyOf(new ValuePair[0], 0));
                    List list = CollectionUtils.toList((LinkedHashSet) this.classes);
                    // putStringArrayList needs an ArrayList, so the list is copied only when
                    // toList returned some other List type.
                    bundle2.putStringArrayList("classes_to_restore", list instanceof ArrayList ? (ArrayList) list : new ArrayList(list));
                    return bundle2;
                }
        }
    }
}
