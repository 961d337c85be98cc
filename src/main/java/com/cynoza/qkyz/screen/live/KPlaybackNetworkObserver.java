/*
 * Watches the default network and calls restored when it goes from not validated to validated.
 * System callbacks are reposted to the main looper, where the available flag is updated. close
 * unregisters the callback and drops queued posts, and the closed flag makes any post that still
 * runs do nothing.
 */
package com.cynoza.qkyz.screen.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import unnamed.ActionCallback;

public final class KPlaybackNetworkObserver implements AutoCloseable
{
    public final ConnectivityManager manager;
    public final Handler handler;
    public final ActionCallback restored;
    public boolean registered;
    public boolean available;
    public boolean closed;

    /**
     * Both overrides hop to the main handler so available and the restored callback are only
     * touched on the main thread.
     */
    public final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback()
    {
        @Override
        public void onLost(Network network)
        {
            handler.post(() -> applyLost());
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities)
        {
            handler.post(() -> applyCapabilities(capabilities));
        }

        // After a loss the flag is re-read from the active network rather than set false, since
        // another validated network may already be the default.
        private void applyLost()
        {
            if (!closed)
            {
                available = validated();
            }
        }

        private void applyCapabilities(NetworkCapabilities capabilities)
        {
            if (closed)
            {
                return;
            }

            KPlaybackNetworkObserver self = KPlaybackNetworkObserver.this;
            boolean isAvailable = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // Fires restored only on a false-to-true edge, so repeated capability updates on a
            // validated network do not trigger it again.
            boolean becameAvailable = isAvailable && !self.available;

            self.available = isAvailable;

            if (becameAvailable)
            {
                self.restored.invoke();
            }
        }
    };

    public KPlaybackNetworkObserver(Context context, ActionCallback restored)
    {
        this.restored = restored;

        Object service = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        manager = service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
        handler = new Handler(Looper.getMainLooper());
        // Seeded from the current active network so the first validated update after construction
        // is not mistaken for a restore.
        available = validated();

        if (manager != null)
        {
            boolean registeredAvailable;
            // A failed registration leaves registered false, so close will not try to unregister.
            try
            {
                manager.registerDefaultNetworkCallback(callback);
                registeredAvailable = true;
            }
            catch (Throwable e)
            {
                registeredAvailable = false;
            }
            registered = registeredAvailable;
        }
    }

    @Override
    public void close()
    {
        if (closed)
        {
            return;
        }

        closed = true;

        if (registered)
        {
            try
            {
                if (manager != null)
                {
                    manager.unregisterNetworkCallback(callback);
                }
            }
            catch (Throwable ignored)
            {
            }
        }

        // Drops posts still queued so no state change or restored call follows close.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns false when there is no manager, no active network capabilities, or any exception
     * while querying.
     */
    public final boolean validated()
    {
        try
        {
            boolean isAvailable = false;

            if (manager != null)
            {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());

                if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                {
                    isAvailable = true;
                }
            }

            return isAvailable;
        }
        catch (Throwable e)
        {
            return false;
        }
    }
}
