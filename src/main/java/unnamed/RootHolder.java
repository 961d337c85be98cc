package unnamed;

import android.view.View;

/**
 * Single accessor for the root View of whatever implements it.
 */
public interface RootHolder {
    View getRoot();
}
