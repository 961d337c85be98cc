/*
 * Watches the connectivity callbacks and keeps monitor.validated in line with
 * UrlFetcher.isNetworkAvailable. Each change of that flag starts one background task under the
 * "ConnectStatMonitor" name. A change to available runs ConnectStatTask, and a change to
 * unavailable stores the loss time in the manager and runs NetworkLostTask with that same time. A
 * lost network counts as a change to unavailable only when the flag was set.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.atomic.AtomicLong;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;

    public NetworkStateCallback(NetworkMonitor networkMonitor) {
        super();
        this.monitor = networkMonitor;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        NetworkMonitor networkMonitor = this.monitor;
        Context context = networkMonitor.context;
        boolean available = UrlFetcher.isNetworkAvailable();
        // compareAndSet(!available, available) succeeds only when the flag held the opposite
        // value. For example, validated false with available true sets the flag to true and runs
        // the connect task once. Repeated callbacks with the same availability then do nothing.
        if (networkMonitor.validated.compareAndSet(!available, available)) {
            if (available) {
                KeepAliveManager manager = ConnectStatHolder.manager;
                // The flag has already changed at this point, so a null context only logs and
                // skips the task for this change.
                if (context == null) {
                    Logger.error("ConnectStatMonitor", "on network validated context is null");
                    return;
                }
                TaskRunner.execute("ConnectStatMonitor", new ConnectStatTask(manager, context, 0));
                return;
            }
            KeepAliveManager manager = ConnectStatHolder.manager;
            if (context == null) {
                Logger.error("ConnectStatMonitor", "on network lost context is null");
                return;
            }
            // One timestamp is both stored as lastLostTime and passed to the task, so the two
            // always agree.
            long currentTimeMillis = System.currentTimeMillis();
            ((AtomicLong) manager.lastLostTime).set(currentTimeMillis);
            TaskRunner.execute("ConnectStatMonitor", new NetworkLostTask(manager, context, currentTimeMillis));
        }
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        NetworkMonitor networkMonitor = this.monitor;
        // getAndSet(false) returns the previous value, so only a network loss that follows a
        // validated state runs the lost handling. A second onLost is ignored.
        if (networkMonitor.validated.getAndSet(false)) {
            KeepAliveManager manager = ConnectStatHolder.manager;
            Context context = networkMonitor.context;
            if (context == null) {
                Logger.error("ConnectStatMonitor", "on network lost context is null");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            ((AtomicLong) manager.lastLostTime).set(currentTimeMillis);
            TaskRunner.execute("ConnectStatMonitor", new NetworkLostTask(manager, context, currentTimeMillis));
        }
    }
}
