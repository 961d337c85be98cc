/*
 * SimplePool whose acquire and release each run while holding one private lock, so calls from
 * different threads do not interleave on the pool's storage.
 */
package unnamed;

import androidx.core.util.Pools.SimplePool;

public final class SynchronizedPool extends SimplePool {
    public final Object lock;

    public SynchronizedPool(int i) {
        super(i);
        // The lock is a private object rather than this, so outside code that synchronizes on the
        // pool cannot block these calls.
        this.lock = new Object();
    }

    @Override
    public final Object acquire() {
        Object instance;
        synchronized (this.lock) {
            instance = super.acquire();
        }
        return instance;
    }

    @Override
    public final boolean release(Object obj) {
        boolean released;
        synchronized (this.lock) {
            released = super.release(obj);
        }
        return released;
    }
}
