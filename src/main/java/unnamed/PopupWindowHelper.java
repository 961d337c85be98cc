/*
 * Passes a maximum-available-height query for a popup window straight through to the PopupWindow
 * API, with anchor, vertical offset and flag unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowHelper {
    public static int getMaxAvailableHeight(PopupWindow window, View anchor, int yOffset, boolean status) {
        return window.getMaxAvailableHeight(anchor, yOffset, status);
    }
}
