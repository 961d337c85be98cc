/*
 * Small shared helpers. LogUtils joins strings in the argument order its callers pass, logs at
 * warning level, forwards UserCache checks and queues tracking events. NetUtils offers several
 * names for the same three-part join. NotificationHelper wraps NotificationManagerCompat for a
 * single context. Tracking goes through TrackReporter.enqueueEvent with maps whose values are all
 * strings.
 */
package unnamed

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.dorvetor.tybase.cache.UserCache

/** String/URL outlines and small logging/tracking helpers that the app calls under this name. */
object LogUtils {
    /** prefix + value (the outline puts the value first). */
    @JvmStatic fun concat(value: Any?, prefix: String): String = prefix + value
    @JvmStatic fun concat(a: String, b: String, c: String): String = a + b + c
    @JvmStatic fun concat(a: String, b: String, c: String, d: String, e: String): String = a + b + c + d + e
    /**
     * Plain concatenation that adds or removes no separator, so "h", "/v1" and "/user" give
     * "h/v1/user".
     */
    @JvmStatic fun buildUrl(host: String, base: String, path: String): String = host + base + path
    /**
     * The result reverses the argument order: join(3, "row") gives "row3".
     */
    @JvmStatic fun join(index: Int, prefix: String): String = prefix + index
    @JvmStatic fun buildKey(hash: Int, prefix: String): String = prefix + hash
    @JvmStatic fun prefixed(id: Long, prefix: String): String = prefix + id
    /**
     * A null b or d appends the text "null", because that is what StringBuilder does with a null
     * String.
     */
    @JvmStatic fun joinPrefixed(a: String, b: String?, c: String, d: String?, e: String): StringBuilder = StringBuilder(a).append(b).append(c).append(d).append(e)
    /**
     * A null value is logged as the text "null" after the message.
     */
    @JvmStatic fun log(message: String, value: Any?, tag: String) { Log.w(tag, message + value) }
    /**
     * Passes the throwable to Log.w, so its stack trace is logged too.
     */
    @JvmStatic fun logException(e: Throwable, builder: StringBuilder) { Log.w("LogUtils", builder.toString(), e) }
    @JvmStatic fun isLoggedOut(users: UserCache.Companion): Boolean = users.isNotLoggedIn()
    @JvmStatic fun isUserMissing(users: UserCache.Companion): Boolean = users.isNull()

    /** Reports a page opened from a push or deep link. */
    @JvmStatic fun trackAppOpen(intent: Intent?, page: String) {
        // The "source" intent extra wins; the data URI's "source" query parameter is used only
        // when the extra is missing or blank. With neither, the event carries an empty source.
        val source = intent?.getStringExtra("source").orEmpty().ifBlank { intent?.data?.getQueryParameter("source").orEmpty() }
        TrackReporter.enqueueEvent("app_open_page", mapOf("page" to page, "source" to source))
    }

    @JvmStatic fun trackUnreadClear(page: String, type: String, targetId: String) =
        TrackReporter.enqueueEvent("unread_clear", mapOf("page" to page, "type" to type, "target_id" to targetId))
}

/** URL joins under the names the request code uses. */
object NetUtils {
    /**
     * Every join in NetUtils is the same concatenation as LogUtils.buildUrl.
     */
    @JvmStatic fun concat(host: String, base: String, path: String): String = host + base + path
    @JvmStatic fun join(host: String, base: String, path: String): String = host + base + path
    @JvmStatic fun buildUrl(host: String, base: String, path: String): String = host + base + path
    @JvmStatic fun joinPath(host: String, base: String, path: String): String = host + base + path
    @JvmStatic fun joinPaths(host: String, base: String, path: String): String = host + base + path
    @JvmStatic fun joinUrl(host: String, base: String, path: String): String = host + base + path
    @JvmStatic fun urlJoin(host: String, base: String, path: String): String = host + base + path
    @JvmStatic fun isGuest(users: UserCache.Companion): Boolean = users.isGuest()
    /**
     * Appends the throwable's toString to the caller's builder, so that builder is changed, and no
     * stack trace is logged.
     */
    @JvmStatic fun logWithPrefix(e: Throwable, builder: StringBuilder) { Log.w("NetUtils", builder.append(e).toString()) }
}

/** Notification access for a context. */
class NotificationHelper(context: Context) {
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
    /**
     * The same instance as notificationManager, exposed to Java as a field.
     */
    @JvmField val manager: NotificationManagerCompat = notificationManager

    /**
     * A later notify with the same id replaces the notification already shown under that id.
     */
    @android.annotation.SuppressLint("MissingPermission")
    fun notify(id: Int, notification: Notification) = notificationManager.notify(id, notification)

    /**
     * The event records whether notifications are enabled at that moment, as "true" or "false",
     * and is queued in either case.
     */
    companion object {
        /** A match reminder was set while notifications are on. */
        @JvmStatic fun onReminderScheduled(context: Context, source: String) =
            TrackReporter.enqueueEvent("reminder_scheduled", mapOf("source" to source, "notifications" to NotificationManagerCompat.from(context).areNotificationsEnabled().toString()))
    }
}
