/*
 * An abstract FragmentStateAdapter tied to an activity's fragment manager and lifecycle;
 * subclasses supply the item count and createFragment.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** androidx.viewpager2's FragmentStateAdapter under its obfuscated name. */
public abstract class FragmentStatePagerBase extends FragmentStateAdapter {
    public FragmentStatePagerBase(FragmentActivity activity) {
        super(activity);
    }
}
