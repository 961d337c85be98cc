/*
 * Page-change callback whose id selects one of two behaviours for the given ViewPager2. Id 0
 * tracks the selected position and calls g() once scrolling goes idle; any other id clears focus
 * on selection and passes scroll-state changes to the base class.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerCallback extends PageChangeCallback {
    public final int id;
    public final ViewPager2 pager;

    public ViewPagerCallback(ViewPager2 viewPager2, int i) {
        this.id = i;
        this.pager = viewPager2;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (this.id) {
            case 0:
                if (state == 0) {
                    this.pager.g();
                    break;
                }
                break;
            default:
                super.onPageScrollStateChanged(state);
                break;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (this.id) {
            case 0:
                ViewPager2 viewPager2 = this.pager;
                // Only a real change of position stores d and calls Q() on t, so reselecting the
                // current page does nothing.
                if (viewPager2.d != position) {
                    viewPager2.d = position;
                    viewPager2.t.Q();
                }
                break;
            default:
                this.pager.clearFocus();
                // If focus is still inside the pager after clearFocus, j is asked to take focus
                // with argument 2.
                if (this.pager.hasFocus()) {
                    this.pager.j.requestFocus(2);
                    break;
                }
                break;
        }
    }
}
