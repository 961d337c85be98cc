/*
 * Registers the app with the HeyTap push service on devices that look like OPPO, OnePlus or
 * realme, and uploads the resulting registration ID to the backend for the signed-in account. Both
 * init and syncRegIdIfNeeded first pass through shouldInitOppo. init hands the SDK a
 * RegisterCallback bound to this object. syncRegIdIfNeeded prefers the ID cached in MMKV, asks the
 * SDK only when that is blank, and then calls uploadRegId. uploadRegId snapshots the account
 * identity, reserves a slot through PushScopeHolder and runs the upload on a background scope. A
 * missing token or ID is reported to PushScopeHolder as skipped under "oppo".
 */
package com.dorvetor.qyty.push

import android.content.Context
import android.os.Build
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.uploadOppoRegId
import unnamed.PushScopeHolder
import unnamed.RegisterCallback

object OppoPushManager {

    private const val TAG = "OppoPush"
    private const val KEY_CACHED_REG_ID = "push_oppo_cached_reg_id"
    private const val KEY_LAST_UPLOAD_SIGN = "push_oppo_last_upload_sign"

    /**
     * SupervisorJob keeps one failed upload from cancelling the other uploads launched here, and
     * IO moves the network work off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // The OPPO app key and secret are empty in this build.
    private fun hasOppoPushConfig(): Boolean {
        return !"".isBlank() && !"".isBlank()
    }

    private fun shouldInitOppo(context: Context): Boolean {
        if (!hasOppoPushConfig()) return false
        // Brand and manufacturer are lowercased and matched by substring, so "OnePlus" or "REALME"
        // also count. A device is then accepted only if the SDK reports push support, and an
        // exception from that check counts as unsupported.
        val brand = (Build.BRAND.orEmpty()).lowercase()
        val manufacturer = (Build.MANUFACTURER.orEmpty()).lowercase()
        val probablyOppo =
            brand.contains("oppo") ||
                brand.contains("oneplus") ||
                brand.contains("realme") ||
                manufacturer.contains("oppo") ||
                manufacturer.contains("oneplus") ||
                manufacturer.contains("realme")
        if (!probablyOppo) return false
        return runCatching {
            HeytapPushManager.isSupportPush(context.applicationContext)
        }.getOrDefault(false)
    }

    fun init(context: Context) {
        if (!shouldInitOppo(context)) return
        runCatching {
            // The SDK is initialised before it is asked about support. Because runCatching is
            // inline, the return below leaves init itself, not just the lambda.
            HeytapPushManager.init(context.applicationContext, false)
            if (!HeytapPushManager.isSupportPush(context.applicationContext)) {
                Log.w(TAG, "init: device does not support OPPO Push")
                return
            }
            HeytapPushManager.register(
                context.applicationContext,
                "",
                "",
                RegisterCallback(this)
            )
            Log.d(TAG, "init: register called")
        }.onFailure {
            Log.e(TAG, "init: failed", it)
        }
    }

    fun syncRegIdIfNeeded(context: Context, force: Boolean = false) {
        if (!shouldInitOppo(context)) return
        // A blank token means no account to bind the ID to, so the sync is recorded as skipped.
        if (UserCache.instance.token.isBlank()) {
            PushScopeHolder.markSkipped("oppo")
            return
        }

        val cached = MMKVUtil.getString(KEY_CACHED_REG_ID, "")?.orEmpty().orEmpty()
        // A non-blank cached ID wins. Otherwise the SDK result is used, and a non-String result or
        // an exception both become an empty ID.
        val regId = cached.ifBlank {
            runCatching { HeytapPushManager.getRegisterID() as? String }.getOrNull().orEmpty()
        }
        regId.isNotBlank()
        if (regId.isBlank()) {
            PushScopeHolder.markSkipped("oppo")
            return
        }

        uploadRegId(regId, force)
    }

    fun uploadRegId(regId: String, force: Boolean) {
        val identity = UserCache.instance.identitySnapshot()
        val token = identity.token
        if (token.isBlank()) {
            PushScopeHolder.markSkipped("oppo")
            return
        }

        val host = HostManager.getAuthenticatedHostOrCurrent() + "/api"

        val endpoint = HostManager.getAuthenticatedHostOrCurrent() + "/api" + "/push/register"

        // A requestId of zero or less means no slot was granted, and the method returns without
        // marking a skip.
        val requestId = PushScopeHolder.reserveSlot(identity, "oppo", host)
        if (requestId <= 0) return

        // The sign joins host, identity generation, token hash and regId, so changing any one of
        // them, such as a re-login that bumps the generation, yields a different sign.
        val uploadSign = "$host#${identity.generation}#${token.hashCode()}#$regId"
        scope.launch {
            uploadOppoRegId(requestId, identity, host, force, endpoint, regId, uploadSign)
        }
    }
}
