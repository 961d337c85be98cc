/*
 * Runnable that carries out one of two toolbar actions, chosen by kind, so either one can be
 * posted to run later.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarAction implements Runnable {
    public final int kind;
    public final Toolbar toolbar;

    public ToolbarAction(Toolbar toolbar, int i) {
        this.kind = i;
        this.toolbar = toolbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MenuItemWrapper menuItemWrapper;
        int i = this.kind;
        Toolbar toolbar = this.toolbar;
        switch (i) {
            case 0:
                // Kind 0 collapses the expanded action view only when a presenter exists and has
                // an expanded item; if either is missing, it does nothing.
                ExpandedMenuPresenter presenter = toolbar.M;
                if (presenter == null) {
                    menuItemWrapper = null;
                } else {
                    menuItemWrapper = presenter.expandedItem;
                }
                if (menuItemWrapper != null) {
                    menuItemWrapper.collapseActionView();
                    return;
                }
                return;
            // Every kind other than 0 runs this branch.
            default:
                toolbar.m();
                return;
        }
    }
}
