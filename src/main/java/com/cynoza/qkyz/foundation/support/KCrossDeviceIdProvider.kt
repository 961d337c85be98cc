/*
 * Builds a cross-device identifier from hashed OAID and Android ID values kept through MMKVUtil,
 * falling back to a random guest UUID when neither is stored. warmUp runs once on an IO coroutine:
 * it hashes the Android ID, asks vendor SDKs by reflection for an OAID, then completes
 * warmUpCompleted, which awaitWarmUp can wait on with a timeout. snapshot reads the stored values,
 * blanks any malformed ones, and picks the strongest available match in a fixed priority order.
 * updateFromAttribution merges raw or pre-hashed values from elsewhere into the same keys, so
 * later valid writes overwrite earlier ones.
 */
package com.cynoza.qkyz.foundation.support

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.dorvetor.tybase.utils.MMKVUtil
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object KCrossDeviceIdProvider {

    data class Snapshot(
        val crossDeviceId: String,
        val matchType: String,
        val guestDeviceId: String,
        val oaidSha256: String,
        val oaidMd5: String,
        val oaidSource: String,
        val androidIdSha256: String,
        val androidIdMd5: String,
        val identifierWarmUpCompleted: Boolean,
    )

    data class VendorOaid(
        val oaid: String,
        val source: String,
    )

    /**
     * SupervisorJob keeps the scope usable if a launched job fails.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guards warmUp to a single run; awaitWarmUp also reads it so it doesn't wait out the full
     * timeout on a warm-up that was never launched.
     */
    @JvmField
    val warmUpStarted = AtomicBoolean(false)
    /**
     * Completed in a finally block, so waiters are released even if a warm-up step throws.
     */
    @JvmField
    val warmUpCompleted = CompletableDeferred<Unit>()

    /**
     * Android ID value rejected exactly like a blank one, both in refreshAndroidId and
     * updateFromAttribution.
     */
    const val BAD_ANDROID_ID = "9774d56d682e549c"
    /**
     * SHA-256 keys hold 64 lowercase hex chars and MD5 keys 32 uppercase hex chars, the forms the
     * normalizers accept.
     */
    const val KEY_GUEST_DEVICE_ID = "track_anon_device_id_v1"
    const val KEY_OAID_HASH = "cross_device_oaid_sha256_v1"
    const val KEY_OAID_MD5 = "cross_device_oaid_md5_v1"
    const val KEY_OAID_SOURCE = "cross_device_oaid_source_v1"
    const val KEY_ANDROID_ID_HASH = "cross_device_android_id_sha256_v1"
    const val KEY_ANDROID_ID_MD5 = "cross_device_android_id_md5_v1"

    fun warmUp(context: Context) {
        // compareAndSet turns every call after the first into a no-op, including concurrent ones;
        // nothing resets the flag.
        if (!warmUpStarted.compareAndSet(false, true)) return
        val appContext = context.applicationContext
        scope.launch {
            try {
                // The Android ID is stored first, so snapshot has a fallback even when no vendor
                // OAID is found.
                refreshAndroidId(appContext)
                // The raw OAID is passed, so updateFromAttribution stores both its SHA-256 and MD5
                // along with the source tag.
                resolveVendorOaid(appContext)?.let { vendorOaid ->
                    updateFromAttribution(
                        oaid = vendorOaid.oaid,
                        oaidSource = vendorOaid.source,
                    )
                }
            } finally {
                warmUpCompleted.complete(Unit)
            }
        }
    }

    /**
     * Returns true at once when an OAID MD5 is stored from any source but the one
     * resolveHuaweiOaid writes, since warm-up can still clear those values. Otherwise it returns
     * false if warmUp never started, or on timeout.
     */
    suspend fun awaitWarmUp(timeoutMs: Long): Boolean {
        val snapshot = snapshot()
        if (snapshot.oaidMd5.isNotBlank() && snapshot.oaidSource != "huawei") {
            return true
        }
        if (!warmUpStarted.get()) return false
        // A zero or negative timeout becomes 1 ms, so an already finished warm-up still returns
        // true instead of timing out at once.
        return withTimeoutOrNull(timeoutMs.coerceAtLeast(1L)) {
            warmUpCompleted.await()
            true
        } ?: false
    }

    /**
     * Not read-only: guestDeviceId may create and store a UUID, and the stored* helpers blank
     * malformed entries.
     */
    fun snapshot(): Snapshot {
        val guestDeviceId = guestDeviceId()
        val oaidSha256 = storedSha256(KEY_OAID_HASH)
        val oaidMd5 = storedMd5(KEY_OAID_MD5)
        val androidIdSha256 = storedSha256(KEY_ANDROID_ID_HASH)
        val androidIdMd5 = storedMd5(KEY_ANDROID_ID_MD5)
        // Priority is OAID SHA-256, OAID MD5, Android ID SHA-256, Android ID MD5, then guest. For
        // example, with only an Android ID MD5 "ABC…" stored, matchType is android_id_md5 and
        // crossDeviceId is "android-md5:ABC…".
        val matchType = when {
            oaidSha256.isNotBlank() -> "oaid"
            oaidMd5.isNotBlank() -> "oaid_md5"
            androidIdSha256.isNotBlank() -> "android_id"
            androidIdMd5.isNotBlank() -> "android_id_md5"
            else -> "guest"
        }
        val crossDeviceId = when (matchType) {
            "oaid" -> "oaid:$oaidSha256"
            "oaid_md5" -> "oaid-md5:$oaidMd5"
            "android_id" -> "android:$androidIdSha256"
            "android_id_md5" -> "android-md5:$androidIdMd5"
            else -> "guest:$guestDeviceId"
        }
        return Snapshot(
            crossDeviceId = crossDeviceId,
            matchType = matchType,
            guestDeviceId = guestDeviceId,
            oaidSha256 = oaidSha256,
            oaidMd5 = oaidMd5,
            oaidSource = MMKVUtil.getString(KEY_OAID_SOURCE, "").orEmpty(),
            androidIdSha256 = androidIdSha256,
            androidIdMd5 = androidIdMd5,
            identifierWarmUpCompleted = warmUpCompleted.isCompleted,
        )
    }

    /**
     * For each identifier a valid supplied hash wins over hashing the raw value. Blank or invalid
     * inputs leave the stored value untouched rather than clearing it, so callers pass only what
     * they have.
     */
    fun updateFromAttribution(
        oaid: String = "",
        oaidSha256: String = "",
        oaidMd5: String = "",
        oaidSource: String = "",
        androidId: String = "",
        androidIdSha256: String = "",
        androidIdMd5: String = "",
    ) {
        val normalizedOaidSha256 = normalizeSha256(oaidSha256)
        val normalizedOaidMd5 = normalizeMd5(oaidMd5)
        val normalizedOaid = normalizedOaid(oaid)
        // A 63-char "hash" normalizes to "", so the hash of the raw oaid is stored instead, if
        // that is valid.
        if (normalizedOaidSha256.isNotBlank()) {
            MMKVUtil.putString(KEY_OAID_HASH, normalizedOaidSha256)
        } else if (normalizedOaid.isNotBlank()) {
            MMKVUtil.putString(KEY_OAID_HASH, sha256(normalizedOaid))
        }
        if (normalizedOaidMd5.isNotBlank()) {
            MMKVUtil.putString(KEY_OAID_MD5, normalizedOaidMd5)
        } else if (normalizedOaid.isNotBlank()) {
            MMKVUtil.putString(KEY_OAID_MD5, md5(normalizedOaid))
        }
        // A source is written only with some accepted OAID input and is cut to 32 chars; a bare
        // source is ignored.
        if (oaidSource.isNotBlank() &&
            (normalizedOaidSha256.isNotBlank() || normalizedOaidMd5.isNotBlank() || normalizedOaid.isNotBlank())
        ) {
            MMKVUtil.putString(KEY_OAID_SOURCE, oaidSource.take(32))
        }

        val normalizedAndroidIdSha256 = normalizeSha256(androidIdSha256)
        val normalizedAndroidIdMd5 = normalizeMd5(androidIdMd5)
        // Same scheme as the OAID, except that a raw Android ID equal to BAD_ANDROID_ID is also
        // rejected.
        val normalizedAndroidIdRaw = normalizedRawIdentifier(androidId)
        if (normalizedAndroidIdSha256.isNotBlank()) {
            MMKVUtil.putString(KEY_ANDROID_ID_HASH, normalizedAndroidIdSha256)
        } else if (normalizedAndroidIdRaw.isNotBlank() &&
            !normalizedAndroidIdRaw.equals(BAD_ANDROID_ID, ignoreCase = true)
        ) {
            MMKVUtil.putString(KEY_ANDROID_ID_HASH, sha256(normalizedAndroidIdRaw))
        }
        if (normalizedAndroidIdMd5.isNotBlank()) {
            MMKVUtil.putString(KEY_ANDROID_ID_MD5, normalizedAndroidIdMd5)
        } else if (normalizedAndroidIdRaw.isNotBlank() &&
            !normalizedAndroidIdRaw.equals(BAD_ANDROID_ID, ignoreCase = true)
        ) {
            MMKVUtil.putString(KEY_ANDROID_ID_MD5, md5(normalizedAndroidIdRaw))
        }
    }

    @SuppressLint("HardwareIds")
    fun refreshAndroidId(context: Context) {
        // A failing lookup yields an empty string, not an exception.
        val androidId = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull().orEmpty().trim()
        // Returning early keeps whatever hashes were stored before.
        if (androidId.isBlank() || androidId.equals(BAD_ANDROID_ID, ignoreCase = true)) return
        MMKVUtil.putString(KEY_ANDROID_ID_HASH, sha256(androidId))
        MMKVUtil.putString(KEY_ANDROID_ID_MD5, md5(androidId))
    }

    /**
     * The elvis chain stops at the first non-null result. A resolver yields null when its SDK
     * class is absent, because Class.forName throws and runCatching catches it.
     */
    fun resolveVendorOaid(context: Context): VendorOaid? {
        return resolveXiaomiOaid(context)
                ?: resolveHonorOaid(context)
                ?: resolveHuaweiOaid(context)
    }

    fun resolveXiaomiOaid(context: Context): VendorOaid? {
        return runCatching {
            val cls = Class.forName("com.miui.deviceid.IdentifierManager")
            val isSupported = cls.getMethod("isSupported").invoke(null) as? Boolean ?: false
            // return@runCatching leaves only the lambda; getOrNull then gives null.
            if (!isSupported) return@runCatching null
            val oaid = normalizedOaid(
                (cls.getMethod("getOAID", Context::class.java).invoke(null, context) as? String).orEmpty()
            )
            if (oaid.isBlank()) null else VendorOaid(oaid, "xiaomi")
        }.getOrNull()
    }

    fun resolveHonorOaid(context: Context): VendorOaid? {
        return runCatching {
            val cls = Class.forName("com.hihonor.ads.identifier.AdvertisingIdClient")
            val isAvailable = cls.getMethod("isAdvertisingIdAvailable", Context::class.java)
                .invoke(null, context) as? Boolean ?: false
            if (!isAvailable) return@runCatching null
            val info = cls.getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, context)
                ?: return@runCatching null
            // With tracking limited this resolver returns nothing but leaves stored values in
            // place, unlike parseHuaweiOaid.
            val isLimitTracking = info.javaClass.getField("isLimit").getBoolean(info)
            if (isLimitTracking) return@runCatching null
            val oaid = normalizedOaid((info.javaClass.getField("id").get(info) as? String).orEmpty())
            if (oaid.isBlank()) null else VendorOaid(oaid, "honor")
        }.getOrNull()
    }

    fun resolveHuaweiOaid(context: Context): VendorOaid? {
        return runCatching {
            val cls = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
            val idInfo = cls.getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, context)
                ?: return@runCatching null
            parseHuaweiOaid(idInfo)
        }.getOrNull()
    }

    /**
     * A missing or non-Boolean limit-tracking result counts as no OAID.
     */
    fun parseHuaweiOaid(idInfo: Any): VendorOaid? {
        return runCatching {
            val isLimitTracking = idInfo.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(idInfo) as? Boolean
                ?: return@runCatching null
            if (isLimitTracking) {
                // Drop stored Huawei OAID values once ad tracking is limited.
                val currentSource = MMKVUtil.getString(KEY_OAID_SOURCE, "")
                // Only values tagged with this source are cleared; an OAID stored from another
                // source survives.
                if (currentSource == "huawei") {
                    MMKVUtil.putString(KEY_OAID_HASH, "")
                    MMKVUtil.putString(KEY_OAID_MD5, "")
                    MMKVUtil.putString(KEY_OAID_SOURCE, "")
                }
                return@runCatching null
            }
            val oaid = normalizedOaid((idInfo.javaClass.getMethod("getId").invoke(idInfo) as? String).orEmpty())
            if (oaid.isBlank()) null else VendorOaid(oaid, "huawei")
        }.getOrNull()
    }

    /**
     * A stored value is reused only while it passes isValidHeaderIdentifier; otherwise a new UUID
     * is stored and reused on later calls.
     */
    fun guestDeviceId(): String {
        val stored = MMKVUtil.getString(KEY_GUEST_DEVICE_ID, "").orEmpty()
        if (isValidHeaderIdentifier(stored)) return stored
        val generated = UUID.randomUUID().toString()
        MMKVUtil.putString(KEY_GUEST_DEVICE_ID, generated)
        return generated
    }

    /**
     * A non-empty stored value that fails validation is overwritten with "". For example, stored
     * "xyz" is cleared and "" is returned.
     */
    fun storedSha256(key: String): String {
        val raw = MMKVUtil.getString(key, "").orEmpty()
        val normalized = normalizeSha256(raw)
        if (normalized.isNotBlank()) return normalized
        if (raw.isNotBlank()) MMKVUtil.putString(key, "")
        return ""
    }

    fun storedMd5(key: String): String {
        val raw = MMKVUtil.getString(key, "").orEmpty()
        val normalized = normalizeMd5(raw)
        if (normalized.isNotBlank()) return normalized
        if (raw.isNotBlank()) MMKVUtil.putString(key, "")
        return ""
    }

    fun normalizeSha256(value: String): String {
        val trimmed = value.trim()
        // Lowercase output matches what sha256 produces, so supplied and computed hashes compare
        // equal.
        return if (trimmed.matches(Regex("^[0-9a-fA-F]{64}$"))) trimmed.lowercase(Locale.US) else ""
    }

    fun normalizeMd5(value: String): String {
        val trimmed = value.trim()
        // Uppercased to match md5's output format.
        return if (trimmed.matches(Regex("^[0-9a-fA-F]{32}$"))) trimmed.uppercase(Locale.US) else ""
    }

    /**
     * Rejects OAIDs made only of zeros and dashes. For example,
     * "00000000-0000-0000-0000-000000000000" compacts to all '0' and yields "". Accepted values
     * keep their dashes.
     */
    fun normalizedOaid(oaid: String): String {
        val raw = normalizedRawIdentifier(oaid)
        if (raw.isBlank()) return ""
        val compact = raw.filter { it != '-' }
        if (compact.isBlank() || compact.all { it == '0' }) return ""
        return raw
    }

    fun normalizedRawIdentifier(value: String): String {
        val trimmed = value.trim()
        if (!isValidHeaderIdentifier(trimmed)) return ""
        // Placeholder words are rejected in any case, so "NULL" becomes "".
        return when (trimmed.lowercase(Locale.US)) {
            "unknown", "null", "undefined" -> ""
            else -> trimmed
        }
    }

    fun isValidHeaderIdentifier(value: String): Boolean {
        // Allows at most 128 printable ASCII characters; 0x21..0x7E excludes space and control
        // characters, so an inner space fails.
        if (value.isBlank() || value.length > 128) return false
        return value.all { it.code in 0x21..0x7E }
    }

    fun sha256(input: String): String {
        // Input is trimmed and lowercased before hashing, so "AbC" and "abc " give the same
        // digest.
        val normalized = input.trim().lowercase(Locale.US)
        val digest = MessageDigest.getInstance("SHA-256").digest(normalized.toByteArray(Charsets.UTF_8))
        // "and 0xFF" makes negative bytes format as two hex digits; the result is 64 lowercase
        // chars.
        return digest.joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }
    }

    fun md5(input: String): String {
        // It uses the same lowercase input normalization as sha256, but the digest is formatted as
        // 32 uppercase hex chars.
        val normalized = input.trim().lowercase(Locale.US)
        val digest = MessageDigest.getInstance("MD5").digest(normalized.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { byte -> "%02X".format(byte.toInt() and 0xFF) }
    }
}
