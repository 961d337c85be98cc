/*
 * Defers one call to AlphaHelper.onPing by holding the service, timestamp, flag and mode given at
 * construction and passing them through unchanged when run.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public final class PingTask implements Runnable {
   public final XMPushService service;
   public final long timestamp;
   public final boolean forceFlag;
   public final int pingMode;

   public PingTask(XMPushService service, long timestamp, boolean forceFlag, int pingMode) {
      this.service = service;
      this.timestamp = timestamp;
      this.forceFlag = forceFlag;
      this.pingMode = pingMode;
   }

   @Override
   public final void run() {
      // Any Exception from onPing is caught and logged with a prefix, so it never reaches the
      // thread running this task.
      try {
         AlphaHelper.onPing(this.service, this.timestamp, this.forceFlag, this.pingMode);
      } catch (Exception exception) {
         StringBuilder builder = new StringBuilder("PowerStatsSP onPing exception: ");
         LogUtils.logException(exception, builder);
      }
   }
}
