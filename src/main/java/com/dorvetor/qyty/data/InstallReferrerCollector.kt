package com.dorvetor.qyty.data

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.dorvetor.tybase.utils.MMKVUtil

/**
 * Collects the install referrer once per install: the store the app was installed from (as the system
 * records it), kept as the install attribution's referrer and sent in the attribution headers.
 */
object InstallReferrerCollector {
    private const val KEY_DONE = "install_referrer_collected_v1"

    /** Starts a collection unless one already ran; [onDone] runs on the main thread when it ends. Returns whether one started. */
    fun collectIfNeeded(context: Context, channel: String, onDone: (() -> Unit)? = null): Boolean {
        if (MMKVUtil.getBoolean(KEY_DONE, false) || InstallAttributionStore.value("referrer").isNotBlank()) return false
        val app = context.applicationContext
        Thread {
            val installer = runCatching {
                if (Build.VERSION.SDK_INT >= 30) app.packageManager.getInstallSourceInfo(app.packageName).installingPackageName
                else @Suppress("DEPRECATION") app.packageManager.getInstallerPackageName(app.packageName)
            }.getOrNull().orEmpty()
            if (installer.isNotBlank()) MMKVUtil.putString("install_attr_referrer", "installer=$installer&channel=$channel")
            MMKVUtil.putBoolean(KEY_DONE, true)
            InstallAttributionStore.applyToGlobalHeaders()
            onDone?.let { Handler(Looper.getMainLooper()).post(it) }
        }.start()
        return true
    }
}
