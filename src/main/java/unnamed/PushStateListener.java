/*
 * When the push connection becomes bound, flushes three queues held in PendingPushQueue in order:
 * stored registration payloads, stored messages, then pending jobs. On unbind it reports a failure
 * for pending requests instead. Registrations and messages go straight out through
 * ResultUtils.sendPayload, with a pause between sends when not on the main thread, while jobs are
 * rescheduled on the service with growing delays. A ChannelException stops only the group it
 * occurs in; that group's error goes to the service, and the later groups still run.
 */
package unnamed;

import android.os.Looper;
import android.util.Pair;

import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class PushStateListener implements ClientStateListener {
    public final XMPushService service;
    public final com.xiaomi.push.service.a connection;

    public PushStateListener(XMPushService service, com.xiaomi.push.service.a connection) {
        this.service = service;
        this.connection = connection;
    }

    @Override // unnamed.ClientStateListener
    public final void onChange(ClientState oldState, ClientState newState, int reason) {
        if (newState == ClientState.binded) {
            XMPushService service = this.service;
            // Send the registrations queued while the channel was not bound
            try {
                HashMap registrations = PendingPushQueue.registrations;
                // The lock covers the whole send loop and the clear, so other code locking the map
                // waits until sending ends. Because the clear comes after the loop, a
                // ChannelException leaves every registration in the map, including ones already
                // sent.
                synchronized (registrations) {
                    for (String packageName : (Set<String>) registrations.keySet()) {
                        Logger.info("processing pending registration request. " + packageName);
                        ResultUtils.sendPayload(service, packageName, (byte[]) PendingPushQueue.registrations.get(packageName));
                        // Waits 200 ms between sends to space requests out, but skips the wait on
                        // the main thread so that thread is never put to sleep.
                        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                            try {
                                Thread.sleep(200L);
                            } catch (Exception e) {
                            }
                        }
                    }
                    PendingPushQueue.registrations.clear();
                }
            } catch (ChannelException e) {
                Logger.warn("fail to deal with pending register request. " + e);
                service.a(10, e);
            }
            // Send the messages queued while the channel was not bound
            try {
                ArrayList messages;
                // The list is swapped for a new empty one under the lock, so the send loop runs
                // without holding it. If a send fails, the unsent rest of the old list is not put
                // back.
                synchronized (PendingPushQueue.messages) {
                    messages = PendingPushQueue.messages;
                    PendingPushQueue.messages = new ArrayList<>();
                }
                boolean onMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
                for (Pair pair : (ArrayList<Pair>) messages) {
                    ResultUtils.sendPayload(service, (String) pair.first, (byte[]) pair.second);
                    if (!onMainThread) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } catch (ChannelException e) {
                Logger.warn("meet error when process pending message. " + e);
                service.a(10, e);
            }
            // Jobs are copied and cleared under the lock, then each one is scheduled 100 ms later
            // than the one before; three jobs get delays of 0, 100 and 200 ms.
            ArrayList pendingJobs = PendingPushQueue.pendingJobs;
            ArrayList jobs;
            synchronized (pendingJobs) {
                jobs = new ArrayList<>(pendingJobs);
                pendingJobs.clear();
            }
            long delay = 0L;
            for (Pair pair : (ArrayList<Pair>) jobs) {
                service.a(new PendingMessageJob(service, pair), delay);
                delay += 100L;
            }
            // Only a connection whose h field equals "5" schedules the listener action, and a null
            // h simply fails the equals check.
            if ("5".equals(this.connection.h)) {
                PushEventListener listener = PushEvents.listener;
                XMPushService service2 = this.service;
                // Nothing is scheduled if no listener is set.
                if (listener != null) {
                    TaskScheduler.getInstance(service2).schedule(5, new ScheduledAction(listener, service2, 8, false));
                } else {
                    Logger.info("event listener is null when push channel binded");
                }
            }
            return;
        }
        // Any state other than binded and unbind is ignored.
        if (newState != ClientState.unbind) {
            return;
        }
        Logger.info("onChange unbind");
        PendingPushQueue.notifyPendingFailure(this.service, 70000001, " the push is not connected.");
    }
}
