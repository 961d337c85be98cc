package unnamed

import android.net.ConnectivityManager
import android.net.Network

/** The tracking uploader's default-network callback: queued events are flushed when a network comes up. */
class TrackNetworkCallback(private val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        TrackReporter.requestFlush(force = false)
    }
}
