/*
 * Collects notification fields on a mutable NotificationBuilder, then copies them onto a
 * NotificationCompat.Builder in build. Flags, icon and vibration are read from the embedded
 * Notification object rather than from fields of their own. The file also holds helpers that
 * configure NotificationChannel instances (an API 26+ class), the private-message heads-up channel
 * and its description, text clipping, whitespace-tolerant integer parsing and an empty property
 * map.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat

/** A notification under construction; the fields are applied to a NotificationCompat.Builder by [build]. */
class NotificationBuilder(context: Context, channelId: String) {
    /**
     * Keeps its state across build calls. setDefaults and setSound write to it at once, while the
     * other fields are copied only in build.
     */
    private val b = NotificationCompat.Builder(context, channelId)
    /** The notification the builder fills (icon and vibration are set on it directly). */
    @JvmField val notification = Notification()
    @JvmField var contentTitle: CharSequence? = null
    @JvmField var contentText: CharSequence? = null
    @JvmField var priority: Int = NotificationCompat.PRIORITY_DEFAULT
    @JvmField var importance: Int = NotificationCompat.PRIORITY_DEFAULT
    @JvmField var category: String? = null
    @JvmField var visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    @JvmField var contentIntent: PendingIntent? = null
    @JvmField var number: Int = 0
    private var style: NotificationStyle? = null

    fun setStyle(style: NotificationStyle) { this.style = style }
    /**
     * Sets or clears only the given bits of notification.flags; for example,
     * setFlag(FLAG_AUTO_CANCEL, true) makes build turn on auto-cancel.
     */
    fun setFlag(flag: Int, on: Boolean) { notification.flags = if (on) notification.flags or flag else notification.flags and flag.inv() }
    fun setDefaults(defaults: Int) { b.setDefaults(defaults) }
    fun setSound(uri: Uri?) { b.setSound(uri) }

    fun build(): Notification {
        // The priority used is the larger of priority and importance; for example,
        // PRIORITY_DEFAULT (0) with importance 1 gives 1.
        b.setContentTitle(contentTitle).setContentText(contentText).setPriority(maxOf(priority, importance))
            .setCategory(category).setVisibility(visibility).setContentIntent(contentIntent).setNumber(number)
        // Only a style whose bigText is non-null changes the builder, and the style's kind is not
        // read.
        style?.bigText?.let { b.setStyle(NotificationCompat.BigTextStyle().bigText(it)) }
        // Auto-cancel comes from the flag bit, and the small icon from notification.icon, which is
        // 0 unless assigned.
        b.setAutoCancel(notification.flags and Notification.FLAG_AUTO_CANCEL != 0).setSmallIcon(notification.icon)
        // A vibration pattern is applied only when one was set on the notification.
        notification.vibrate?.let { b.setVibrate(it) }
        return b.build()
    }

    companion object {
        private const val MAX_LENGTH = 5 * 1024
        /**
         * Null stays null, and longer text keeps its first 5 * 1024 = 5120 chars; for example, a
         * 6000-char text is cut to 5120.
         */
        @JvmStatic fun textOf(text: CharSequence?): CharSequence? = text?.let { if (it.length > MAX_LENGTH) it.subSequence(0, MAX_LENGTH) else it }
        @JvmStatic fun sanitize(text: CharSequence?): CharSequence? = textOf(text)
    }
}

/** The expanded text of a notification. */
open class NotificationStyle(val kind: Int) {
    @JvmField var bigText: CharSequence? = null
}

class BigTextStyle(kind: Int) : NotificationStyle(kind)

/** Settings shared by the message channels. */
object ChannelConfigurator {
    @JvmStatic fun prepare() = Unit
    @JvmStatic fun enableLights(c: NotificationChannel) = c.enableLights(true)
    @JvmStatic fun enableVibration(c: NotificationChannel) = c.enableVibration(true)
    @JvmStatic fun showBadge(c: NotificationChannel) = c.setShowBadge(true)
    @JvmStatic fun setPublicVisibility(c: NotificationChannel) { c.lockscreenVisibility = Notification.VISIBILITY_PUBLIC }
    /**
     * setAllowBubbles exists only from API 29, so older releases skip it.
     */
    @JvmStatic fun allowBubbles(c: NotificationChannel) { if (android.os.Build.VERSION.SDK_INT >= 29) c.setAllowBubbles(true) }
}

object ChannelSettings {
    @JvmStatic fun setupDefaults() = Unit
    @JvmStatic fun setLightEnabled(c: NotificationChannel) = c.enableLights(true)
    @JvmStatic fun setLockscreenVisibility(c: NotificationChannel) { c.lockscreenVisibility = Notification.VISIBILITY_PUBLIC }
    @JvmStatic fun setShowBadge(c: NotificationChannel) = c.setShowBadge(true)
    /**
     * Passes false, so the channel does not bypass Do Not Disturb.
     */
    @JvmStatic fun setBypassDnd(c: NotificationChannel) = c.setBypassDnd(false)
    /**
     * Enables vibration only and leaves the channel's sound untouched.
     */
    @JvmStatic fun setAudioSettings(c: NotificationChannel) = c.enableVibration(true)
}

object NotificationChannelFactory {
    const val PRIVATE_CHANNEL_ID = "private_message_channel_heads_up_v3"
    /**
     * IMPORTANCE_HIGH lets messages show as heads-up notifications, and once the channel exists
     * the app cannot raise its importance under the same id.
     */
    @JvmStatic fun createPrivateHeadsUpChannel() = NotificationChannel(PRIVATE_CHANNEL_ID, "私信消息", NotificationManager.IMPORTANCE_HIGH)
    @JvmStatic fun applyDescription(c: NotificationChannel) { c.description = "好友私信的新消息提醒" }
}

object IntParser {
    /**
     * Surrounding whitespace is trimmed; blank, non-numeric or out-of-range input gives null
     * instead of throwing.
     */
    @JvmStatic fun parseLong(s: String): Long? = s.trim().toLongOrNull()
    /**
     * The radix comes first: parseInt(16, " ff ") gives 255. An invalid radix throws
     * IllegalArgumentException.
     */
    @JvmStatic fun parseInt(radix: Int, s: String): Int? = s.trim().toIntOrNull(radix)
    @JvmStatic fun parseOrNull(radix: Int, s: String): Int? = parseInt(radix, s)
}

/** No extra properties. */
object EmptyParams {
    /**
     * Each read returns Kotlin's shared empty read-only map.
     */
    val INSTANCE: Map<String, String> get() = emptyMap()
}
