package unnamed

import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.utils.MMKVUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The state an upload result writes through [PushScopeHolder.recordUpload]. */
class PushUploadState(private val vendor: String) {
    fun skipped() { PushScopeHolder.status[vendor] = "skipped" }
    fun xiaomiSynced(sign: String) { MMKVUtil.putString("push_${vendor}_last_upload_sign", sign) }
}

/**
 * Coordinates the vendor push-registration uploads: one request id per vendor (only the latest, for the
 * current login and host, may record a result), one upload at a time per vendor, the upload status, and
 * whether the app is in the background (system notifications are shown only then).
 */
object PushScopeHolder {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val status = ConcurrentHashMap<String, String>()
    private val latest = ConcurrentHashMap<String, Long>()
    private val locks = ConcurrentHashMap<String, Mutex>()
    private val seq = AtomicLong()
    @Volatile private var inBackground = true

    /** The last upload outcome for [vendor]: uploaded, failed, skipped, register_failed. */
    @JvmStatic fun statusOf(vendor: String): String = status[vendor].orEmpty()

    @JvmStatic fun setForegroundState(background: Boolean) { inBackground = background }

    /** In the foreground the app's own UI shows the news, so no system notification is posted. */
    @JvmStatic fun shouldEmitAppUi(): Boolean = !inBackground

    /** Push notifications are off in youth mode. */
    @JvmStatic fun isSuppressed(): Boolean = MMKVUtil.getBoolean("youth_mode_enabled", false)
    @JvmStatic fun isPushSuppressed(): Boolean = isSuppressed()

    @JvmStatic fun markSkipped(vendor: String) { status[vendor] = "skipped" }
    @JvmStatic fun recordSkipped(vendor: String) = markSkipped(vendor)

    @JvmStatic fun reportRegistrationFailure(vendor: String) {
        status[vendor] = "register_failed"
        TrackReporter.enqueueEvent("push_register_failed", mapOf("vendor" to vendor))
    }

    /** Forgets the cached registration id and the last upload of [vendor]. */
    @JvmStatic fun clearRegId(vendor: String) {
        MMKVUtil.putString("push_${vendor}_cached_reg_id", "")
        MMKVUtil.putString("push_${vendor}_last_upload_sign", "")
    }

    /** A new request id for an upload of [vendor] (0 when no one is logged in). */
    @JvmStatic fun reserveSlot(identity: AccountIdentity, vendor: String, host: String): Long {
        if (identity.token.isBlank() || !UserCache.instance.isCurrentIdentity(identity) || host.isBlank()) return 0L
        return seq.incrementAndGet().also { latest[vendor] = it }
    }
    @JvmStatic fun ensureScope(identity: AccountIdentity, vendor: String, host: String): Long = reserveSlot(identity, vendor, host)

    /** Whether request [request] is still the one to send: the latest, for the same login and host. */
    @JvmStatic fun shouldUpload(vendor: String, request: Long, identity: AccountIdentity, host: String): Boolean =
        request > 0 && latest[vendor] == request && UserCache.instance.isCurrentIdentity(identity) &&
            host == HostManager.getAuthenticatedHostOrCurrent().removeSuffix("/") + "/api"

    /** Records the outcome of [request] and runs [onRecorded] when it is still current; returns whether it was. */
    fun record(vendor: String, request: Long, identity: AccountIdentity, host: String, success: Boolean, onRecorded: () -> Unit): Boolean {
        if (latest[vendor] != request || !UserCache.instance.isCurrentIdentity(identity) ||
            host != HostManager.getAuthenticatedHostOrCurrent().removeSuffix("/") + "/api") return false
        status[vendor] = if (success) "uploaded" else "failed"
        onRecorded()
        return true
    }

    fun recordUpload(vendor: String, request: Long, identity: AccountIdentity, host: String, success: Boolean, onRecorded: (PushUploadState) -> Unit): Boolean =
        record(vendor, request, identity, host, success) { onRecorded(PushUploadState(vendor)) }

    /** Runs [block] with no other upload of [vendor] running. */
    suspend fun launchUpload(vendor: String, block: suspend CoroutineScope.() -> Unit) =
        locks.getOrPut(vendor) { Mutex() }.withLock { coroutineScope { block() } }

    fun beginRegister(identity: AccountIdentity, vendor: String, host: String): Long = reserveSlot(identity, vendor, host)
    fun clearLastUploadedToken(vendor: String) = clearRegId(vendor)
    suspend fun runExclusive(vendor: String, block: suspend CoroutineScope.() -> Unit) = launchUpload(vendor, block)
    suspend fun uploadToken(request: Long, identity: AccountIdentity, host: String, force: Boolean, uploadSign: String, scope: CoroutineScope, endpoint: String, regId: String) =
        XiaomiRegIdUploadTask(request, identity, host, force, uploadSign, scope, endpoint, regId).run()
}

typealias PushTokenRegister = PushScopeHolder
typealias TokenUtils = LogUtils
