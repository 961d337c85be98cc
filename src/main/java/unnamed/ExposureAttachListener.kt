/*
 * Decides whether a view shows at least a given fraction of its area on screen and, if so, runs a
 * callback. exposeIfVisible does the check, and the two top-level forwarders and the View
 * extension just call it. ExposureAttachListener checks once on the first attach. If that check
 * fails, it installs an ExposurePreDrawListener that rechecks before each draw and removes itself
 * after the first success. It also adds a one-shot detach listener that drops the pre-draw
 * listener if the view leaves the window first.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Calls [onVisible] and returns true when at least [ratio] of the view's area is on screen. */
fun exposeIfVisible(view: View, ratio: Float, onVisible: () -> Unit): Boolean {
    // A detached, hidden or zero-sized view cannot count as exposed. The size check also keeps the
    // area threshold below from being zero.
    if (!view.isAttachedToWindow || !view.isShown || view.width <= 0 || view.height <= 0) return false
    val rect = Rect()
    // A false result means no part of the view is on screen; otherwise rect holds its clipped
    // on-screen bounds.
    if (!view.getGlobalVisibleRect(rect)) return false
    // Long arithmetic keeps the area product from overflowing Int. For example, ratio 0.5 on a
    // 100x200 view needs 10000 visible pixels, so a visible 100x90 rect (9000) fails.
    val shown = rect.width().toLong() * rect.height()
    if (shown < ratio * view.width.toLong() * view.height) return false
    onVisible()
    return true
}

fun dispatchExposureIfVisible(view: View, ratio: Float, onVisible: () -> Unit): Boolean = exposeIfVisible(view, ratio, onVisible)

fun View.trackExposureIfVisible(ratio: Float, onVisible: () -> Unit): Boolean = exposeIfVisible(this, ratio, onVisible)

/** Checks before each draw until the view is exposed once, then removes itself. */
class ExposurePreDrawListener(
    private val view: View,
    private val ratio: Float,
    private val onVisible: () -> Unit,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, hence the isAlive guard.
        if (exposeIfVisible(view, ratio, onVisible) && view.viewTreeObserver.isAlive) {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets the current draw proceed whether or not exposure fired.
        return true
    }
}

/** Reports exposure once, on the first attach where the view becomes visible enough. */
class ExposureAttachListener(
    private val ratio: Float,
    private val onVisible: () -> Unit,
) : View.OnAttachStateChangeListener {
    private var preDraw: ExposurePreDrawListener? = null

    override fun onViewAttachedToWindow(v: View) {
        // Removed before anything else so that later attaches never check again: exposure is
        // attempted only from the first attach.
        v.removeOnAttachStateChangeListener(this)
        // If the view is already visible enough on attach, the callback has run and no pre-draw
        // listener is needed.
        if (exposeIfVisible(v, ratio, onVisible)) return
        val listener = ExposurePreDrawListener(v, ratio, onVisible)
        preDraw = listener
        v.viewTreeObserver.addOnPreDrawListener(listener)
        // If the view detaches before it is exposed, this one-shot listener drops the pre-draw
        // listener and nothing is registered for any later attach.
        v.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.viewTreeObserver.removeOnPreDrawListener(listener)
            }
        })
    }

    /**
     * Nothing is registered before the first attach, so a detach needs no work here.
     */
    override fun onViewDetachedFromWindow(v: View) = Unit
}
