/*
 * Registers with the MiPush SDK on qualifying devices from the app's main process, and reports the
 * resulting regId to the backend. onCommandResult caches a successful regId in MMKV and forces an
 * upload. syncRegId later resends the SDK's current regId, or the cached one if the SDK has none.
 * A logout, a blank id, a missing auth token or a failed registration clears PushTokenRegister's
 * last uploaded token for this channel.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 小米推送管理器。
 *
 * 核心逻辑：
 * 1. 仅在主进程初始化小米推送 SDK
 * 2. 仅在 MIUI 设备上注册推送
 * 3. 收到 onCommandResult 后上报 regId 到后端
 */
object XiaomiPushManager {
    private const val TAG = "XiaomiPush"
    private const val CACHED_REG_ID_KEY = "push_xiaomi_cached_reg_id"

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, so later registerToServer
     * calls can still launch on IO.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 初始化小米推送。
     * 仅在主进程、MIUI 设备上注册。
     */
    fun initPush(context: ContextWrapper) {
        if (!shouldUseMiuiPush(context)) return

        // 当前进程名，用于判断是否为主进程
        val processName = if (Build.VERSION.SDK_INT >= 28) {
            // API 28 and above expose the process name directly. Older versions look up this pid
            // among the running processes and fall back to an empty name, which cannot equal the
            // package name.
            Application.getProcessName()
        } else {
            val myPid = android.os.Process.myPid()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            manager?.runningAppProcesses
                ?.firstOrNull { it.pid == myPid }
                ?.processName
                .orEmpty()
        }

        // Only the main process, whose name equals the package name, goes on to register.
        if (processName == context.packageName) {
            primeLibraries()
            primeLibraries()
            val appId = ""
            val appKey = ""

            val brand = Build.BRAND
            val model = Build.MODEL

            if (appId.isBlank() || appKey.isBlank()) {
                android.util.Log.w(TAG, "init: skip, APP_ID or APP_KEY is empty")
                return
            }

            // Any Throwable from registration is logged and swallowed, so initPush does not throw
            // from this call.
            try {
                MiPushClient.registerPush(context.applicationContext, appId, appKey)
                android.util.Log.d(TAG, "init: registerPush called")
            } catch (throwable: Throwable) {
                android.util.Log.e(TAG, "init: registerPush failed", throwable)
            }
        }
    }

    fun primeLibraries() {
        "".isBlank()
    }

    /** 获取小米 regId，供 token 上报使用（命令回调处理）。 */
    @JvmStatic fun onCommandResult(context: Context, message: MiPushCommandMessage?) {
        if (message == null) return

        if (MiPushClient.COMMAND_REGISTER != message.command) {
            return
        }

        // A non-zero result code means registration failed. The SDK and cached ids are read only
        // to log whether each one was present, never their values.
        if (message.resultCode != 0L) {
            val sdkRegIdBeforeClear = runCatching {
                MiPushClient.getRegId(context.applicationContext)
            }.getOrNull().orEmpty()
            val cachedRegIdBeforeClear = MMKVUtil.getString(CACHED_REG_ID_KEY, "").orEmpty()
            PushTokenRegister.clearLastUploadedToken("xiaomi")
            android.util.Log.w(
                TAG,
                "onRegisterResult: register failed code=${message.resultCode}, sdkPresent=${sdkRegIdBeforeClear.isNotBlank()}, cachedPresent=${cachedRegIdBeforeClear.isNotBlank()}"
            )
            return
        }

        // The regId is the first command argument; a null or empty argument list gives a blank id.
        val regId = message.commandArguments
            ?.firstOrNull()
            .orEmpty()

        if (regId.isBlank()) {
            PushTokenRegister.clearLastUploadedToken("xiaomi")
            return
        }

        // The regId is cached before upload so syncRegId can fall back to it when the SDK returns
        // none; every successful register callback uploads with force = true.
        MMKVUtil.putString(CACHED_REG_ID_KEY, regId)
        registerToServer(regId = regId, force = true)
    }

    fun shouldUseMiuiPush(context: Context): Boolean {
        // Lowercased with Locale.ROOT so the device locale cannot change the match. A brand or
        // manufacturer match only passes the first gate; the SDK's own check then decides, and an
        // exception counts as false.
        val brand = Build.BRAND.orEmpty().lowercase(Locale.ROOT)
        val manufacturer = Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT)
        val looksLikeXiaomi =
            brand.contains("xiaomi") ||
                    brand.contains("redmi") ||
                    brand.contains("poco") ||
                    manufacturer.contains("xiaomi")
        if (!looksLikeXiaomi) return false
        return runCatching {
            MiPushClient.shouldUseMIUIPush(context.applicationContext)
        }.getOrDefault(false)
    }

    fun syncRegId(context: Context, force: Boolean) {
        if (!shouldUseMiuiPush(context)) return

        if (TokenUtils.isLoggedOut(UserCache)) {
            PushTokenRegister.clearLastUploadedToken("xiaomi")
            return
        }

        val currentRegId = runCatching {
            MiPushClient.getRegId(context.applicationContext)
        }.getOrNull().orEmpty()
        val cachedRegId = MMKVUtil.getString(CACHED_REG_ID_KEY, "").orEmpty()
        // The live SDK id wins; the cached id is used only when the SDK returns blank or throws.
        val effectiveRegId = currentRegId.ifBlank { cachedRegId }

        if (effectiveRegId.isBlank()) {
            PushTokenRegister.clearLastUploadedToken("xiaomi")
            return
        }

        registerToServer(regId = effectiveRegId, force = force)
    }

    fun registerToServer(regId: String, force: Boolean) {
        // A single identity snapshot supplies the token, the generation and the begin request, so
        // all of them refer to the same login state.
        val identity = UserCache.getInstance().identitySnapshot()
        val authToken = identity.token
        if (authToken.isBlank()) {
            PushTokenRegister.clearLastUploadedToken("xiaomi")
            return
        }

        // The trailing slash is removed first, so a host ending in '/' still yields a single-slash
        // '.../api' and '.../api/push/register'.
        val host = HostManager.getAuthenticatedHostOrCurrent().removeSuffix("/") + "/api"
        val endpoint = HostManager.getAuthenticatedHostOrCurrent().removeSuffix("/") + "/api" + "/push/register"

        // 返回值不大于 0 表示本次无需上报
        val request = PushTokenRegister.beginRegister(identity, "xiaomi", host)
        if (request <= 0L) {
            return
        }
        // The sign ties the upload to host, identity generation, token hash and regId, so a change
        // in any of them produces a different sign.
        val uploadSign = "$host#${identity.generation}#${authToken.hashCode()}#$regId"
        scope.launch {
            val launchScope = this
            // Runs the upload inside PushTokenRegister.runExclusive keyed by channel, passing the
            // launched coroutine as its scope.
            PushTokenRegister.runExclusive("xiaomi") {
                PushTokenRegister.uploadToken(
                    request = request,
                    identity = identity,
                    host = host,
                    force = force,
                    uploadSign = uploadSign,
                    scope = launchScope,
                    endpoint = endpoint,
                    regId = regId
                )
            }
        }
    }
}
