/*
 * Relays an action provider's visibility changes to a menu presenter: once a holder has been set,
 * its value's MenuController is marked dirty and told to refresh; until then the change is
 * ignored.
 */
package unnamed;

import android.view.ActionProvider;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public final class MenuItemVisibilityListener implements ActionProvider.VisibilityListener {
    public TaggedHolder visibilityListener;
    public final ActionProvider mInner;

    /**
     * The wrapper argument is not stored; only the provider is kept.
     */
    public MenuItemVisibilityListener(MenuItemWrapperICS wrapper, ActionProvider actionProvider) {
        this.mInner = actionProvider;
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean z) {
        TaggedHolder taggedHolder = this.visibilityListener;
        if (taggedHolder != null) {
            MenuController menuController = ((MenuItemWrapper) taggedHolder.value).presenter;
            menuController.dirty = true;
            menuController.notifyChanged(true);
        }
    }
}
