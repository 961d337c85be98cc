/*
 * Sends the user to an app store, a browser, an installed app or the system installer, and
 * installs updates only after checking them against the running app. openAppStore and
 * createStoreIntent pick a store from the channel string that getDeviceChannel derives from the
 * manufacturer. downloadAndInstall reuses or fetches an APK named after the remote version and
 * passes it through isVerifiedUpdate before installApk hands it to the package installer as a
 * FileProvider URI. Every startActivity call is guarded, with failure turned into a fallback, a
 * false result or a toast.
 */
package com.cynoza.qkyz.foundation.support

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

/**
 * 应用商店跳转工具
 */
object KAppStoreUtils {

    /**
     * 打开应用商店详情页，失败时依次用厂商商店和酷安链接兜底。
     */
    fun openAppStore(
        context: Context,
        deviceChannel: String,
        androidApkId: String = "",
        androidApkUrl: String = ""
    ) {
        // A blank androidApkId falls back to this app's own package name, which both the store
        // URIs and the web fallback use.
        val packageName = androidApkId.ifBlank { context.packageName }

        // 给出应用商店地址时优先直接打开该地址，否则打开厂商商店。
        val primaryIntent = if (androidApkUrl.isNotBlank()) {
            Intent(Intent.ACTION_VIEW, Uri.parse(androidApkUrl))
        } else {
            createStoreIntent(context, deviceChannel, packageName)
        }
        primaryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Failure walks a chain: the channel store intent, then the coolapk web page for the
        // package, and only when that also throws, the toast.
        try {
            context.startActivity(primaryIntent)
        } catch (e: Exception) {
            val fallbackIntent = createStoreIntent(context, deviceChannel, packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching {
                context.startActivity(fallbackIntent)
            }.onFailure {
                runCatching {
                    val coolApkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coolapk.com/apk/$packageName"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(coolApkIntent)
                }.onFailure {
                    showToast("无法打开应用商店")
                }
            }
        }
    }

    fun normalizeWebUrl(value: String): String {
        val url = value.trim()
        return when {
            url.isBlank() -> ""
            url.startsWith("http://", ignoreCase = true) -> url
            url.startsWith("https://", ignoreCase = true) -> url
            url.startsWith("//") -> "https:$url"
            else -> "https://$url"
        }
    }

    fun openBrowser(context: Context, url: String): Boolean {
        val webUrl = normalizeWebUrl(url)
        if (webUrl.isBlank()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).apply {
            // BROWSABLE limits resolution to activities that accept links from a browser; false
            // comes back for a blank URL or when nothing can start.
            addCategory(Intent.CATEGORY_BROWSABLE)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        if (packageName.isBlank()) return false
        // The running app counts as installed without a lookup; otherwise either a package-info
        // hit or a launch intent is enough.
        if (packageName == context.packageName) return true

        val resolved = try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }

        return resolved || context.packageManager.getLaunchIntentForPackage(packageName) != null
    }

    fun openInstalledApp(context: Context, packageName: String): Boolean {
        if (packageName.isBlank()) return false

        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                setPackage(packageName)
            }

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(launchIntent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 下载安装包到外部下载目录后启动安装；已存在安装包时优先复用。
     */
    fun downloadAndInstall(
        context: Context,
        downloadUrl: String,
        remoteVersion: String
    ) {
        // The name carries the remote version, so "2.1.0" gives update_v2.1.0.apk and a file left
        // by an earlier download of that version is found again.
        val fileName = "update_v${remoteVersion}.apk"
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val apkFile = File(downloadDir, fileName)

        // 存在可用且与当前应用包名、签名一致的安装包时直接安装。
        if (apkFile.exists() && apkFile.isFile && apkFile.length() > 0L && isVerifiedUpdate(context, apkFile)) {
            showToast("检测到已下载更新包，正在安装")
            installApk(context, apkFile)
            return
        }

        // 删除无效文件后重新下载。
        if (apkFile.exists()) {
            // Clears an empty or unverified file so nothing stale remains under that name before
            // downloading.
            apkFile.delete()
        }

        KSystemDownloadUtil.download(context, downloadUrl, fileName) {
            // The callback looks at apkFile, so the download has to land in the public Downloads
            // directory under fileName; a file that fails verification is deleted so the next call
            // downloads again.
            if (isVerifiedUpdate(context, apkFile)) {
                installApk(context, apkFile)
            } else {
                apkFile.delete()
                showToast("安装包校验失败")
            }
        }
    }

    /**
     * 校验安装包的包名和签名与当前已安装应用一致。
     */
    @Suppress("DEPRECATION")
    private fun isVerifiedUpdate(context: Context, file: File): Boolean {
        val pm = context.packageManager
        return try {
            // Android P and later compare apkContentsSigners from signingInfo, older versions the
            // signatures array. In both, the archive must name this app's package, carry at least
            // one signer and have exactly the installed signer set; an unparsable archive or any
            // exception gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val flags = PackageManager.GET_SIGNING_CERTIFICATES
                val archive = pm.getPackageArchiveInfo(file.absolutePath, flags) ?: return false
                val installed = pm.getPackageInfo(context.packageName, flags)
                val archiveSigners = archive.signingInfo?.apkContentsSigners?.toSet().orEmpty()
                val installedSigners = installed.signingInfo?.apkContentsSigners?.toSet().orEmpty()
                archive.packageName == context.packageName &&
                    archiveSigners.isNotEmpty() && archiveSigners == installedSigners
            } else {
                val flags = PackageManager.GET_SIGNATURES
                val archive = pm.getPackageArchiveInfo(file.absolutePath, flags) ?: return false
                val installed = pm.getPackageInfo(context.packageName, flags)
                val archiveSigners = archive.signatures?.toSet().orEmpty()
                val installedSigners = installed.signatures?.toSet().orEmpty()
                archive.packageName == context.packageName &&
                    archiveSigners.isNotEmpty() && archiveSigners == installedSigners
            }
        } catch (e: Exception) {
            false
        }
    }

    fun createStoreIntent(
        context: Context,
        deviceChannel: String,
        packageName: String
    ): Intent {
        return when (deviceChannel) {
            "xiaomi" -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
                setPackage("com.xiaomi.market")
            }

            "oppo" -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
                // 新旧商店包名并存，先按已安装包名挑选。
                setPackage(if (isAppInstalled(context, "com.heytap.market")) "com.heytap.market" else "com.oppo.market")
            }

            "vivo" -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
                setPackage("com.bbk.appstore")
            }

            "honor" -> Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=$packageName")).apply {
                setPackage("com.hihonor.appmarket")
            }

            else -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        }
    }

    fun canOpenStore(
        preferredChannel: String
    ): Boolean {
        // Only a recognised manufacturer can match, so a blank preferredChannel or an unlisted
        // device gives false.
        val currentChannel = getDeviceChannel()
        val channelReady = currentChannel.isNotBlank()
        return channelReady && currentChannel == preferredChannel
    }

    /**
     * 根据 Build.MANUFACTURER 判断当前设备厂商。
     */
    fun getDeviceChannel(): String {
        val manufacturer = Build.MANUFACTURER.lowercase()
        // Checks run in order on the lowercased manufacturer and fold sub-brands: "Redmi" maps to
        // xiaomi, "OnePlus" and "realme" to oppo, "iQOO" to vivo; anything else gives an empty
        // channel, which createStoreIntent treats as the generic store.
        return when {
            manufacturer.contains("xiaomi", false) -> "xiaomi"
            manufacturer.contains("redmi", false) -> "xiaomi"
            manufacturer.contains("honor", false) -> "honor"
            manufacturer.contains("oppo", false) -> "oppo"
            manufacturer.contains("oneplus", false) -> "oppo"
            manufacturer.contains("realme", false) -> "oppo"
            manufacturer.contains("vivo", false) -> "vivo"
            manufacturer.contains("iqoo", false) -> "vivo"
            else -> ""
        }
    }

    /**
     * Unlike isPackageInstalled, this relies on getPackageInfo alone, with no shortcut for the own
     * package and no launch-intent check.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 安装 APK，交给系统包安装器处理。
     */
    fun installApk(context: Context, file: File) {
        if (!file.exists()) {
            showToast("安装包不存在")
            return
        }

        // The authority is the package name plus .fileprovider, so a provider with that authority
        // must be declared and must expose the directory holding the file.
        val apkUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )

        val intent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Read permission on the content URI lets the installer open the APK this app's
            // provider serves.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(apkUri, "application/vnd.android.package-archive")
        }

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            showToast("安装失败，请手动安装")
        }
    }
}
