/*
 * Runnable that carries one argument to one of two static methods of a
 * BackgroundThreadStateHandler, so the call can be posted and run later.
 */
package unnamed;

import androidx.media3.common.util.BackgroundThreadStateHandler;

public final class HandlerRunnable implements Runnable {
    public final int kind;
    public final BackgroundThreadStateHandler handler;
    public final Object argument;

    public HandlerRunnable(BackgroundThreadStateHandler backgroundThreadStateHandler, Object obj, int i) {
        this.kind = i;
        this.handler = backgroundThreadStateHandler;
        this.argument = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        BackgroundThreadStateHandler backgroundThreadStateHandler = this.handler;
        switch (i) {
            case 0:
                BackgroundThreadStateHandler.b(backgroundThreadStateHandler, obj);
                return;
            // Kind 0 picks the first method; every other kind, not only 1, reaches this one.
            default:
                BackgroundThreadStateHandler.c(backgroundThreadStateHandler, obj);
                return;
        }
    }
}
