/*
 * Picks a fixed timeout in milliseconds once, at construction, from the host package, device brand
 * and build characteristics; the counters and lastTime start at zero and initialDelay at 500.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.xiaomi.push.service.XMPushService;

public final class PushTimeoutPolicy {
    public int attemptCount = 0;
    public int errorCount = 0;
    public final XMPushService service;
    public int initialDelay;
    public long lastTime;
    public final long timeout;

    public PushTimeoutPolicy(XMPushService xMPushService) {
        this.service = xMPushService;
        this.initialDelay = 500;
        this.lastTime = 0L;
        // Checks run in order and the first match wins: the fixed package gets 230 s, the named
        // brand or a "tv" characteristics value gets 175 s, and all others get 310 s.
        if ("com.xiaomi.xmsf".equals(xMPushService.getPackageName())) {
            this.timeout = 230000L;
            return;
        }
        // Read only for its side effect of initializing the holder class
        Context context = PushContextHolder.appContext;
        if ("XiaoAiTongXue".equals(Build.BRAND)) {
            this.timeout = 175000L;
            return;
        }
        if ("tv".equals(SystemPropertyReader.get("ro.build.characteristics", ""))) {
            this.timeout = 175000L;
            return;
        }
        this.timeout = 310000L;
    }
}
