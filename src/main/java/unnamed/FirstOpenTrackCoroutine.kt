/*
 * Reports app_first_open at most once per install, after waiting for the cross-device id provider
 * to warm up. The flag is persisted only after the track call returns. The splash-reported flag is
 * reset on every exit, including on exceptions.
 */
package unnamed

import com.cynoza.qkyz.foundation.support.KCrossDeviceIdProvider
import com.dorvetor.qyty.data.YoudaoAttributionStore
import com.dorvetor.tybase.utils.MMKVUtil

suspend fun trackFirstOpen(entry: String) {
    try {
        KCrossDeviceIdProvider.awaitWarmUp(2000L)

        // If the reporter is not yet initialized, nothing is sent and the flag stays unset, so a
        // later call can still report.
        if (TrackReporter.initialized.get()) {
            // Reported only once per install
            if (!MMKVUtil.getBoolean("track_app_first_open_sent_v1", false)) {
                // Map plus keeps the right-hand value, so any duplicate key from the attribution
                // store's conversion properties replaces the fixed one.
                val mergedProps = mapOf(
                    "entry" to entry,
                    "huawei_action_type" to "1",
                    "huawei_event" to "APP_ACTIVE",
                    "version_name" to "1.2.0",
                    "version_code" to "120",
                ) + YoudaoAttributionStore.conversionProps("android_activate")

                TrackReporter.track("app_first_open", mergedProps)
                // Written after track, so an exception from track leaves the flag false and a
                // later launch retries.
                MMKVUtil.putBoolean("track_app_first_open_sent_v1", true)
            }
        }
    } finally {
        TrackReporter.splashReported.set(false)
    }
}
