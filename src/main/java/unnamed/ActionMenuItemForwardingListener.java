/*
 * Lets an ActionMenuItemView forward touches to its popup. b finds the popup held by the presenter
 * behind the view's listener m, and c invokes the view's item through handler k, then checks that
 * popup.
 */
package unnamed;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class ActionMenuItemForwardingListener extends androidx.appcompat.widget.f {
    public final ActionMenuItemView itemView;

    public ActionMenuItemForwardingListener(ActionMenuItemView itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @Override
    public ShowablePopup b() {
        // A missing listener or a missing popup holder yields null.
        MenuItemListener menuItemListener = this.itemView.m;
        if (menuItemListener != null) {
            PopupHolder popupHolder = ((MenuPopupCallback) menuItemListener).presenter.actionButtonPopup;
            if (popupHolder != null) {
                return popupHolder.getPopup();
            }
        }
        return null;
    }

    @Override
    public boolean c() {
        ShowablePopup popup;
        ActionMenuItemView actionMenuItemView = this.itemView;
        ItemTouchHandler itemTouchHandler = actionMenuItemView.k;
        // The checks run in order, so b is reached only after invoking item h through k returned
        // true. A null handler, a failed invocation, a missing popup or a hidden popup each give
        // false.
        return itemTouchHandler != null && itemTouchHandler.invokeItem(actionMenuItemView.h) && (popup = b()) != null && popup.isShowing();
    }
}
