/*
 * Performs a cancellation once and lets other threads wait for it to finish. The first cancel call
 * sets both flags and snapshots the task and signal under the lock. It then runs them outside the
 * lock, so their callbacks can take other locks. Finally it clears running and wakes any waiters.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancellationTracker {
    public boolean cancelled;
    public boolean running;
    public Object cancelTask;
    public Object cancellationSignal;

    public void cancel() {
        NativeCallTask task;
        CancellationSignal signal;
        synchronized (this) {
            // A repeated call returns at once, so each target is cancelled at most once.
            if (cancelled) {
                return;
            }
            cancelled = true;
            // running stays true while the task and signal execute, so a thread waiting on this
            // object can tell that cancellation is still in progress.
            this.running = true;
            task = (NativeCallTask) this.cancelTask;
            signal = (CancellationSignal) this.cancellationSignal;
        }
        try {
            if (task != null) {
                Runnable entry = (Runnable) task.entry;
                GraphNode result = (GraphNode) task.result;
                Runnable callback = (Runnable) task.callback;
                // Without an entry runnable, the result node is cancelled first and then the
                // callback runs. With one, that runnable alone handles cancellation.
                if (entry == null) {
                    result.cancel();
                    callback.run();
                } else {
                    entry.run();
                }
            }
            if (signal != null) {
                signal.cancel();
            }
        } finally {
            // wake up threads waiting for the cancellation to finish
            synchronized (this) {
                this.running = false;
                notifyAll();
            }
        }
    }
}
