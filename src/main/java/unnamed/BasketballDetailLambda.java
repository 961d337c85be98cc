/*
 * Turns an integer index into one of three fixed calls on a basketball detail fragment, so a
 * single callback type can stand in for several no-argument actions. The index is set once in the
 * constructor, and each invoke() runs the matching static method with the stored fragment,
 * returning whatever it returns.
 */
package unnamed;

import com.cynoza.qkyz.screen.event.KBasketballDetailFragment;

public final class BasketballDetailLambda implements ActionCallback {
    public final int index;
    public final KBasketballDetailFragment fragment;

    public BasketballDetailLambda(KBasketballDetailFragment fragment, int i) {
        this.index = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int i = index;
        KBasketballDetailFragment fragment = this.fragment;
        // Indices 0 and 1 pick their own methods. Any other value, including negatives and
        // anything above 2, goes to the default branch.
        switch (i) {
            case 0:
                return KBasketballDetailFragment.onViewCreated$lambda$3(fragment);
            case 1:
                return KBasketballDetailFragment.statsRenderer_delegate$lambda$1(fragment);
            default:
                return KBasketballDetailFragment.lineupRenderer_delegate$lambda$2(fragment);
        }
    }
}
