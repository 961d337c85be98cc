/*
 * Runs an action bar on top of a Toolbar, through a ToolbarWrapper that holds the toolbar, its
 * title state and its display options. The constructor wires the window callback and a menu-item
 * click listener into the toolbar and applies the initial title. Menu callbacks are only installed
 * the first time ensureMenu() runs. Menu rebuilds are posted to the toolbar as hideRunnable, and
 * that runnable is cleared on destroy. Most ActionBar operations go directly to the toolbar, and
 * several, such as configuration changes and show/hide animation, do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ToolbarActionBar extends BaseActionBar {
    public final ToolbarWrapper toolbarHelper;
    public final Window.Callback windowCallback;
    /**
     * Set once ensureMenu has attached the presenter and menu callbacks, so later calls only fetch
     * the menu.
     */
    public boolean menuCreated;
    public boolean expanded;
    /**
     * Last visibility passed to dispatchMenuVisibilityChanged. Repeated calls with the same value
     * do nothing.
     */
    public boolean menuVisible;
    public final ArrayList menuItems;
    public final ToolbarMenuCallback menuPresenter;
    /**
     * Posted by invalidateOptionsMenu and removed in onDestroy.
     */
    public final DispatchRunnable2 hideRunnable;

    public ToolbarActionBar(Toolbar toolbar, CharSequence charSequence, WindowCallbackWrapper windowCallback2) {
        ReportingHolder menuItemListener = new ReportingHolder(this);

        this.menuItems = new ArrayList();
        this.hideRunnable = new DispatchRunnable2(13, this);
        this.toolbarHelper = new ToolbarWrapper(toolbar, false);
        // getClass() throws NullPointerException for a null callback, so construction fails early
        // rather than leaving a null in the wrapper.
        windowCallback2.getClass();
        this.windowCallback = windowCallback2;
        this.toolbarHelper.windowCallback = windowCallback2;
        toolbar.setOnMenuItemClickListener(menuItemListener);
        // The title is written only when the wrapper has no title set yet. It reaches the Toolbar
        // view only when bit 8 of displayOptions is on.
        boolean titlesEmpty = this.toolbarHelper.titleSet;
        if (!titlesEmpty) {
            this.toolbarHelper.title = charSequence;
            if ((this.toolbarHelper.displayOptions & 8) != 0) {
                toolbar.setTitle(charSequence);
                if (titlesEmpty) {
                    ViewCompatHelper2.setPaneTitle(toolbar.getRootView(), charSequence);
                }
            }
        }
        this.menuPresenter = new ToolbarMenuCallback(this);
    }

    @Override
    public final boolean closeOptionsMenu() {
        ToolbarWrapper toolbarHelper2 = this.toolbarHelper;
        ActionMenuView actionMenuView = toolbarHelper2.toolbar.a;
        if (actionMenuView == null) {
            return false;
        }
        androidx.appcompat.widget.c menuBuilder2 = actionMenuView.t;
        return menuBuilder2 != null && menuBuilder2.l();
    }

    @Override
    public final boolean collapseActionView() {
        ExpandedActionPresenter menu2 = this.toolbarHelper.toolbar.M;
        if (menu2 == null) {
            return false;
        }
        ExpandableMenuItem item = menu2.currentItem;
        if (item == null) {
            return false;
        }
        if (menu2 == null) {
            item = null;
        }
        if (item != null) {
            item.collapseActionView();
        }
        return true;
    }

    @Override
    public final void dispatchMenuVisibilityChanged(boolean z) {
        if (z != this.menuVisible) {
            this.menuVisible = z;
            ArrayList arrayList = this.menuItems;
            if (arrayList.size() > 0) {
                arrayList.get(0).getClass();
                ExceptionThrower.throwClassCast();
            }
        }
    }

    @Override
    public final int getDisplayOptions() {
        return this.toolbarHelper.displayOptions;
    }

    @Override
    public final Context getThemedContext() {
        Context context = this.toolbarHelper.toolbar.getContext();
        return context;
    }

    @Override
    public final void hide() {
        this.toolbarHelper.toolbar.setVisibility(8);
    }

    @Override
    public final boolean invalidateOptionsMenu() {
        View view = this.toolbarHelper.toolbar;
        DispatchRunnable2 dispatchRunnable2 = this.hideRunnable;
        view.removeCallbacks(dispatchRunnable2);
        View view2 = this.toolbarHelper.toolbar;
        WeakHashMap map = ViewCompatHelper2.viewPropertyMap;
        view2.postOnAnimation(dispatchRunnable2);
        return true;
    }

    @Override
    public final void onConfigurationChanged() {
    }

    @Override
    public final void onDestroy() {
        this.toolbarHelper.toolbar.removeCallbacks(this.hideRunnable);
    }

    @Override
    public final boolean onKeyShortcut(int i, KeyEvent keyEvent) {
        Menu ensureMenu = ensureMenu();
        if (ensureMenu == null) {
            return false;
        }
        ensureMenu.setQwertyMode(KeyCharacterMap.load(keyEvent.getDeviceId()).getKeyboardType() != 1);
        return ensureMenu.performShortcut(i, keyEvent, 0);
    }

    @Override
    public final boolean onMenuKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == 1) {
            openOptionsMenu();
        }
        return true;
    }

    @Override
    public final boolean openOptionsMenu() {
        return this.toolbarHelper.toolbar.u();
    }

    @Override
    public final void setDefaultDisplayHomeAsUpEnabled(boolean z) {
    }

    @Override
    public final void setShowHideAnimationEnabled(boolean z) {
    }

    @Override
    public final void setWindowTitle(CharSequence charSequence) {
        boolean titlesEmpty = this.toolbarHelper.titleSet;
        if (!titlesEmpty) {
            Toolbar toolbar = this.toolbarHelper.toolbar;
            this.toolbarHelper.title = charSequence;
            if ((this.toolbarHelper.displayOptions & 8) != 0) {
                toolbar.setTitle(charSequence);
                if (titlesEmpty) {
                    ViewCompatHelper2.setPaneTitle(toolbar.getRootView(), charSequence);
                }
            }
        }
    }

    /**
     * Installs the menu callbacks once, on the toolbar and on its ActionMenuView if it already
     * exists, then returns the toolbar's current menu. After the first call it only returns the
     * menu.
     */
    public final Menu ensureMenu() {
        boolean z = this.menuCreated;
        if (!z) {
            ToolbarMenuPresenterCallback menuData = new ToolbarMenuPresenterCallback(this);
            AdapterHolder menuListeners = new AdapterHolder(this);
            Toolbar toolbar = this.toolbarHelper.toolbar;
            toolbar.N = menuData;
            toolbar.O = menuListeners;
            ActionMenuView actionMenuView = toolbar.a;
            if (actionMenuView != null) {
                actionMenuView.u = menuData;
                actionMenuView.v = menuListeners;
            }
            this.menuCreated = true;
        }
        Menu menu = this.toolbarHelper.toolbar.getMenu();
        return menu;
    }
}
