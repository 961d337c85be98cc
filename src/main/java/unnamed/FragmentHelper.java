package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Static fragment utilities: a walk up the parent chain that ends at the default host, and a state
 * check gated on FragmentManager debug logging.
 */
public abstract class FragmentHelper {
    public static final RootFragmentHost defaultHost = RootFragmentHost.DEFAULT;

    /**
     * Climbs getParentFragment until null. For every input, including null, the result is
     * defaultHost.
     */
    public static RootFragmentHost findRootHost(Fragment fragment) {
        while (fragment != null) {
            if (fragment.isAdded()) {
                fragment.getParentFragmentManager().getClass();
            }
            fragment = fragment.getParentFragment();
        }
        return defaultHost;
    }

    public static void logFragmentState(FragmentState state) {
        // Level 3 is Android's DEBUG log level.
        if (FragmentManager.isLoggingEnabled(3)) {
            state.getFragment().getClass();
        }
    }
}
