/*
 * Single callback class that stands for three popup-filter lambdas of the basketball scene
 * fragment, with kind choosing which one runs. invoke casts its argument to the view type that
 * branch expects and forwards it together with the fragment and the popup window.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynoza.qkyz.screen.event.KBasketballSceneFragment;

public final class FilterClickHandler implements Function1Callback {
    public final int kind;
    public final KBasketballSceneFragment fragment;
    public final PopupWindow popupWindow;

    /**
     * This two-argument form always selects kind 2, the ImageView branch.
     */
    public FilterClickHandler(PopupWindow popupWindow, KBasketballSceneFragment kBasketballSceneFragment) {
        this.kind = 2;
        this.popupWindow = popupWindow;
        this.fragment = kBasketballSceneFragment;
    }

    public FilterClickHandler(KBasketballSceneFragment kBasketballSceneFragment, PopupWindow popupWindow, int i) {
        this.kind = i;
        this.fragment = kBasketballSceneFragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        KBasketballSceneFragment kBasketballSceneFragment = this.fragment;
        PopupWindow popupWindow = this.popupWindow;
        switch (i) {
            case 0:
                return KBasketballSceneFragment.showLiveFilterPopup$lambda$46(kBasketballSceneFragment, popupWindow, (TextView) obj);
            case 1:
                return KBasketballSceneFragment.showLiveFilterPopup$lambda$47(kBasketballSceneFragment, popupWindow, (TextView) obj);
            // Any kind other than 0 or 1 lands here, and the argument must then be an ImageView or
            // the cast throws ClassCastException.
            default:
                return KBasketballSceneFragment.showLiveFilterPopup$lambda$48(popupWindow, kBasketballSceneFragment, (ImageView) obj);
        }
    }
}
