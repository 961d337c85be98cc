package unnamed

import android.app.ActivityManager
import android.content.Context
import org.json.JSONObject

/** Push-receiver helpers: the extras as JSON and whether the app had a task when a push was opened. */
object CoroutineScopeFactory {
    @JvmStatic fun toJson(extras: Map<String, String>?): String = JSONObject(extras.orEmpty()).toString()

    @JvmStatic fun isAppRunning(context: Context, extras: Map<String, String>, vendor: String, source: String, messageId: String): Boolean =
        PushScopeHolder.shouldEmitAppUi() ||
            context.getSystemService(ActivityManager::class.java)?.appTasks?.isNotEmpty() == true
}

object EmptyMap : Map<String, String> by emptyMap()
