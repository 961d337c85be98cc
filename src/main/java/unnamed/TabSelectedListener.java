/*
 * Moves a pager to the chosen tab's index: position 0 means container is a ViewPager and any other
 * value means a ViewPager2. Reselect and unselect events do nothing.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public final class TabSelectedListener implements TabSelectionCallback {
    public final int position;
    public final ViewGroup container;

    public TabSelectedListener(ViewGroup container, int position) {
        this.position = position;
        this.container = container;
    }

    @Override
    public final void onTabReselected(com.google.android.material.tabs.c tab) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTabSelected(com.google.android.material.tabs.c tab) {
        // position picks the container class, not a page; the page index passed on is tab.b, and a
        // container of the wrong class throws ClassCastException.
        switch (position) {
            case 0:
                ((ViewPager) container).setCurrentItem(tab.b);
                break;
            default:
                ((ViewPager2) container).d(tab.b, true);
                break;
        }
    }

    @Override
    public final void onTabUnselected(com.google.android.material.tabs.c tab) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
