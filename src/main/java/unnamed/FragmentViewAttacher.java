/*
 * Waits for one particular fragment's view to be created, then hands that view and the stored
 * container to the page adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

// Adds the fragment's view to the container once it has been created, then unregisters itself.
public final class FragmentViewAttacher extends FragmentViewCallbacks {

    public final FragmentPageAdapter adapter;

    public final androidx.fragment.app.n fragment;

    public final FrameLayout container;

    public FragmentViewAttacher(FragmentPageAdapter fragmentPageAdapter, androidx.fragment.app.n nVar, FrameLayout frameLayout) {
        this.adapter = fragmentPageAdapter;
        this.fragment = nVar;
        this.container = frameLayout;
    }

    @Override
    public final void onFragmentViewCreated(androidx.fragment.app.x xVar, androidx.fragment.app.n nVar, View view, Bundle bundle) {
        // Identity comparison: callbacks for any other fragment do nothing. h0 is called before
        // the view is added to the container.
        if (nVar == this.fragment) {
            xVar.h0(this);
            this.adapter.addViewToContainer(view, this.container);
        }
    }
}
