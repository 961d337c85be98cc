package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

/**
 * Wraps a task only to record the thread that owns it, through AbstractOwnableSynchronizer.
 * toString shows the task.
 */
public final class OwnableTaskRunner extends AbstractOwnableSynchronizer implements Runnable
{
    private final OwnedTask task;

    public OwnableTaskRunner(final OwnedTask task) {
        this.task = task;
    }

    public static void setOwner(final OwnableTaskRunner runner, final Thread thread) {
        runner.setExclusiveOwnerThread(thread);
    }

    // Does nothing; this object only records the thread that owns the task.
    @Override
    public final void run() {}

    @Override
    public final String toString() {
        return this.task.toString();
    }
}
