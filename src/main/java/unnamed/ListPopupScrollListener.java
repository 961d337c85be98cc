/*
 * Watches the popup's list for scroll-state changes. When a touch scroll begins (state 1) while
 * the window's input method mode is not INPUT_METHOD_NOT_NEEDED (2) and it has content, the
 * pending runnable r is taken off v and run at once.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class ListPopupScrollListener implements AbsListView.OnScrollListener {
    public final androidx.appcompat.widget.h listPopup;

    public ListPopupScrollListener(androidx.appcompat.widget.h listPopup) {
        this.listPopup = listPopup;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        androidx.appcompat.widget.h listPopup = this.listPopup;
        DispatchRunnable2 runnable = listPopup.r;
        PopupWindow window = listPopup.z;
        if (scrollState == 1 && window.getInputMethodMode() != 2 && window.getContentView() != null) {
            // Removing it first means the runnable runs only now and not a second time from the
            // queue.
            listPopup.v.removeCallbacks(runnable);
            runnable.run();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
