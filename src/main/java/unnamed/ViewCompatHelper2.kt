/*
 * Looks up a view's window insets controller through ViewCompat and keeps a weakly keyed map of
 * views.
 */
package unnamed

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.util.WeakHashMap

/** The insets controller of a view's window. */
class InsetsControllerHandle(@JvmField val controller: WindowInsetsControllerCompat)

/** Static view helpers (ViewCompat). */
object ViewCompatHelper2 {
    /**
     * Weak keys let a view be collected once nothing else refers to it.
     */
    @JvmField val viewProperties = WeakHashMap<View, Any>()

    /**
     * Null when ViewCompat finds no controller; otherwise the controller is wrapped in a handle.
     */
    @Suppress("DEPRECATION")
    @JvmStatic fun getWindowInsetsController(view: View): InsetsControllerHandle? =
        ViewCompat.getWindowInsetsController(view)?.let(::InsetsControllerHandle)
}
