/*
 * Gets a vivo push registration id and hands it to the backend upload. init and syncRegId run only
 * on devices that pass the brand check and only in the process named after the package. Both ask
 * the SDK for the id at once and again after a delay on the main looper. Every id that comes back,
 * plus any cached one in syncRegId, goes through uploadRegId. uploadRegId checks the login token
 * and a scope token from PushScopeHolder, then launches the upload on a background coroutine.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Vivo 推送管理器
 * 负责初始化和获取 Vivo 推送 regId
 */
object VivoPushManager {
    private const val TAG = "VivoPush"

    // vivo 推送 AppId / ApiKey，为空时跳过初始化
    private const val APP_ID = ""
    private const val API_KEY = ""

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, so later launches still
     * run; IO keeps upload work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isVivoDevice(context: Context): Boolean {
        val brand = Build.BRAND.orEmpty().lowercase()
        val manufacturer = Build.MANUFACTURER.orEmpty().lowercase()
        if (!brand.contains("vivo") && !manufacturer.contains("vivo")) {
            return false
        }
        // The brand check is case-insensitive, so BRAND "VIVO" matches; if the SDK support query
        // throws, the device still counts as supported.
        return runCatching { PushClient.getInstance(context.applicationContext).isSupport }
            .getOrDefault(true)
    }

    @Suppress("DEPRECATION")
    fun getProcessName(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Below API 28 the name is found by matching this pid among running processes; if none
            // matches, the empty result never equals the package name, so callers treat the
            // process as non-main.
            am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName.orEmpty()
        }
    }

    /**
     * 尝试上传regId
     * @param regId 推送id
     * @param force 是否强制上传
     */
    @JvmStatic fun uploadRegId(regId: String, force: Boolean) {
        val identitySnapshot = UserCache.getInstance().identitySnapshot()
        val ownerToken = identitySnapshot.token
        // A blank token stops here after recording a skip for the vivo channel.
        if (ownerToken.isBlank()) {
            Log.i(TAG, "uploadRegId: skip, token is blank")
            PushScopeHolder.recordSkipped("vivo")
            return
        }

        val instanceKey = "${HostManager.getAuthenticatedHostOrCurrent()}/api"
        val url = "${HostManager.getAuthenticatedHostOrCurrent()}/api/push/register"

        // 非正数表示当前不允许上传
        val scopeToken = PushScopeHolder.ensureScope(identitySnapshot, "vivo", instanceKey)
        if (scopeToken <= 0L) return

        scope.launch {
            Log.i(TAG, "uploadRegId: uploading regId, instance=$instanceKey, url=$url, force=$force")
            // The last argument joins instanceKey, generation, token hash and regId with '#', e.g.
            // host/api#3#-12345#abc. The coroutine uses the snapshot taken here.
            uploadVivoRegId(scopeToken, identitySnapshot, instanceKey, force, url, regId, "$instanceKey#${identitySnapshot.generation}#${ownerToken.hashCode()}#$regId")
        }
    }

    /**
     * 初始化Vivo推送（仅在vivo设备的主进程中执行）
     */
    fun init(context: ContextWrapper) {
        val vivoSupported = isVivoDevice(context)
        Log.i(TAG, "init: channel=official, brand=Acme, shouldInitVivo=$vivoSupported")
        if (!vivoSupported) return

        val processName = getProcessName(context)
        val mainPackageName = context.packageName
        val isMainProcess = processName == mainPackageName
        Log.i(TAG, "init: process=$processName, package=$mainPackageName, isMainProcess=$isMainProcess")
        if (!isMainProcess) {
            Log.i(TAG, "init: skip vivo push in non-main process")
            return
        }

        // PushClient is set up only after the brand, process and credential checks all pass.
        if (APP_ID.isBlank() || API_KEY.isBlank()) {
            Log.w(TAG, "init: skip, APP_ID or API_KEY is empty")
            return
        }

        runCatching {
            // 已同意隐私声明的推送配置
            val pushConfig = PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
            // initialize runs before turnOnPush. Whatever state the callback reports, it still
            // requests the regId, and a second request is posted 8000 ms later either way. SDK
            // exceptions are logged, not thrown.
            PushClient.getInstance(context.applicationContext).initialize(pushConfig)

            Log.i(TAG, "init: initialize called")
            PushClient.getInstance(context.applicationContext).turnOnPush { state ->
                Log.i(TAG, "turnOnPush callback state=$state")
                requestRegId(context.applicationContext, "turnOnPush")
            }
            scheduleDelayedTask(context.applicationContext, "init_delay_8000", 8000)
        }.onFailure { error ->
            Log.e(TAG, "init: initialize failed", error)
        }

    }

    /**
     * 将regId同步到后端
     * @param context 上下文
     * @param forceUpload 是否强制上传
     */
    fun syncRegId(context: Context, forceUpload: Boolean) {
        if (!isVivoDevice(context)) return
        if (getProcessName(context) != context.packageName) return

        if (UserCache.getInstance().isLoggedOut()) {
            Log.i(TAG, "syncRegId: skip, not logged in")
            PushScopeHolder.recordSkipped("vivo")
            return
        }

        // The cached id is uploaded with the caller's force flag, while ids from the fresh
        // requests below always upload with force false.
        val cachedRegId = MMKVUtil.getString("push_vivo_cached_reg_id", "").orEmpty()

        // 优先尝试使用缓存的regId
        if (cachedRegId.isNotBlank()) {
            Log.i(TAG, "syncRegId: using cached regId, force=$forceUpload")
            uploadRegId(cachedRegId, forceUpload)
        }

        // 同时尝试获取新的regId
        requestRegId(context.applicationContext, "sync")
        // So one sync can make up to three upload attempts: the cached id, the immediate query,
        // and the query 3000 ms later.
        scheduleDelayedTask(context.applicationContext, "sync_delay_3000", 3000)
    }

    /**
     * 请求获取推送 regId
     */
    fun requestRegId(context: Context, label: String) {
        runCatching {
            PushClient.getInstance(context).getRegId(object : IPushQueryActionListener {
                override fun onSuccess(regId: String?) {
                    // Trimming first means a whitespace-only id counts as empty and is not
                    // uploaded.
                    val validRegId = regId?.trim().orEmpty()
                    if (validRegId.isBlank()) {
                        Log.w(TAG, "getRegId empty[$label]")
                        return
                    }
                    uploadRegId(validRegId, false)
                }

                override fun onFail(errorCode: Int?) {
                    Log.w(TAG, "getRegId failed[$label] state=$errorCode")
                }
            })
        }.onFailure { error ->
            Log.e(TAG, "getRegId failed($label)", error)
        }
    }

    fun scheduleDelayedTask(context: Context, label: String, delayMs: Long) {
        val appContext = context.applicationContext
        // Posted to the main looper with the application context, so the delayed task holds no
        // Activity.
        mainHandler.postDelayed({
            requestRegId(appContext, label)
        }, delayMs)
    }
}
