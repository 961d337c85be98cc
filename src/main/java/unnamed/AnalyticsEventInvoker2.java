/*
 * Packs an event time, an int value and a selector code so that one class can serve as the event
 * given to a ListenerSet for several analytics callbacks. When the set invokes it with each
 * listener, the selector picks which static DefaultAnalyticsCollector helper receives the stored
 * time, the value and that listener.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker2 implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int value;
    /**
     * Selects the helper in invoke: 0 to 5 map to fixed helpers, and any other number, negative
     * ones included, falls to the default branch.
     */
    public final int kind;

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, int value, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.value = value;
    }

    @Override
    public final void invoke(Object obj) {
        // Each branch casts the listener argument to AnalyticsListener, so an object of another
        // type raises ClassCastException.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.E(this.eventTime, this.value, (AnalyticsListener) obj);
                break;
            case 1:
                DefaultAnalyticsCollector.J(this.eventTime, this.value, (AnalyticsListener) obj);
                break;
            case 2:
                DefaultAnalyticsCollector.h0(this.eventTime, this.value, (AnalyticsListener) obj);
                break;
            case 3:
                DefaultAnalyticsCollector.s(this.eventTime, this.value, (AnalyticsListener) obj);
                break;
            case 4:
                DefaultAnalyticsCollector.e(this.eventTime, this.value, (AnalyticsListener) obj);
                break;
            case 5:
                DefaultAnalyticsCollector.T(this.eventTime, this.value, (AnalyticsListener) obj);
                break;
            // Kind 6 and every value not listed above end up here.
            default:
                DefaultAnalyticsCollector.r0(this.eventTime, this.value, (AnalyticsListener) obj);
                break;
        }
    }
}
