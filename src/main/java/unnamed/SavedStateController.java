/*
 * Restores and saves registry state through a Bundle under one fixed key, and holds the registry
 * core together with a facade built from it. performRestore must run exactly once, before the
 * lifecycle reaches STARTED. saveState merges any restored state still held by the core with the
 * current output of the providers.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class SavedStateController {
    public final SavedStateRegistryCore owner;
    public final SavedStateRegistryFacade registry;

    public SavedStateController(SavedStateRegistryCore savedStateRegistryCore) {
        this.owner = savedStateRegistryCore;
        this.registry = new SavedStateRegistryFacade(savedStateRegistryCore);
    }

    public final void performRestore(Bundle savedState) {
        SavedStateRegistryCore core = this.owner;
        LifecycleStateOwner lifecycleOwner = core.owner;
        // Attaching here lets restore work even when attach was not done earlier.
        if (!core.attached) {
            core.performAttach();
        }
        // Restoring is only allowed before the owner has reached STARTED.
        if (((LifecycleTracker) lifecycleOwner.getLifecycle()).state.compareTo(LifecycleState.STARTED) < 0) {
            if (!core.isRestored) {
                // A null bundle or a missing key stores null, but the registry is still marked as
                // restored.
                core.restoredState = savedState != null && savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")
                        ? BundleUtils.getBundle(savedState, "androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
                core.isRestored = true;
                return;
            }
            Failures.fail("SavedStateRegistry was already restored.");
            return;
        }
        Failures.failWithValue(((LifecycleTracker) lifecycleOwner.getLifecycle()).state, "performRestore cannot be called when owner is ");
    }

    public final void saveState(Bundle outBundle) {
        SavedStateRegistryCore core = this.owner;
        Bundle state = BundleFactory.bundleOf(Arrays.copyOf(new KeyValuePair[0], 0));
        Bundle restoredState = core.restoredState;
        if (restoredState != null) {
            // Restored state is copied first, so a provider registered under the same key
            // overwrites it.
            state.putAll(restoredState);
        }
        // The lock keeps the provider map from changing while it is iterated.
        synchronized (core.lock) {
            for (Map.Entry entry : (Set<Map.Entry>) core.keyToProviders.entrySet()) {
                String key = (String) entry.getKey();
                Bundle providerState = ((StateProvider) entry.getValue()).saveState();
                state.putBundle(key, providerState);
            }
        }
        // Nothing is written when both the restored state and the provider map are empty.
        if (!state.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", state);
        }
    }
}
