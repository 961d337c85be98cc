/*
 * Reacts to accessibility touch-exploration changes for a view whose behavior is one of two
 * Material hide-on-scroll behaviors, chosen by kind. When exploration turns on and the behavior's
 * j equals 1, it calls v or w with the stored view; turning exploration off does nothing.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class HideOnTouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final int kind;
    public final View view;
    public final ViewBehavior behavior;

    public HideOnTouchExplorationListener(ViewBehavior viewBehavior, View view, int kind){
        this.kind = kind;
        this.behavior = viewBehavior;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean isTouchExplorationEnabled) {
        // kind 0 requires a HideBottomViewOnScrollBehavior and any other value a
        // HideViewOnScrollBehavior; a behavior of the wrong type throws ClassCastException at the
        // cast.
        switch(this.kind){
            case 0:{
                HideBottomViewOnScrollBehavior bottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior)this.behavior;
                View view = this.view;
                if(isTouchExplorationEnabled && bottomViewOnScrollBehavior.j == 1){
                    bottomViewOnScrollBehavior.v(view);
                }
                return;
            }
            default: {
                HideViewOnScrollBehavior viewOnScrollBehavior = (HideViewOnScrollBehavior)this.behavior;
                View view = this.view;
                if(isTouchExplorationEnabled && viewOnScrollBehavior.j == 1){
                    viewOnScrollBehavior.w(view);
                }
            }
        }
    }
}
