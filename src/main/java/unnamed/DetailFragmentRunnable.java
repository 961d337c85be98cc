/*
 * Runs one of two KBasketballDetailFragment callbacks on the stored fragment: actionId 0 calls
 * setupHeaderCollapse$lambda$17, and any other value calls onResume$lambda$15.
 */
package unnamed;

import com.cynoza.qkyz.screen.event.KBasketballDetailFragment;

public final class DetailFragmentRunnable implements Runnable {
    public final int actionId;
    public final KBasketballDetailFragment fragment;

    public DetailFragmentRunnable(KBasketballDetailFragment kBasketballDetailFragment, int i) {
        this.actionId = i;
        this.fragment = kBasketballDetailFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any nonzero id takes the default branch, not just 1.
        switch (this.actionId) {
            case 0:
                KBasketballDetailFragment.setupHeaderCollapse$lambda$17(this.fragment);
                return;
            default:
                KBasketballDetailFragment.onResume$lambda$15(this.fragment);
                return;
        }
    }
}
