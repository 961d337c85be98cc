/*
 * Broadcast receiver that holds one target object and, on each broadcast, runs one of four
 * behaviours chosen by _classId, casting target to the type that id expects. Id 0 runs a
 * TaskRunner and id 2 starts a HwKaHelper's delayed init, both whatever the intent. The other two
 * ids act only when the intent's action equals their fixed trigger string.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class TaskReceiver extends BroadcastReceiver {
    public final int _classId;
    public final Object target;

    public TaskReceiver(int i, Object obj) {
        this._classId = i;
        this.target = obj;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this._classId) {
            case 0:
                ((TaskRunner) this.target).run();
                return;
            case 1:
                ConnectStatsHelper helper = (ConnectStatsHelper) this.target;
                // Null arguments are skipped silently; any Throwable from the stat work is logged
                // as a warning instead of leaving onReceive.
                if (intent != null && context != null) {
                    try {
                        // Both the matching action and a true statEnabled flag are required; a
                        // ConnectStatsTask is posted under the name ConnectStatMonitor, then
                        // triggerStat runs directly in this call.
                        if ("com.xiaomi.push.PING_TIMER_TASK_trigger_cnt_stat".equals(intent.getAction()) && helper.statEnabled.get()) {
                            KeepAliveManager ka = ConnectStatsHolder.manager;
                            // If the shared manager is null this throws NullPointerException
                            // inside the try, and the catch below logs it.
                            ka.getClass();
                            ItemCallback.post("ConnectStatMonitor", new ConnectStatsTask(ka, context, 1));
                            helper.triggerStat(context);
                        }
                        return;
                    } catch (Throwable t) {
                        Logger.warn("ConnectStatsHelper", "Failed to trigger connect stat alarm: " + t.getMessage());
                        return;
                    }
                }
                return;
            case 2:
                Logger.info("HwKaMgr", "HwKa delay init alarm triggered.");
                ((HwKaHelper) this.target).startDelayedInit();
                return;
            default:
                IdleKeepAliveState idleState = (IdleKeepAliveState) this.target;
                if (intent != null && "com.xiaomi.push.PING_TIMER_TASK_trigger_md_ka".equals(intent.getAction())) {
                    Logger.info("HwKaMgr", "[IdleState] trigger task running.");
                    // The interval trigger is dispatched only while the shared registry's current
                    // state is an IdleKeepAliveState, so a broadcast arriving in any other state
                    // does nothing.
                    if (IdleKeepAliveState.class.isInstance(((AtomicReference) KeepAliveStateRegistry.stateHolder.state).get())) {
                        idleState.dispatch(new KeepAliveTrigger(1), "intervalTrigger");
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
