/*
 * Carries an event time and media load data to each analytics listener that a ListenerSet
 * notifies, forwarding them to one of two static DefaultAnalyticsCollector methods chosen by the
 * type code fixed at construction.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class MediaLoadEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final MediaLoadData mediaLoadData;
    public final int type;

    public MediaLoadEvent(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, int i) {
        this.type = i;
        this.eventTime = eventTime;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object obj) {
        int i = this.type;
        MediaLoadData mediaLoadData = this.mediaLoadData;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        // The listener set passes one listener per call; an object that is not an
        // AnalyticsListener throws ClassCastException here.
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        switch (i) {
            case 0:
                DefaultAnalyticsCollector.I(eventTime, mediaLoadData, analyticsListener);
                break;
            // Every type other than 0 lands here, with the same three arguments in the same order.
            default:
                DefaultAnalyticsCollector.q0(eventTime, mediaLoadData, analyticsListener);
                break;
        }
    }
}
