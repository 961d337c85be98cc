/*
 * Callbacks for a menu model's mode changes and its item selections.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuActionListener {
    void onMenuModeChange(MenuModel menuModel);

    boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem);
}
