package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The view lookups that the binding classes call: each finds a descendant of the root by id
 * (ViewBindings.findChildViewById), or null when the layout has none.
 */
public class CharLogger {
    protected CharLogger() {
    }

    /** A character a sanitized key had to replace; nothing is kept. */
    public static void record(char c) {
    }

    public static <T extends View> T findChildViewById(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findRequiredView(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findOptionalView(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findViewById(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
