package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Finds a descendant of the root by id for the binding classes (ViewBindings.findChildViewById).
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findChildViewById(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
