package unnamed

import android.app.Activity
import android.view.WindowManager

/** Keeps a screen out of screenshots and recordings (FLAG_SECURE) between [start] and [stop]. */
class SecureScreenGuard(
    private val activity: Activity,
    val pageName: String,
    val scene: String,
    private val onBlocked: () -> Unit,
) {
    private var active = false

    fun start() {
        if (active) return
        active = true
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        onBlocked()
    }

    fun stop() {
        if (!active) return
        active = false
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
