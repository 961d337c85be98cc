/*
 * Holds one load event's time, load info and media data so ListenerSet can deliver them to each
 * analytics listener. invoke passes the three stored values and the listener to one of two
 * DefaultAnalyticsCollector handlers, chosen by kind.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class MediaLoadDispatch implements ListenerSet.Event {
    public final int kind;
    public final LoadEventInfo loadEventInfo;
    public final AnalyticsListener.EventTime mediaPeriodEventTime;
    public final MediaLoadData mediaLoadData;

    public MediaLoadDispatch(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int kind) {
        this.kind = kind;
        this.mediaPeriodEventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object analyticsListener) {
        // Only kind 0 is distinguished; any other value reaches the second handler. Both handlers
        // receive the same four arguments in the same order.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.t(this.mediaPeriodEventTime, this.loadEventInfo, this.mediaLoadData, (AnalyticsListener) analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.Z(this.mediaPeriodEventTime, this.loadEventInfo, this.mediaLoadData, (AnalyticsListener) analyticsListener);
                return;
        }
    }
}
