/*
 * Drops clicks that arrive within a set interval of the last accepted click and passes the rest to
 * clickAction.
 */
package unnamed;

import android.view.View;

import java.util.concurrent.TimeUnit;

public final class ThrottledClickListener implements View.OnClickListener {
    public final long intervalMillis;
    public final TimeUnit timeUnit;
    /**
     * Starts at 0, so the first click passes whenever the clock is past the interval.
     */
    public long lastClickTime;
    public final ViewClickHandler clickAction;

    public ThrottledClickListener(long interval, TimeUnit timeUnit, ViewClickHandler action) {
        this.intervalMillis = interval;
        this.timeUnit = timeUnit;
        this.clickAction = action;
    }

    @Override
    public final void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - this.lastClickTime;
        // intervalMillis is counted in timeUnit, not necessarily milliseconds, and is converted to
        // milliseconds on every click.
        long threshold = this.timeUnit.toMillis(this.intervalMillis);
        // The comparison is strict: with a 500 ms interval, a click exactly 500 ms later is
        // dropped and one at 501 ms passes. Only accepted clicks move lastClickTime.
        if (elapsed > threshold) {
            this.lastClickTime = currentTime;
            this.clickAction.invoke(view);
        }
    }
}
