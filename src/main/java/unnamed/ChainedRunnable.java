/*
 * Runs a wrapped task, then a subclass hook, on every call to run.
 */
package unnamed;

public abstract class ChainedRunnable implements Runnable {
    public final NamedRunnable task;

    public ChainedRunnable(NamedRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
        // Not reached when the task throws, since the exception leaves run first.
        onRunCompleted();
    }

    public abstract void onRunCompleted();
}
