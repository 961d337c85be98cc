/*
 * Packages an analytics event time with one int and one long so the event can be replayed later on
 * each registered AnalyticsListener. The constructor used fixes kind, and invoke passes the stored
 * values to one of two static DefaultAnalyticsCollector methods.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int intValue;
    public final long longValue;

    /**
     * Argument order selects the method. Int-then-long sets kind 0, and the other constructor
     * takes long-then-int and sets kind 1.
     */
    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int i, long j) {
        this.kind = 0;
        this.eventTime = eventTime;
        this.intValue = i;
        this.longValue = j;
    }

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, long j, int i) {
        this.kind = 1;
        this.eventTime = eventTime;
        this.longValue = j;
        this.intValue = i;
    }

    @Override
    public final void invoke(Object obj) {
        // Any kind other than 0 goes to the second method. The argument must be an
        // AnalyticsListener or the cast throws.
        switch (this.kind) {
            case 0:
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.u(this.eventTime, this.intValue, this.longValue, analyticsListener);
                return;
            default:
                AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.Q(this.eventTime, this.intValue, this.longValue, analyticsListener2);
                return;
        }
    }
}
