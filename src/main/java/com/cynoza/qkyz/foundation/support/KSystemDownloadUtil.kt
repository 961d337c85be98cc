/*
 * Starts a DownloadManager download into the public Downloads directory. When a callback is given,
 * it listens for the completion broadcast of that one download id. The receiver is registered on
 * the application context and removed when its id completes or after ten minutes on the main
 * looper, whichever comes first; safeUnregister absorbs the second removal. getDownloadedFilePath
 * and isFileDownload look a file name up in that same directory.
 */
package com.cynoza.qkyz.foundation.support

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import java.io.File
import unnamed.NotificationHelper2

/**
 * 系统下载工具类
 *
 * 基于 Android DownloadManager 的文件下载工具，支持自动保存到 Downloads 目录、
 * 下载完成回调监听（带10分钟超时自动清理）、已下载文件检查。
 *
 */
@SuppressLint("UnspecifiedRegisterReceiverFlag", "LaunchActivityFromNotification", "Range")
internal object KSystemDownloadUtil {
    /**
     * 调起系统下载管理器下载文件（自动保存到 Downloads 目录）
     *
     * @param context 上下文
     * @param url 下载链接
     * @param fileName 文件名（如 "xxx.apk"）
     * @param onDownloadFinished 下载完成回调（带10分钟超时自动注销监听）
     */
    @JvmStatic
    @JvmOverloads
    fun download(
        context: Context,
        url: String?,
        fileName: String?,
        onDownloadFinished: Runnable? = null
    ) {
        // Any exception from building or enqueuing the request, such as a null or unparsable url,
        // is caught and shown as a toast instead of propagating.
        try {
            val request = DownloadManager.Request(url?.toUri()).apply {
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setTitle(fileName)
                setDescription("正在下载文件...")
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                // fileName serves as both the notification title and the file's name inside
                // Downloads.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            }

            // enqueue returns the download id. If the DownloadManager service is unavailable, the
            // id is null and neither the toast nor the listener is set up.
            val downloadId = (context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager)?.enqueue(request)?.also {
                "已开始下载，请查看通知栏".showToast()
                onDownloadFinished?.let { callback ->
                    val appContext = context.applicationContext
                    // The receiver is registered on the application context so it can outlive the
                    // screen that started the download.
                    val receiver = object : BroadcastReceiver() {
                        @SuppressLint("LaunchActivityFromNotification")
                        override fun onReceive(context: Context, intent: Intent) {
                            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                            // Completion broadcasts arrive for every download, so only the id from
                            // this enqueue runs the callback. Unregistering first keeps later
                            // broadcasts from reaching it.
                            if (id == it) {
                                safeUnregister(appContext, this)
                                callback.run()
                            }
                        }
                    }
                    // The 600_000 ms timeout below removes the receiver if the download has not
                    // completed within ten minutes. If completion already removed it, that second
                    // unregister fails and safeUnregister swallows the failure.
                    val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        NotificationHelper2.registerDownloadReceiver(appContext, receiver, filter)
                    } else {
                        // RECEIVER_EXPORTED lets the download provider's completion broadcast
                        // reach this receiver.
                        ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
                    }
                    // 10 分钟超时自动注销监听
                    Handler(Looper.getMainLooper()).postDelayed({ safeUnregister(appContext, receiver) }, 600_000)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ("下载失败: " + e.message).showToast()
        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, which happens whenever the
     * timeout and the completion path both try to remove the same receiver.
     */
    fun safeUnregister(context: Context, receiver: BroadcastReceiver) {
        try {
            context.unregisterReceiver(receiver)
        } catch (_: Exception) {
            // 注销失败可忽略（Receiver 可能已注销或从未注册）
        }
    }

    /**
     * 获取文件路径
     *
     * @param fileName 文件名（如 "xxx.apk"）
     * @return 文件完整路径
     */
    @JvmStatic
    fun getDownloadedFilePath(fileName: String?): String? {
        // A null or empty name returns null rather than the path of the Downloads directory
        // itself.
        if (fileName.isNullOrEmpty()) return null
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
            .absolutePath
    }

    /**
     * 检查本地是否已存在指定下载文件
     *
     * @param fileName 文件名
     * @return true 表示文件已存在，false 表示文件不存在
     */
    @JvmStatic
    fun isFileDownload(fileName: String?): Boolean {
        // Only existence at that path is checked, with no look at the file's size or download
        // status.
        return getDownloadedFilePath(fileName)?.let { File(it).exists() } ?: false
    }
}
