/*
 * Accessibility provider bound to a ViewPager2. Its view lookup still returns whatever the base
 * provider finds for the given source.
 */
package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerAccessibilityProvider extends AccessibilityProvider {

    public final ViewPager2 pager;

    public PagerAccessibilityProvider(ViewPager2 viewPager2) {
        this.pager = viewPager2;
    }

    @Override // unnamed.AccessibilityProvider
    public final View findView(androidx.recyclerview.widget.h source) {
        Object ignored = this.pager.n.b;
        return super.findView(source);
    }
}
