/*
 * When the popup closes, detaches the stored layout listener from the observer of the popup's G
 * view, so that listener gets no more layout callbacks.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.appcompat.widget.d;

public final class PopupDismissListener implements PopupWindow.OnDismissListener
{
    public final d popup;
    public final PopupLayoutListener layoutListener;

    public PopupDismissListener(final d popup, final PopupLayoutListener layoutListener) {
        this.popup = popup;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss() {
        final ViewTreeObserver viewTreeObserver = this.popup.G.getViewTreeObserver();
        // A null observer leaves nothing to detach.
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(this.layoutListener);
        }
    }
}
