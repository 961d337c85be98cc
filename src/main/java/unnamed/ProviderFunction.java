package unnamed;

import android.os.SystemClock;

/** A clock for GoalAlertQueue: the elapsed-realtime milliseconds (the one kind its callers build). */
public final class ProviderFunction implements ActionCallback {
    public ProviderFunction(int kind) {
    }

    @Override
    public Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
