/*
 * Keeps one shared pool named "io" in an AtomicReference, creating a new pool whenever none exists
 * or the stored one has terminated.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class IoExecutor extends NamedThreadPool {
    public static final AtomicReference instanceRef = new AtomicReference();

    public IoExecutor(int i, String name) {
        super(i, name);
    }

    public static IoExecutor getIoExecutor() {
        AtomicReference reference = instanceRef;
        if (reference.get() == null || ((IoExecutor) reference.get()).isTerminated()) {
            synchronized (IoExecutor.class) {
                // Rechecked inside the lock so that threads seeing a missing or dead pool together
                // create only one replacement.
                if (reference.get() == null || ((IoExecutor) reference.get()).isTerminated()) {
                    reference.set(new IoExecutor(20000, "io"));
                }
            }
        }
        return (IoExecutor) reference.get();
    }
}
