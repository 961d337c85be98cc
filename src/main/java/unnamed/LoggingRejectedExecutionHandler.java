/*
 * A task rejected by a thread pool is dropped after a warning is logged under the current thread's
 * name. No exception is thrown and the task is not retried.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class LoggingRejectedExecutionHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        Logger.warn(Thread.currentThread().getName(), "Thread pool overflows, and this task has been refused.");
    }
}
