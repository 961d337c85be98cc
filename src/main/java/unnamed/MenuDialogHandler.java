/*
 * Backs a dialog that lists a menu's items and keeps it in step with the menu. A click runs the
 * chosen item through the menu host, dismissal reports all menus closing to the presenter helper,
 * a matching state notice dismisses the dialog, and menu or back keys close both. The callbacks
 * read the three fields without null checks, apart from the dialog in notifyState, so all three
 * must be set before the dialog is shown.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogHandler implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, StateListener {
    public AlertDialogWrapper dialog;
    public MenuHost menu;
    public MenuPresenterHelper menuPresenter;

    @Override
    public final boolean isAccepted(MenuPresenter presenter) {
        return false;
    }

    @Override
    public final void notifyState(MenuPresenter menuPresenter, boolean allMenusAreClosing) {
        BaseDialog baseDialog;
        // Dismisses when every menu is closing or when the notice concerns this handler's own
        // menu; a dialog that is still null is skipped.
        if ((allMenusAreClosing || menuPresenter == this.menu) && (baseDialog = this.dialog) != null) {
            baseDialog.dismiss();
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MenuPresenterHelper menuPresenterHelper = this.menuPresenter;
        MenuHost menuHost = this.menu;
        // The adapter is built once and kept on the helper, so later clicks reuse it; which is the
        // clicked row's index into it.
        if (menuPresenterHelper.adapter == null) {
            menuPresenterHelper.adapter = new MenuListAdapter(menuPresenterHelper);
        }
        menuHost.performItemAction(menuPresenterHelper.adapter.getItem(which), null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.menuPresenter.notifyState(this.menu, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        View decorView;
        MenuHost menuHost = this.menu;
        // 82 and 4 are KeyEvent.KEYCODE_MENU and KEYCODE_BACK; a first key-down (action 0, no
        // repeat) starts tracking, and only a tracked, uncancelled key-up (action 1) closes the
        // menu and the dialog.
        if (keyCode == 82 || keyCode == 4) {
            if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                Window window = this.dialog.getWindow();
                if (window != null && (decorView = window.getDecorView()) != null) {
                    KeyEvent.DispatcherState keyDispatcherState = decorView.getKeyDispatcherState();
                    if (keyDispatcherState != null) {
                        keyDispatcherState.startTracking(event, this);
                        return true;
                    }
                }
            } else if (event.getAction() == 1 && !event.isCanceled()) {
                Window window2 = this.dialog.getWindow();
                if (window2 != null) {
                    View decorView2 = window2.getDecorView();
                    if (decorView2 != null) {
                        KeyEvent.DispatcherState keyDispatcherState2 = decorView2.getKeyDispatcherState();
                        if (keyDispatcherState2 != null && keyDispatcherState2.isTracking(event)) {
                            menuHost.close(true);
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        // Other keys, plus repeated or untracked menu and back events, are offered to the menu as
        // shortcuts.
        return menuHost.performShortcut(keyCode, event, 0);
    }
}
