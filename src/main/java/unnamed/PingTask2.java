/*
 * A service job that pings over the push service's connection when the service passes its c_5
 * check. A ping that is not forced may first send a rate-limited report through PingReporter.
 */
package unnamed;

import android.os.SystemClock;

import com.xiaomi.push.service.XMPushService;

public final class PingTask2 extends ServiceJob {
    public final XMPushService service;
    public final boolean force;

    public PingTask2(XMPushService service, boolean force) {
        super(4);
        this.service = service;
        this.force = force;
    }

    @Override // unnamed.ServiceJob
    public final String getDescription() {
        return "send ping..";
    }

    @Override // unnamed.ServiceJob
    public final void runPing() {
        XMPushService service = this.service;
        if (service.c_5()) {
            boolean force = this.force;
            try {
                // Non-forced pings report at most once every two hours
                if (!force && (PingReporter.lastReportTime == 0L || SystemClock.elapsedRealtime() - PingReporter.lastReportTime > 7200000L)) {
                    // A lastReportTime of 0 means nothing has been reported yet, so the first
                    // unforced ping always reports; forced pings never report. The time is stored
                    // before report runs, so a failed report still holds back the next one for the
                    // full interval.
                    PingReporter.lastReportTime = SystemClock.elapsedRealtime();
                    PingReporter.report(PingReporter.instance);
                }
                XMPushService.a_6(service).h(force);
            } catch (ChannelException e) {
                // A ChannelException from either the report or the ping is logged and then handed
                // to the service with code 10.
                Logger.error(e);
                service.a(10, e);
            }
        }
    }
}
