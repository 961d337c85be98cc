/*
 * Wraps a Callable as a runnable future by delegating execution to a GetAsThrowable runner that is
 * bound to this future. The task field is volatile because run, afterDone and pendingToString can
 * read it from different threads. Once it has been cleared, later calls treat the work as
 * finished.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

public final class CallableFutureTask extends AbstractFutureBase implements RunnableFuture {
    public volatile GetAsThrowable task;

    public CallableFutureTask(Callable callable) {
        this.task = new GetAsThrowable(this, callable);
    }

    @Override
    public final void run() {
        InterruptibleRunner runner = this.task;
        if (runner != null) {
            runner.run();
        }
        // The field is cleared after one run, so a second run call does nothing and
        // pendingToString falls back to the base description.
        this.task = null;
    }

    @Override
    public final String pendingToString() {
        GetAsThrowable runner = this.task;
        if (runner != null) {
            return "task=[" + runner + "]";
        }
        return super.pendingToString();
    }

    @Override
    public final void afterDone() {
        super.afterDone();
        // The runner is interrupted only when the future ended by an interrupting cancel, and only
        // if it has not already been cleared by run.
        if (wasInterrupted()) {
            InterruptibleRunner runner = this.task;
            if (runner != null) {
                runner.interrupt();
            }
        }
        // The field is dropped on every completion path so the future stops holding the runner and
        // its callable.
        this.task = null;
    }
}
