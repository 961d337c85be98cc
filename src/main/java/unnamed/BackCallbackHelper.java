/*
 * Bridges an activity's OnBackInvokedDispatcher. The dispatcher comes from getBackDispatcher,
 * attachBackCallback wraps a callback and registers it, and detachBackCallback unregisters the
 * handle that attach returned.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackCallbackHelper {
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * The dispatcher arrives as Object and is cast. Callers must keep the returned wrapper,
     * because detach needs that instance and not the original callback.
     */
    public static OnBackInvokedCallback attachBackCallback(Object object, androidx.appcompat.app.b callback) {
        // A null callback fails here, before anything is registered.
        Objects.requireNonNull(callback);
        BackCallbackWrapper backCallback = new BackCallbackWrapper(0, callback);
        BackCallbackCompat.registerBackCallback((OnBackInvokedDispatcher) object, backCallback);
        return backCallback;
    }

    public static void detachBackCallback(Object object, Object callback) {
        OnBackInvokedCallback backCallback = BackCallbackCompat.toBackCallback(callback);
        ((OnBackInvokedDispatcher) object).unregisterOnBackInvokedCallback(backCallback);
    }

}
