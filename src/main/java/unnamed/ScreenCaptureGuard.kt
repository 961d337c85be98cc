/*
 * Turns FLAG_SECURE on and off for an activity's window. On API 34 and up it also registers a
 * screen-capture callback that logs the page, the scene and the current props while the flag is
 * on. enable and disable do nothing when already in the requested state, and start, stop and
 * release simply call them.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.util.Log
import android.view.WindowManager

/** Keeps a screen out of screenshots and recordings (FLAG_SECURE) and logs capture attempts while active. */
class ScreenCaptureGuard(
    private val activity: Activity,
    private val page: String,
    private val scene: String,
    private val props: () -> Map<String, String>,
) {
    private var active = false
    /**
     * Built only on API 34 and up, where ScreenCaptureCallback exists. The casts below sit behind
     * the same version check, so the null is never cast.
     */
    private val callback: Any? = if (Build.VERSION.SDK_INT >= 34) Activity.ScreenCaptureCallback {
        Log.w("ScreenCaptureGuard", "capture on $page/$scene ${props()}")
    } else null

    fun enable() {
        if (active) return
        active = true
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Registered on the main executor, so the log line is written on the main thread.
        if (Build.VERSION.SDK_INT >= 34) activity.registerScreenCaptureCallback(activity.mainExecutor, callback as Activity.ScreenCaptureCallback)
    }

    fun disable() {
        if (!active) return
        active = false
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        if (Build.VERSION.SDK_INT >= 34) activity.unregisterScreenCaptureCallback(callback as Activity.ScreenCaptureCallback)
    }

    fun start() = enable()
    fun stop() = disable()
    fun release() = disable()
}
