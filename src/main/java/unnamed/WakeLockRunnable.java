/*
 * Runnable that passes a captured lock manager its two flags, status then force, when run. Kind 0
 * calls WakeLockManager.c and any other kind calls WifiLockManager.c. lockManager must be of the
 * type the kind names, or the cast throws ClassCastException.
 */
package unnamed;

import androidx.media3.common.util.WakeLockManager;
import androidx.media3.common.util.WifiLockManager;

public final class WakeLockRunnable
implements Runnable {
    public final int kind;
    public final boolean force;
    public final boolean status;
    public final Object lockManager;

    public WakeLockRunnable(Object lockManager, boolean status, boolean force, int kind) {
        this.kind = kind;
        this.lockManager = lockManager;
        this.status = status;
        this.force = force;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                WifiLockManager.c((WifiLockManager)this.lockManager, this.status, this.force);
                return;
            }
            case 0: 
        }
        WakeLockManager.c((WakeLockManager)this.lockManager, this.status, this.force);
    }
}
