package unnamed

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.os.Build
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicBoolean

/** The install channel that the launcher attributes this start to (the header channel). */
object CFlatTemplate5 {
    @JvmStatic
    val channel: String get() = AppHeaderInterceptor.channel
}

/** Set once the stability crash handler is installed in this process. */
object StabilityCrashHandlerFlags {
    @JvmField
    val installed = AtomicBoolean(false)
}

/** Whether vivo's behaviour report may be sent (after consent). */
object VivoBehaviorReport {
    @JvmField
    val enabled = AtomicBoolean(false)
}

/** The time zone that a day of use is counted in. */
object ZoneProvider {
    @JvmStatic
    fun zone(): ZoneId = ZoneId.of("Asia/Shanghai")
}

/** The running foreground visit: counted once per user and day while it stays active. */
class ForegroundVisitState {
    var active = false
    var userId = 0
    var day = ""
}

/** This process's earlier exits as the system recorded them (API 30+; none before). */
object ProcessExitHistory {
    @JvmStatic
    fun fetch(am: ActivityManager): List<ApplicationExitInfo> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) am.getHistoricalProcessExitReasons(null, 0, 0) else emptyList()
}

/** Keeps the header and the "main" thread's stack of an ANR trace, which is what the report needs. */
object AnrTraceParser {
    @JvmStatic
    fun parse(trace: String): String {
        val lines = trace.lineSequence().toList()
        val main = lines.indexOfFirst { it.startsWith("\"main\"") }
        if (main < 0) return trace.take(8192)
        val end = (main + 1 until lines.size).firstOrNull { lines[it].isBlank() } ?: lines.size
        val header = lines.takeWhile { it.isNotBlank() && !it.startsWith("\"") }
        return (header + "" + lines.subList(main, end)).joinToString("\n")
    }
}
