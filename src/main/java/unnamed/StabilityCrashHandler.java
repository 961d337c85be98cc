/*
 * Records details of an uncaught exception in MMKV storage, then passes the crash on. Each text
 * field is cut to a fixed length: thread name 120, exception class 240, message 1000 (a null
 * message is stored as empty), and stack trace 8000.
 */
package unnamed;

import android.util.Log;

import com.dorvetor.tybase.utils.MMKVUtil;

public final class StabilityCrashHandler implements Thread.UncaughtExceptionHandler
{
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public StabilityCrashHandler(final Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable t) {
        Throwable throwable;
        Object putString;
        try {
            final MMKVUtil instance = MMKVUtil.INSTANCE;
            instance.putLong("stability_java_crash_time_v1", System.currentTimeMillis());
            putString = thread.getName();
            instance.putString("stability_java_crash_thread_v1", StringUtils.truncate(120, (String)putString));
            instance.putString("stability_java_crash_type_v1", StringUtils.truncate(240, t.getClass().getName()));
            putString = t.getMessage();
            if (putString == null) {
                putString = "";
            }
            instance.putString("stability_java_crash_message_v1", StringUtils.truncate(1000, (String)putString));
            putString = instance.putString("stability_java_crash_stack_v1", StringUtils.truncate(8000, ArrayUtils.stackTraceString(t)));
        }
        catch (Throwable t3) {
            putString = new FailureResult(t3);
        }
        // A wrapped failure is taken back out here and only logged.
        throwable = ResultUtils2.exceptionOrNull(putString);
        if (throwable != null) {
            Log.w("AppStabilityMonitor", "persist fatal exception failed", throwable);
        }
        // The crash always goes on to the previous handler. If there is none, the process is
        // killed.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, t);
        }
        else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
