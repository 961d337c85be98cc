/*
 * Bootstraps the whole app process: onCreate sets up preference storage, a one-time crash handler,
 * the HTTP client with host failover, headers, cookies and a custom TLS setup, the track reporter,
 * and activity lifecycle tracking. Everything that needs user consent waits for
 * initPrivacySdkAfterGranted, which onCreate reaches only when the stored agreed privacy version
 * equals the installed versionName. After that it enables tracking, reports the previous crash or
 * process exit, and starts push, IM and notification listeners. State is shared through atomic
 * flags: the lifecycle callbacks keep isAppForeground current, and the IM and site-notice handlers
 * read it to decide whether to show system notifications.
 */
package com.cynoza.qkyz.bootstrap

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.app.KeyguardManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import com.drake.net.NetConfig
import com.drake.net.cookie.PersistentCookieJar
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setRequestInterceptor
import com.kongzue.dialogx.DialogX
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.event.KSiteNoticeEvent
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.KCrossDeviceIdProvider
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.createSSLSocketFactory
import com.cynoza.qkyz.foundation.support.createTrustManager
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.cynoza.qkyz.realtime.KSessionPresenceManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dorvetor.qyty.api.HostFailoverInterceptor
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.GroupPrefStore
import com.dorvetor.qyty.data.InstallAttributionStore
import com.dorvetor.qyty.data.InstallReferrerCollector
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchNotificationHelper
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import com.dorvetor.qyty.data.NbaTeamProfileStore
import com.dorvetor.qyty.data.PrivateMessageNotificationHelper
import com.dorvetor.qyty.data.SiteNoticeNotificationHelper
import com.dorvetor.qyty.push.OppoPushManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import com.dorvetor.tybase.utils.MMKVUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.io.BufferedReader
import java.io.InputStreamReader
import java.time.LocalDate
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Cache
import unnamed.AnrTraceParser
import unnamed.AppHeaderInterceptor
import unnamed.ChannelConfig
import unnamed.ForegroundVisitState
import unnamed.JsonNetConverter
import unnamed.LogUtils
import unnamed.TrackNetworkCallback
import unnamed.NotificationHelper
import unnamed.ProcessExitHistory
import unnamed.PushScopeHolder
import unnamed.RequestResponseLogInterceptor
import unnamed.RetentionTracker
import unnamed.StabilityCrashHandler
import unnamed.StabilityCrashHandlerFlags
import unnamed.TrackReporter
import unnamed.VivoBehaviorReport
import unnamed.VivoPushManager
import unnamed.XiaomiPushManager
import unnamed.ZoneProvider
import unnamed.enqueueEventWithDefaults
import unnamed.isInitialized
import unnamed.networkCallbackRegistered
import unnamed.runStartTask
import unnamed.trackingEnabled

/**
 * The platform creates this Application; inst is assigned at the top of onCreate, so reading it
 * earlier throws UninitializedPropertyAccessException.
 */
class KTyApplication : Application() {

    /**
     * Lets only one IM connect attempt run at a time; it is set before connect and cleared in the
     * connect callback, whether or not the attempt succeeds.
     */
    private val imReconnectGuard = AtomicBoolean(false)
    /**
     * Set exactly once by initPrivacySdkAfterGranted; the lifecycle callbacks check it so they do
     * no tracking, presence or push work before consent.
     */
    private val privacySdkInited = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; launches default
     * to the main thread and move to Dispatchers.IO explicitly.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    companion object {
        lateinit var inst: KTyApplication
        private const val TAG = "TyApplication"
        private const val KEY_PRIVACY_AGREED_VERSION = "privacy_agreed_version"
        private const val PRIVATE_NOTIFICATION_LISTENER_KEY = "application_private_notification"
        // Kept in the companion, so it stays a single per-process flag no matter how the instance
        // is reached.
        private val umengInited = AtomicBoolean(false)
        // Written only by onActivityStarted and onActivityStopped; the message handlers read it to
        // skip notifications while any activity is started.
        private val isAppForeground = AtomicBoolean(false)
        private val isMessagePageActive = AtomicBoolean(false)

        /** 标记用户当前是否在消息页面；处于消息页面时不弹出系统通知。 */
        fun setMessagePageActive(active: Boolean) {
            isMessagePageActive.set(active)
        }
    }

    override fun onCreate() {
        super.onCreate()
        inst = this
        // MMKVUtil must be initialized first, because later steps in this method read from it,
        // such as hasPrivacyAgreedForCurrentVersion.
        MMKVUtil.init(this)
        KAppearancePreference.applySaved()
        // 仅在主进程安装一次崩溃捕获。
        if (
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                Application.getProcessName() == packageName
            ) &&
            StabilityCrashHandlerFlags.installed.compareAndSet(false, true)
        ) {
            // The process-name check needs API 28, and short-circuiting skips the call on older
            // devices; compareAndSet keeps a second onCreate in the same process from wrapping the
            // handler twice. The handler that was already installed is passed to the new one.
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(StabilityCrashHandler(previousHandler))
        }
        // IO 线程预加载球队资料。
        appScope.launch(Dispatchers.IO) { NbaTeamProfileStore.preload(this@KTyApplication) }
        // The returned channel is reused below for the channel request header and for
        // install-referrer collection.
        val installChannel = InstallAttributionStore.ensureInstallChannel("official")
        RongGroupManager.setPrivateMessageSource(
            "球迷看台",
            "official",
            "com.cynoza.qkyz",
            "1.2.0"
        )
        // The IM package name is set when the official base is allowed; otherwise it is set only
        // if this channel is not in imBlockedChannels and the key is not blank. The same test
        // guards RongChatRoomManager.init later.
        if (!ChannelConfig.isOfficialBaseAllowed()) {
            if (
                !ChannelConfig.imBlockedChannels.contains("official".lowercase(Locale.ROOT)) &&
                "YOUR_RONG_APP_KEY".isNotBlank()
            ) {
                RongChatRoomManager.setCurrentAppPackageName("com.cynoza.qkyz")
            }
        } else {
            RongChatRoomManager.setCurrentAppPackageName("com.cynoza.qkyz")
        }
        DialogX.init(this)

        // HostManager must be initialized before KUrlUtils and NetConfig read currentHost; the
        // NetConfig base URL takes the host chosen at this moment plus "/api".
        HostManager.init()
        KUrlUtils.init(HostManager.currentHost, HostManager.allHosts)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { _, _ -> MaterialHeader(this) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { _, _ -> ClassicsFooter(this) }
        NetConfig.initialize(
            "${HostManager.currentHost}/api",
            this
        ) {
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeout(30L, TimeUnit.SECONDS)
            // HTTP response cache in cacheDir, capped at 128 × 1024 × 1024 = 134,217,728 bytes.
            cache(Cache(cacheDir, 128L * 1024 * 1024))

            // OkHttp runs application interceptors in the order they are added, so failover sits
            // outside the logging interceptor, and the logger sees each request that failover
            // passes on.
            addInterceptor(HostFailoverInterceptor())
            addInterceptor(
                RequestResponseLogInterceptor(false)
            )

            cookieJar(PersistentCookieJar(this@KTyApplication))

            // These static fields are assigned before the AppHeaderInterceptor instance is
            // registered, so the interceptor has its values from the first request on.
            AppHeaderInterceptor.channel = installChannel
            AppHeaderInterceptor.packageChannel = "official"
            AppHeaderInterceptor.appBrand = "Kqh"
            // Falls back to the launcher label only if the literal name is blank.
            AppHeaderInterceptor.appName = "球迷看台".ifBlank {
                applicationInfo.loadLabel(packageManager).toString()
            }
            AppHeaderInterceptor.appPackageName = "com.cynoza.qkyz"
            AppHeaderInterceptor.appVersionName = "1.2.0"
            AppHeaderInterceptor.appVersionCode = 120
            InstallAttributionStore.applyToGlobalHeaders()
            setRequestInterceptor(AppHeaderInterceptor())
            setConverter(JsonNetConverter())

            // A custom socket factory and trust manager from the support package replace the
            // platform defaults for every request through NetConfig.
            sslSocketFactory(createSSLSocketFactory(), createTrustManager())
        }

        // appContext must be set before pendingTag, because pendingTag's blank fallback reads the
        // label through it, and before the start task runs.
        TrackReporter.appContext = applicationContext
        TrackReporter.pendingTag = "球迷看台".ifBlank {
            TrackReporter.appContext.applicationInfo
                .loadLabel(TrackReporter.appContext.packageManager)
                .toString()
        }
        // compareAndSet makes the start task run once per process even if onCreate runs again.
        if (TrackReporter.started.compareAndSet(false, true)) {
            TrackReporter.scope.launch { TrackReporter.runStartTask() }
        }

        // Callbacks are registered before the consent check, so foreground counting is correct
        // even for activities started before consent.
        registerAppLifecycleCallbacks()
        // On first launch or after an upgrade this is false, and nothing that needs consent starts
        // until initUmengAfterPrivacyGranted or initPrivacySdkAfterGranted is called from
        // elsewhere.
        if (hasPrivacyAgreedForCurrentVersion()) {
            initUmengAfterPrivacyGranted()
        }

    }

    override fun onLowMemory() {
        super.onLowMemory()
        // 系统通知低内存——清除所有 VM 缓存以回收堆空间。
        KDatabaseViewModel.clearCaches()
    }

    /**
     * Levels from TRIM_MEMORY_RUNNING_LOW upward, including UI_HIDDEN (20) and the background
     * levels, clear caches; TRIM_MEMORY_RUNNING_MODERATE (5) keeps them.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // RUNNING_LOW(10) 及以上级别时清理 VM 缓存。
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            KDatabaseViewModel.clearCaches()
        }
    }

    /**
     * The platform calls onTerminate only in emulated process environments, so this presence
     * shutdown does not run on real devices.
     */
    override fun onTerminate() {
        KSessionPresenceManager.shutdown()
        super.onTerminate()
    }

    /**
     * Tries the getter names in order through reflection; runCatching swallows a missing method or
     * invoke failure, and because runCatching is inline, the return inside it leaves the function
     * with the first non-blank trimmed value. It returns an empty string when no getter gives one.
     */
    private fun extractMessageUid(message: Message): String {
        val uidMethods = arrayOf("getUId", "getMessageUId", "getMessageUID")
        for (methodName in uidMethods) {
            runCatching {
                val method = message.javaClass.getMethod(methodName)
                val value = method.invoke(message)?.toString().orEmpty()
                if (value.isNotBlank()) return value.trim()
            }
        }
        return ""
    }

    /**
     * Consent is tied to the exact versionName. For example, stored "1.1.0" against installed
     * "1.2.0" gives false, so the user must agree again after an upgrade. If the package lookup
     * throws, current is empty and a non-blank stored value can never match it.
     */
    private fun hasPrivacyAgreedForCurrentVersion(): Boolean {
        val current = try {
            packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        } catch (e: Exception) {
            ""
        }
        val agreed = MMKVUtil.getString(KEY_PRIVACY_AGREED_VERSION, "").orEmpty()
        return agreed.isNotBlank() && agreed == current
    }

    /**
     * Trace of the first call: privacySdkInited is false, so initPrivacySdkAfterGranted runs, and
     * its last line calls back in here. That inner call skips the privacy step, passes the checks
     * and claims umengInited. The outer call then fails compareAndSet and returns, so the SDK is
     * initialized once.
     */
    fun initUmengAfterPrivacyGranted() {
        if (!privacySdkInited.get()) {
            initPrivacySdkAfterGranted()
        }
        if (!shouldInitUmengAnalytics()) {
            Log.w(
                TAG,
                "skip Umeng analytics for strict privacy build: brand=Kqh, channel=official"
            )
            return
        }
        if ("YOUR_UMENG_APP_KEY".isBlank()) return
        // A blank key returns before this line, so umengInited stays false in that case; once
        // claimed, the flag blocks every later call in the process.
        if (!umengInited.compareAndSet(false, true)) return
        appScope.launch(Dispatchers.IO) {
            // 先关闭隐私采集开关，再提交授权结果并初始化 SDK。
            configureUmengPrivacyCollection()
            submitUmengPrivacyGrant()
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
            UMConfigure.setLogEnabled(false)
            UMConfigure.init(
                this@KTyApplication,
                "YOUR_UMENG_APP_KEY",
                "official",
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
        }
    }

    /**
     * The channel string is lowercased with Locale.ROOT before lookup, so entries in
     * strictPrivacyChannels only match if stored in lowercase.
     */
    private fun shouldInitUmengAnalytics(): Boolean =
        !ChannelConfig.strictPrivacyChannels.contains("official".lowercase(Locale.ROOT))

    /**
     * All calls share one runCatching, so if one enable call throws, the calls after it are
     * skipped and only a warning is logged.
     */
    private fun configureUmengPrivacyCollection() {
        runCatching {
            UMConfigure.enableImeiCollection(false)
            UMConfigure.enableImsiCollection(false)
            UMConfigure.enableIccidCollection(false)
            UMConfigure.enableWiFiMacCollection(false)
            UMConfigure.enableAplCollection(false)
            UMConfigure.enableInstallReferrerCollection(false)
            disableUmengPrivateCollection("shouldCollectOaid")
        }.onFailure { error ->
            Log.w(TAG, "configure Umeng privacy collection failed", error)
        }
    }

    /**
     * Writes a static boolean field through reflection (null receiver) and makes it accessible
     * first; a missing field or access failure is swallowed without logging.
     */
    private fun disableUmengPrivateCollection(name: String) {
        runCatching {
            UMConfigure::class.java
                .getDeclaredField(name)
                .apply { isAccessible = true }
                .setBoolean(null, false)
        }
    }

    private fun submitUmengPrivacyGrant() {
        runCatching {
            UMConfigure.submitPolicyGrantResult(this, true)
        }.onFailure { error ->
            Log.w(TAG, "submit Umeng privacy grant failed", error)
        }
    }

    /**
     * Runs its body once per process; compareAndSet wins even if two consent paths call it at the
     * same time.
     */
    fun initPrivacySdkAfterGranted() {
        if (!privacySdkInited.compareAndSet(false, true)) return

        // Cross-device ID warm-up is skipped for strict-privacy channels, the same channel test
        // that turns Umeng off.
        if (!ChannelConfig.strictPrivacyChannels.contains("official".lowercase(Locale.ROOT))) {
            KCrossDeviceIdProvider.warmUp(this)
        }
        // 启用埋点上报，并注册一次默认网络回调；注册失败时允许下次重试。
        TrackReporter.trackingEnabled.set(true)
        val networkCallbackRegistered = TrackReporter.networkCallbackRegistered
        if (networkCallbackRegistered.compareAndSet(false, true)) {
            val connectivityManager = TrackReporter.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager == null) {
                networkCallbackRegistered.set(false)
            } else {
                runCatching {
                    connectivityManager.registerDefaultNetworkCallback(TrackNetworkCallback(0))
                }.onFailure {
                    networkCallbackRegistered.set(false)
                }
            }
        }
        // The forced flush sends events queued before consent as soon as tracking is enabled.
        TrackReporter.requestFlush(force = true)
        appScope.launch(Dispatchers.IO) {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt < Build.VERSION_CODES.P || Application.getProcessName() == packageName) {
                // 上报上一次尚未上报的 Java 崩溃。
                val crashTime = MMKVUtil.getLong("stability_java_crash_time_v1", 0L)
                val reportedCrashTime = MMKVUtil.getLong("stability_reported_java_crash_time_v1", 0L)
                // Deduplicated by timestamp. For example, crash at 1000 with reported 0 gives one
                // event and reported is set to 1000; on the next launch 1000 > 1000 is false, so
                // nothing is sent again.
                if (crashTime > 0L && crashTime > reportedCrashTime) {
                    TrackReporter.enqueueEventWithDefaults(
                        eventType = "app_previous_java_crash",
                        extra = mapOf(
                            "crash_time_ms" to crashTime.toString(),
                            "thread" to MMKVUtil.getString("stability_java_crash_thread_v1", "").orEmpty(),
                            "exception_type" to MMKVUtil.getString("stability_java_crash_type_v1", "").orEmpty(),
                            "exception_message" to MMKVUtil.getString("stability_java_crash_message_v1", "").orEmpty(),
                            "stack" to MMKVUtil.getString("stability_java_crash_stack_v1", "").orEmpty(),
                            "version_name" to "1.2.0",
                            "version_code" to "120"
                        )
                    )
                    MMKVUtil.putLong("stability_reported_java_crash_time_v1", crashTime)
                }

                // Android 11+：上报最近一次尚未上报的系统记录的进程退出。
                if (sdkInt >= Build.VERSION_CODES.R) {
                    val am = getSystemService(ActivityManager::class.java)
                    if (am != null) {
                        val lastReported = MMKVUtil.getLong("stability_reported_system_exit_time_v1", 0L)
                        // Only the newest exit after the watermark is chosen. With exits at 100
                        // and 200 and lastReported 50, just 200 is sent and the watermark moves to
                        // 200, so the exit at 100 is never reported.
                        val latest = runCatching {
                            ProcessExitHistory
                                .fetch(am)
                                .asSequence()
                                .filter { it.timestamp > lastReported }
                                .filterNotNull()
                                .maxByOrNull { it.timestamp }
                        }.onFailure { error ->
                            Log.w("AppStabilityMonitor", "query historical process exits failed", error)
                        }.getOrNull()
                        if (latest != null) {
                            val reasonStr = latest.reason.toString()
                            // Other reason codes are labelled "unknown", but the raw numeric code
                            // still goes out in "reason".
                            val reasonName = when (latest.reason) {
                                ApplicationExitInfo.REASON_CRASH -> "java_crash"
                                ApplicationExitInfo.REASON_CRASH_NATIVE -> "native_crash"
                                ApplicationExitInfo.REASON_ANR -> "anr"
                                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive_resource"
                                ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "dependency_died"
                                else -> "unknown"
                            }
                            // The system description is capped at 1000 characters so it cannot
                            // bloat the event.
                            val descSafe = latest.description.orEmpty().take(1000)
                            val extra = mutableMapOf(
                                "exit_time_ms" to latest.timestamp.toString(),
                                "reason" to reasonStr,
                                "reason_name" to reasonName,
                                "status" to latest.status.toString(),
                                "importance" to latest.importance.toString(),
                                "pss_kb" to latest.pss.toString(),
                                "rss_kb" to latest.rss.toString(),
                                "process_name" to latest.processName.orEmpty(),
                                "description" to descSafe,
                                "version_name" to "1.2.0",
                                "version_code" to "120"
                            )

                            // 仅 ANR：读取至多 262144 个字符的 trace 并附带上报；读取失败时不附带。
                            if (latest.reason == ApplicationExitInfo.REASON_ANR) {
                                // Reads in 2048-char chunks, shrinking the last request so the
                                // buffer stops at 262144. For example, at 261000 chars want is
                                // 1144. A read of -1 ends the loop; a null stream or any exception
                                // gives an empty trace, which the check below drops.
                                val trace = runCatching {
                                    latest.traceInputStream?.let { stream ->
                                        BufferedReader(
                                            InputStreamReader(stream, Charsets.UTF_8),
                                            8192
                                        ).use { reader ->
                                            val buf = StringBuilder()
                                            val chunk = CharArray(2048)
                                            while (buf.length < 262144) {
                                                val want = minOf(2048, 262144 - buf.length)
                                                val read = reader.read(chunk, 0, want)
                                                if (read <= 0) break
                                                buf.append(chunk, 0, read)
                                            }
                                            AnrTraceParser.parse(buf.toString())
                                        }
                                    } ?: ""
                                }.getOrDefault("")
                                if (trace.isNotBlank()) {
                                    extra["anr_trace"] = trace
                                }
                            }

                            TrackReporter.enqueueEventWithDefaults(
                                eventType = "app_previous_process_exit",
                                extra = extra
                            )
                            // The watermark is written only after the event is queued, so if
                            // enqueueing throws, the exit can be picked up again next launch.
                            MMKVUtil.putLong("stability_reported_system_exit_time_v1", latest.timestamp)
                        }
                    }
                }
            }
        }
        VivoBehaviorReport.enabled.set(true)
        val now = System.currentTimeMillis()
        // Keeps the first-open timestamp from the first consenting launch; later launches see a
        // positive value and leave it alone.
        if (MMKVUtil.getLong("vivo_behavior_first_open_at_v1", 0L) <= 0L) {
            MMKVUtil.putLong("vivo_behavior_first_open_at_v1", now)
        }
        // Called on each consent init and on every return to the foreground.
        HostManager.preferPrimaryOnAppOpen("privacy_init")
        InstallReferrerCollector.collectIfNeeded(this, AppHeaderInterceptor.channel)
        MatchNotificationHelper.createChannel(this)
        // Match notifications get a channel in every build; private-message and site-notice
        // channels only exist when the official base is allowed, the same condition that registers
        // their listeners below.
        if (ChannelConfig.isOfficialBaseAllowed()) {
            PrivateMessageNotificationHelper.createChannel(this)
            SiteNoticeNotificationHelper.createChannel(this)
        }
        appScope.launch(Dispatchers.IO) {
            MatchAlarmScheduler.rescheduleAll(this@KTyApplication)
        }
        // 已登录时初始化各厂商推送并同步注册 ID。
        if (!LogUtils.isUserMissing(UserCache)) {
            XiaomiPushManager.initPush(this)
            VivoPushManager.init(this)
            OppoPushManager.init(this)
            XiaomiPushManager.syncRegId(this, false)
            VivoPushManager.syncRegId(this, false)
            OppoPushManager.syncRegIdIfNeeded(this, force = false)
            if (isAppForeground.get()) {
                PushScopeHolder.setForegroundState(false)
            }
        }
        if (!ChannelConfig.isOfficialBaseAllowed()) {
            if (
                !ChannelConfig.imBlockedChannels.contains("official".lowercase(Locale.ROOT)) &&
                "YOUR_RONG_APP_KEY".isNotBlank()
            ) {
                RongChatRoomManager.init(this, "YOUR_RONG_APP_KEY")
            }
        } else {
            RongChatRoomManager.init(this, "YOUR_RONG_APP_KEY")
        }
        // The private-message listener is registered under a fixed key, and the site-notice
        // observer lives in appScope; both deliver to the handlers at the end of this class.
        if (ChannelConfig.isOfficialBaseAllowed()) {
            RongChatRoomManager.registerGlobalMessageListener()
            RongGroupManager.registerGlobalMessageListener()
            ensureImConnectedIfPossible("app_start")
            RongGroupManager.registerPrivateMessageListener(PRIVATE_NOTIFICATION_LISTENER_KEY) { message ->
                onPrivateMessageReceived(message)
            }
            KFlowEvent.observeForever(
                scope = appScope,
                clazz = KSiteNoticeEvent::class.java
            ) { event ->
                onSiteNoticeReceived(event)
            }
        }
        // Catches up on presence for an activity started before consent, since onActivityStarted
        // only reports presence when privacySdkInited is true.
        if (isAppForeground.get()) {
            KSessionPresenceManager.onForeground(appScope)
        }
        // Re-enters the Umeng path; see the trace on initUmengAfterPrivacyGranted for why this
        // leads to a single SDK init.
        initUmengAfterPrivacyGranted()
    }

    /**
     * startedCount counts started, not yet stopped activities: the change from 0 to 1 is a return
     * to the foreground and from 1 to 0 is going to the background. Plain vars work because the
     * framework delivers these callbacks on the main thread.
     */
    private fun registerAppLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(
            object : ActivityLifecycleCallbacks {
                private var startedCount = 0
                private var foregroundStartedAt: Long = 0L
                private val foregroundVisits = ForegroundVisitState().apply { day = "" }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

                // One visit per foreground stretch per user per day. For example, user 42 resuming
                // A and then B on the same day tracks only A; after all activities stop, active
                // resets and the next resume tracks again. A new day or a different user also
                // tracks. With the screen off or keyguard locked, the state is left unchanged.
                override fun onActivityResumed(activity: Activity) {
                    if (privacySdkInited.get()) {
                        KSessionPresenceManager.onActivityResumed(appScope)
                    }
                    val powerManager = getSystemService(PowerManager::class.java)
                    val keyguardManager = getSystemService(KeyguardManager::class.java)
                    val visits = foregroundVisits
                    // With no logged-in user the id is 0, which fails userId > 0, so nothing is
                    // tracked.
                    val userId = UserCache.instance.user?.id ?: 0
                    val today = LocalDate.now(ZoneProvider.zone()).toString()
                    val interactive = powerManager?.isInteractive == true
                    val keyguardAway = keyguardManager?.isKeyguardLocked == false
                    val trackerReady = privacySdkInited.get()
                    // 同一用户同一天内，连续处于前台时只记一次访问。
                    var shouldTrack = false
                    if (trackerReady && interactive && keyguardAway && userId > 0) {
                        if (!visits.active || userId != visits.userId || today != visits.day) {
                            shouldTrack = true
                        }
                        visits.active = true
                        visits.userId = userId
                        visits.day = today
                    }
                    if (!shouldTrack) return
                    TrackReporter.enqueueEventWithDefaults(
                        eventType = "app_foreground_visit",
                        extra = mapOf(
                            "foreground_schema" to "1",
                            "foreground_source" to "activity_resumed",
                            "interactive" to "true",
                            "keyguard_locked" to "false",
                            "page_name" to activity.javaClass.simpleName
                        )
                    )
                }

                override fun onActivityPaused(activity: Activity) = Unit

                override fun onActivityStarted(activity: Activity) {
                    val wasBackground = startedCount == 0
                    startedCount++
                    isAppForeground.set(startedCount > 0)
                    if (wasBackground) {
                        foregroundStartedAt = System.currentTimeMillis()
                        if (privacySdkInited.get()) {
                            KSessionPresenceManager.onForeground(appScope)
                        }
                    }
                    // 回到前台时同步推送注册 ID 并重连 IM
                    if (
                        wasBackground &&
                        privacySdkInited.get() &&
                        !LogUtils.isUserMissing(UserCache)
                    ) {
                        XiaomiPushManager.syncRegId(this@KTyApplication, false)
                        VivoPushManager.syncRegId(this@KTyApplication, false)
                        OppoPushManager.syncRegIdIfNeeded(this@KTyApplication, force = false)
                        // The push layer gets false on entering the foreground and true in
                        // onActivityStopped when the last activity stops.
                        PushScopeHolder.setForegroundState(false)
                        ensureImConnectedIfPossible("app_foreground")
                    }
                    if (wasBackground && privacySdkInited.get()) {
                        HostManager.preferPrimaryOnAppOpen("app_foreground")
                        RetentionTracker.trackAppOpen("app_foreground", "", false)
                        RetentionTracker.trackNotificationPermission(
                            this@KTyApplication,
                            "app_foreground"
                        )
                        RetentionTracker.trackRetentionState(
                            "app_foreground",
                            NotificationHelper(
                                this@KTyApplication
                            ).notificationManager.areNotificationsEnabled()
                        )
                        // Session rule: a new sessionId only if the recorded background time is at
                        // least 1,800,000 ms (30 minutes) old. Backgrounded at T and back at
                        // T+1,799,999 keeps the session; a stored 0 means no background time was
                        // recorded and also keeps it. The value is then reset to 0.
                        if (TrackReporter.isInitialized) {
                            val lastBgAt = MMKVUtil.getLong(
                                "track_last_background_at_v1",
                                0L
                            )
                            // 在后台停留 30 分钟及以上时开启新会话
                            if (
                                lastBgAt > 0L &&
                                System.currentTimeMillis() - lastBgAt >= 1800000L
                            ) {
                                TrackReporter.sessionId = UUID.randomUUID().toString()
                            }
                            MMKVUtil.putLong("track_last_background_at_v1", 0L)
                            TrackReporter.requestFlush(force = true)
                        }
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    // coerceAtLeast(0) keeps an unmatched stop from driving the count negative,
                    // which would break the 0-to-1 foreground check.
                    startedCount = (startedCount - 1).coerceAtLeast(0)
                    isAppForeground.set(startedCount > 0)
                    if (startedCount == 0) {
                        foregroundVisits.active = false
                    }
                    if (startedCount == 0 && privacySdkInited.get() && !LogUtils.isUserMissing(UserCache)) {
                        PushScopeHolder.setForegroundState(true)
                        ensureImConnectedIfPossible("app_background")
                    }
                    if (startedCount == 0 && privacySdkInited.get()) {
                        KSessionPresenceManager.onBackground(appScope)
                        // Seconds in the foreground by integer division, e.g. 125,400 ms becomes
                        // 125; coerceAtLeast(0) hides a negative result if the wall clock moved
                        // backwards.
                        RetentionTracker.trackPageStay(
                            ((System.currentTimeMillis() - foregroundStartedAt) / 1000L)
                                .coerceAtLeast(0L),
                            "app_lifecycle",
                            "app_foreground"
                        )
                        RetentionTracker.trackRetentionState(
                            "app_background",
                            NotificationHelper(
                                this@KTyApplication
                            ).notificationManager.areNotificationsEnabled()
                        )
                        // 记录进入后台的时间，回到前台时据此判断是否开启新会话
                        if (TrackReporter.isInitialized) {
                            MMKVUtil.putLong(
                                "track_last_background_at_v1",
                                System.currentTimeMillis()
                            )
                            TrackReporter.requestFlush(force = true)
                        }
                    }
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) = Unit

                override fun onActivityDestroyed(activity: Activity) = Unit
            }
        )
    }

    /**
     * Dedup key for notifications: "uid:<uid>" when a message UID can be read, otherwise
     * "private|target|sender|sentTime|content". return@buildString ends the builder early, so the
     * two forms never mix.
     */
    private fun privateMessageNotificationKey(message: Message, content: String): String {
        return buildString {
            extractMessageUid(message).takeIf { it.isNotBlank() }?.let { uid ->
                append("uid:")
                append(uid)
                return@buildString
            }
            append("private")
            append('|')
            append(message.targetId.orEmpty())
            append('|')
            append(message.senderUserId.orEmpty())
            append('|')
            append(message.sentTime)
            append('|')
            append(content)
        }
    }

    /**
     * Drops, in order: non-private conversations, app in the foreground, message page active, the
     * user's own messages, and messages without text or an image.
     */
    private fun onPrivateMessageReceived(message: Message) {
        if (message.conversationType != Conversation.ConversationType.PRIVATE) return
        // 前台或消息页面可见时不弹系统通知。
        if (isAppForeground.get()) return
        if (isMessagePageActive.get()) return
        val self = UserCache.instance.user?.id?.toString().orEmpty()
        if (self.isNotBlank() && message.senderUserId == self) return

        val messageContent = message.content as? TextMessage
        val imageUrl = RongGroupManager.privateImageUrl(message)
        // Trimmed text is used when present; otherwise "[图片]" if an image URL exists. Other
        // content types end up blank and are dropped by the next check.
        val text = messageContent?.content.orEmpty().trim().ifBlank {
            if (imageUrl.isNotBlank()) "[图片]" else ""
        }
        if (text.isBlank()) return

        // The sender id must parse as a Long, because both the mute lookup and the notification
        // use the numeric id; otherwise no notification is shown.
        val senderUserId = message.senderUserId?.toLongOrNull() ?: return
        if (GroupPrefStore.isPrivateMuted(senderUserId)) return

        val senderName = messageContent?.userInfo?.name
            .orEmpty()
            .ifBlank { "私聊新消息" }
        PrivateMessageNotificationHelper.notifyPrivateMessage(
            this@KTyApplication,
            senderUserId,
            senderName,
            text,
            messageContent?.userInfo?.portraitUri?.toString().orEmpty(),
            privateMessageNotificationKey(message, text)
        )
    }

    /**
     * Each early return avoids a needless connect: wrong build, no user, blank token, or already
     * connected with this token. The guard then lets only one attempt run, and the trigger is used
     * only in the failure log.
     */
    private fun ensureImConnectedIfPossible(trigger: String) {
        if (!ChannelConfig.isOfficialBaseAllowed()) return
        if (LogUtils.isUserMissing(UserCache)) return
        val token = UserCache.instance.imToken
        if (token.isBlank()) return
        if (RongChatRoomManager.isConnectedWithToken(token)) return
        if (!imReconnectGuard.compareAndSet(false, true)) return
        RongChatRoomManager.connect(token) { success ->
            if (!success) {
                Log.w(TAG, "IM reconnect failed: $trigger")
            }
            imReconnectGuard.set(false)
        }
    }

    private fun onSiteNoticeReceived(event: KSiteNoticeEvent) {
        // The unread-changed event is posted before the foreground checks, so unread counts
        // refresh even when the system notification is suppressed.
        KFlowEvent.postNow(MessageUnreadChangedEvent)
        if (isAppForeground.get()) return
        if (isMessagePageActive.get()) return
        SiteNoticeNotificationHelper.notifySiteNotice(this@KTyApplication, event)
    }
}
