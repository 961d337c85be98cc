/*
 * Small support types for retention tracking: role interfaces, clamp helpers, a blocking GET
 * fetcher and a pair of attach-state listeners that report an exposure once a view is visible
 * enough. AttachListener is the entry point. On attach it removes itself and asks
 * RetentionTracker.invokeWhenVisible to run the action. If that does not happen, it hooks a
 * PreDrawWaiter to the view tree and a DetachListener that unhooks the waiter when the view leaves
 * the window. The action is a ZeroArgFunction such as PwdViewInit, which enqueues a
 * retention_exposure event with its payload.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.core.app.NotificationManagerCompat
import java.net.HttpURLConnection
import java.net.URL

// The roles RetentionTracker's merged instance side plays.
abstract class Model
class CreationArgs
interface ClassRef { fun getJavaClass(): Class<*> }
interface ModelFactory {
    fun create(cls: Class<*>): Model
    fun create(classRef: ClassRef, args: CreationArgs): Model
    fun create(cls: Class<*>, args: CreationArgs): Model
}
interface TimedCondition { fun isSatisfied(time: Long): Boolean }
interface ConditionGroup { fun allSatisfied(list: ArrayList<*>, time: Long): Boolean }
interface ObjectFactory { fun construct(): Any }
interface Identifiable { fun getId(): Int }
interface LabelProvider { fun getName(): String? }
interface FeatureFlag { fun isEnabled(): Boolean }

object AnimatorCallbacks {
    /**
     * Always throws, so any factory path routed here fails with the class name in the message, and
     * no Model is ever returned.
     */
    @JvmStatic fun createUnsupported(cls: Class<*>): Model = throw UnsupportedOperationException("cannot create ${cls.name}")
}

object MathUtils {
    /**
     * coerceIn throws IllegalArgumentException when min is greater than max; for example,
     * coerceIn(1.5f, 0f, 1f) gives 1f.
     */
    @JvmStatic fun coerceIn(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
    @JvmStatic fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}

object EmptyPayload {
    @JvmField val INSTANCE: Map<String, String> = emptyMap()
}

class QueryParam(@JvmField val name: String, @JvmField val value: String)

/** A plain GET of [url]; the body as text. */
object UrlFetcher {
    /**
     * Both timeouts are 15 seconds. An error status of 400 or above makes inputStream throw an
     * IOException, which propagates after finally has disconnected. The body is read as UTF-8.
     */
    @JvmStatic fun fetch(context: Context, url: URL): String {
        val c = url.openConnection() as HttpURLConnection
        return try {
            c.connectTimeout = 15_000; c.readTimeout = 15_000
            c.inputStream.bufferedReader().use { it.readText() }
        } finally { c.disconnect() }
    }
}

class NotificationAccess(context: Context) {
    @JvmField val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)
}

interface ZeroArgFunction : ActionCallback

/** Reports a retention element as seen (trackOnVisible). */
class PwdViewInit(private val kind: Int, private val payload: Map<String, String>) : ZeroArgFunction {
    override fun invoke(): Any {
        TrackReporter.enqueueEventWithDefaults("retention_exposure", payload)
        return Unit
    }
}

/** Waits for the view to be attached, then for it to be visible enough, to run [action]. */
class AttachListener(private val minRatio: Float, private val action: ZeroArgFunction) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removing itself first makes this listener one-shot, so a later re-attach does not start
        // a second wait.
        v.removeOnAttachStateChangeListener(this)
        // A false result means the action has not run yet, so a pre-draw waiter rechecks before
        // the view is drawn.
        if (!RetentionTracker.invokeWhenVisible(v, minRatio, action)) {
            val waiter = PreDrawWaiter(v, minRatio, action)
            v.viewTreeObserver.addOnPreDrawListener(waiter)
            // Without this, the waiter would stay registered on the view tree observer after the
            // view leaves the window.
            v.addOnAttachStateChangeListener(DetachListener(5, waiter))
        }
    }
    override fun onViewDetachedFromWindow(v: View) = Unit
}

/** Drops a pending pre-draw wait when the view leaves the window. */
class DetachListener(private val kind: Int, private val waiter: PreDrawWaiter) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit
    override fun onViewDetachedFromWindow(v: View) {
        // Removes both the waiter and itself, so a detach ends the wait for good; a later attach
        // restarts nothing.
        v.viewTreeObserver.removeOnPreDrawListener(waiter)
        v.removeOnAttachStateChangeListener(this)
    }
}
