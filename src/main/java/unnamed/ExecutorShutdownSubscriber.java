/*
 * Forwards onNext or onError to the delegate and then shuts down the executor. The shutdown sits
 * in a finally block, so it happens even when the delegate throws. Shutdown stops the executor
 * from taking new tasks, so after either callback this subscriber's executor accepts no more work.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownSubscriber extends MathUtils {
    public final MathUtils delegate;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownSubscriber(MathUtils delegate, ThreadPoolExecutor threadPoolExecutor) {
        this.delegate = delegate;
        this.executor = threadPoolExecutor;
    }

    @Override
    public final void onError(Throwable th) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.onError(th);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }

    @Override
    public final void onNext(KeepAliveManager keepAliveManager) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.onNext(keepAliveManager);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }
}
