/*
 * Message-page helpers: a LiveData alias, a hidden-conversation record, logging-only analytics,
 * retention tracking calls and a row divider. Every RetentionAssist tracking call ends in
 * AdMetricsTracker.emitLocal, which only writes a debug log line with the event name and props.
 * handlePushEnabled also shows a toast. DividerDecoration draws nothing until dividerDrawable is
 * set.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.core.view.doOnAttach
import androidx.recyclerview.widget.RecyclerView
import com.cynoza.qkyz.foundation.support.showToast

typealias LiveValue<T> = androidx.lifecycle.MutableLiveData<T>

/** A conversation the server hid from the message list. */
data class MessageDeleteConversationResult(val type: String, val targetId: String)

/** Local analytics events (logged only). */
object AdMetricsTracker {
    fun emitLocal(event: String, props: Map<String, String>) {
        Log.d("AdMetrics", "$event $props")
    }
}

/** Message page retention tracking: unread clicks, notice clicks, push permission prompts. */
object RetentionAssist {
    /**
     * Null becomes empty. The trimmed text is then cut to 64 characters, and every character other
     * than a letter, digit, underscore or hyphen becomes an underscore; for example, " a b! "
     * gives "a_b_".
     */
    fun safeProp(value: String?): String = value.orEmpty().trim().take(64).replace(Regex("[^A-Za-z0-9_\\-]"), "_")

    fun buildTrackProps(page: String, element: String, elementId: String): Map<String, String> =
        mapOf("page" to page, "element" to element, "element_id" to elementId)

    fun trackUnreadClick(unread: Int, page: String, type: String, targetId: String) =
        AdMetricsTracker.emitLocal("unread_click", mapOf("unread" to unread.toString(), "page" to page, "type" to type, "target_id" to targetId))

    fun trackUnreadCleared(page: String, source: String) =
        AdMetricsTracker.emitLocal("unread_cleared", mapOf("page" to page, "source" to source))

    fun trackNoticeClick(unread: Int, category: String) =
        AdMetricsTracker.emitLocal("notice_click", mapOf("unread" to unread.toString(), "category" to category))

    fun trackPushPermissionPrompt(page: String) = AdMetricsTracker.emitLocal("push_permission_prompt", mapOf("page" to page))

    /** Notifications are already on: says so. */
    fun handlePushEnabled(context: Context, page: String) {
        AdMetricsTracker.emitLocal("push_enabled", mapOf("page" to page))
        showToast("通知已开启")
    }

    /**
     * doOnAttach runs the log at once if the view is already attached; otherwise it runs once, on
     * the next attach.
     */
    fun trackExposure(view: View, props: Map<String, String>) = view.doOnAttach { AdMetricsTracker.emitLocal("exposure", props) }
}

/** Draws [dividerDrawable] under every row but the last. */
class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    var dividerDrawable: Drawable? = null

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = dividerDrawable ?: return
        // Stops one short of childCount, so the last laid-out child gets no divider; with zero or
        // one child nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            // The height is at least 1, so a drawable with an intrinsic height of -1 still gets a
            // one-pixel band. The bounds span the width inside the horizontal padding.
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(c)
        }
    }
}
