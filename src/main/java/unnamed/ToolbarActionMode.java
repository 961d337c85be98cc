/*
 * Action mode shown in a DecorActionBar's context view. It owns a MenuPresenter whose callback is
 * this object, forwards the title, subtitle and custom view to the presenter's context view, and
 * relays menu events to its ModeCallback. finish and invalidate act only while the presenter's
 * actionMode field points to this instance. finish either calls onDestroyActionMode at once or,
 * when the bar is hidden, leaves the mode and callback on the presenter as deferred. It then
 * clears the callback so later menu events are dropped.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionModeBase implements MenuActionListener
{
    public final Context context;
    public final DecorActionBar presenter;
    public final MenuPresenter menu;
    /**
     * Held weakly, so getCustomView returns null when the view was never set or has been
     * collected.
     */
    public WeakReference customViewRef;
    /**
     * Set to null by finish, and onMenuModeChange and onMenuItemSelected check for that.
     */
    public ModeCallback callback;
    
    public ToolbarActionMode(final DecorActionBar presenter, final Context applicationContext, final ModeCallback callback) {
        this.presenter = presenter;
        this.context = applicationContext;
        this.callback = callback;
        (this.menu = new MenuPresenter(applicationContext)).defaultShowAsAction = 1;
        this.menu.callback = this;
    }
    
    @Override
    public final void finish() {
        final DecorActionBar presenter = this.presenter;
        // A mode that has been replaced or already finished returns here and does nothing.
        if (presenter.actionMode != this) {
            return;
        }
        // When the app or the system has hidden the bar, the destroy call is deferred by storing
        // the mode and callback on the presenter.
        if (!presenter.hiddenByApp && !presenter.hiddenBySystem) {
            this.callback.onDestroyActionMode(this);
        }
        else {
            presenter.deferredMode = this;
            presenter.deferredCallback = this.callback;
        }
        // Cleared so that onMenuModeChange and onMenuItemSelected ignore any later events.
        this.callback = null;
        presenter.animateToMode(false);
        final ActionBarContextView f = presenter.contextView;
        if (f.k == null) {
            f.g();
        }
        presenter.overlayLayout.setHideOnContentScrollEnabled(presenter.hideOnContentScroll);
        // Cleared last; after this, both finish and invalidate return early for this instance.
        presenter.actionMode = null;
    }
    
    @Override
    public final View getCustomView() {
        final WeakReference customViewRef = this.customViewRef;
        if (customViewRef != null) {
            return (View)customViewRef.get();
        }
        return null;
    }
    
    @Override
    public final MenuPresenter getMenu() {
        return this.menu;
    }
    
    @Override
    public final MenuInflater getMenuInflater() {
        return new ModeMenuInflater(this.context);
    }
    
    @Override
    public final CharSequence getSubtitle() {
        return this.presenter.contextView.getSubtitle();
    }
    
    @Override
    public final CharSequence getTitle() {
        return this.presenter.contextView.getTitle();
    }
    
    @Override
    public final boolean isTitleOptional() {
        return this.presenter.contextView.s;
    }
    
    @Override
    public final void invalidate() {
        if (this.presenter.actionMode != this) {
            return;
        }
        final MenuPresenter menu = this.menu;
        // Item updates are held while the callback prepares the menu and released in finally, so
        // they are released even if onPrepareActionMode throws.
        menu.holdItemUpdates();
        try {
            // The actionMode check above means finish has not run, since finish clears both
            // fields, so the callback is still set here.
            this.callback.onPrepareActionMode(this, menu);
        }
        finally {
            menu.releaseItemUpdates();
        }
    }
    
    @Override
    public final void onMenuModeChange(final MenuPresenter menuPresenter) {
        if (this.callback == null) {
            return;
        }
        this.invalidate();
        this.presenter.contextView.i();
    }
    
    @Override
    public final boolean onMenuItemSelected(final MenuPresenter menuPresenter, final MenuItem menuItem) {
        final ModeCallback callback = this.callback;
        // Returns false after finish; otherwise the callback's delegate, cast to
        // ActionModeCallback, decides.
        return callback != null && ((ActionModeCallback)callback.delegate).onActionItemClicked(this, menuItem);
    }
    
    @Override
    public final void setCustomView(final View customView) {
        this.presenter.contextView.setCustomView(customView);
        this.customViewRef = new WeakReference<>(customView);
    }
    
    @Override
    public final void setSubtitle(final int n) {
        // Resolves the string through the presenter's context, not this mode's own context, then
        // uses the CharSequence overload; setTitle does the same.
        this.setSubtitle(this.presenter.context.getResources().getString(n));
    }
    
    @Override
    public final void setSubtitle(final CharSequence subtitle) {
        this.presenter.contextView.setSubtitle(subtitle);
    }
    
    @Override
    public final void setTitle(final int n) {
        this.setTitle(this.presenter.context.getResources().getString(n));
    }
    
    @Override
    public final void setTitle(final CharSequence title) {
        this.presenter.contextView.setTitle(title);
    }
    
    @Override
    public final void setTitleOptional(final boolean b) {
        // Stored on the base class as well as passed to the view, but isTitleOptional reads the
        // view, not this field.
        this.titleOptionalHint = b;
        this.presenter.contextView.setTitleOptional(b);
    }
}
