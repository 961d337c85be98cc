/*
 * Adapts a media3 HandlerWrapper to Executor: each runnable passed to execute is posted to that
 * handler and runs later on its thread, not inside the call.
 */
package unnamed;

import androidx.media3.common.util.HandlerWrapper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int index;
    public final HandlerWrapper handler;

    public HandlerExecutor(HandlerWrapper handlerWrapper, int i) {
        this.index = i;
        this.handler = handlerWrapper;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int i = this.index;
        this.handler.post(runnable);
    }
}
