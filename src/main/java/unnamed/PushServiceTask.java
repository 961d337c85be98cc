/*
 * Runs one of two push-service jobs picked by the type code. Type 0 keeps a randomized due time in
 * shared preferences and starts a background PushRunnable once that time has passed; any other
 * type schedules a new PushJobTask, stamped with the current time, through the KeepAliveManager.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.push.service.XMPushService;

import java.util.Random;

public final class PushServiceTask implements PushTask {
    public final int type;
    public final XMPushService xmsf;

    public PushServiceTask(XMPushService xMPushService, int i) {
        this.type = i;
        this.xmsf = xMPushService;
    }

    @Override
    public final void runTask() {
        int i = this.type;
        XMPushService xMPushService = this.xmsf;
        switch (i) {
            case 0:
                Context applicationContext = xMPushService.getApplicationContext();
                // Proceeds only when running inside the single package the literal names;
                // otherwise nothing happens.
                if (applicationContext == null || !"com.xiaomi.xmsf".equals(applicationContext.getPackageName())) {
                    return;
                }
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("mipush_extra", 0);
                long j = sharedPreferences.getLong("dc_job_result_time_26", 0L);
                // A missing due time, or one more than three days ahead, becomes the next UTC
                // midnight plus 0–2 whole days plus up to 13 hours; at day 100 + 5 h, nextInt(3)=1
                // and 2 h of jitter give day 102 + 2 h.
                if (j <= 0 || j - System.currentTimeMillis() > 259200000) {
                    long jCurrentTimeMillis = System.currentTimeMillis();
                    Random random = new Random(jCurrentTimeMillis);
                    sharedPreferences.edit().putLong("dc_job_result_time_26", (((jCurrentTimeMillis / 86400000) + 1) * 86400000) + (random.nextInt(3) * 86400000) + random.nextInt(46800000)).apply();
                }
                // Once due, the job starts and the due time moves forward in whole three-day steps
                // past now: due day 102, now day 107, elapsed 5 / 3 = 1, so 2 steps give day 108.
                if (System.currentTimeMillis() - sharedPreferences.getLong("dc_job_result_time_26", 0L) > 0) {
                    new Thread(new PushRunnable(2)).start();
                    long j2 = sharedPreferences.getLong("dc_job_result_time_26", 0L);
                    long jCurrentTimeMillis2 = System.currentTimeMillis() - j2;
                    if (jCurrentTimeMillis2 >= 0) {
                        sharedPreferences.edit().putLong("dc_job_result_time_26", j2 + (((jCurrentTimeMillis2 / 259200000) + 1) * 259200000)).apply();
                        return;
                    }
                    return;
                }
                return;
            default:
                long jCurrentTimeMillis3 = System.currentTimeMillis();
                KeepAliveManager.getInstance(xMPushService).schedule(0, new PushJobTask(xMPushService, jCurrentTimeMillis3, 1));
                return;
        }
    }
}
