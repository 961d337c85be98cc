/*
 * Wraps a Runnable so it runs as a future task, recording any throwable it raises.
 */
package unnamed;

public final class RunnableFutureTask extends AbstractFutureTask implements Runnable {
    public final Runnable task;

    public RunnableFutureTask(Runnable runnable) {
        // Throws NullPointerException at once for a null runnable.
        runnable.getClass();
        this.task = runnable;
    }

    @Override
    public final String pendingToString() {
        return "task=[" + this.task + "]";
    }

    @Override
    public final void run() {
        try {
            this.task.run();
        } catch (Throwable th) {
            // The failure is recorded on the future and is still rethrown to the caller.
            setException(th);
            throw th;
        }
    }
}
