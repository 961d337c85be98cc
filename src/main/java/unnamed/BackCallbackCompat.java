/*
 * Static helpers that cast an object to OnBackInvokedCallback and register a BackCallbackWrapper
 * on a dispatcher. Both register methods do the same thing.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackCompat {
    public static OnBackInvokedCallback toBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallbackWrapper callback) {
        // 1000000 is the platform's overlay priority, so this callback gets back events ahead of
        // default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static void registerBackCallbackCompat(OnBackInvokedDispatcher dispatcher, BackCallbackWrapper callback) {
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
