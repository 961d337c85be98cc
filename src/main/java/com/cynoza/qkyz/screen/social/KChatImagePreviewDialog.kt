/*
 * Opens or downloads a chat image by its trimmed url and shows a toast when the url is blank.
 * Downloads go through a per-url debounce kept in lastDownloadAt, and each allowed download gets a
 * file name from buildFileName.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.net.Uri
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KSystemDownloadUtil
import com.cynoza.qkyz.foundation.support.showToast
import java.util.LinkedHashMap
import java.util.Locale

internal object KChatImagePreviewDialog {
    const val DOWNLOAD_DEBOUNCE_MS = 3000L

    @JvmField
    val lastDownloadAt: MutableMap<String, Long> = LinkedHashMap()

    fun buildFileName(url: String): String {
        // Characters that are not allowed in file names, such as slashes and colons, become
        // underscores.
        val safeName = runCatching { Uri.parse(url) }.getOrNull()
            ?.lastPathSegment
            ?.takeIf { it.isNotBlank() }
            ?.substringBefore("?")
            ?.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        val extension = safeName
            ?.substringAfterLast('.', "")
            ?.lowercase(Locale.ROOT)
            ?.takeIf { it in setOf("jpg", "jpeg", "png", "webp", "gif") }
            ?: "jpg"
        // A cleaned segment that contains a dot is kept with its own extension, so photo.PNG stays
        // photo.PNG. Otherwise the name is built from the current time and always ends in .jpg.
        return safeName?.takeIf { it.contains('.') }
            ?: "chat_image_${System.currentTimeMillis()}.$extension"
    }

    fun download(context: Context, url: String) {
        val normalized = url.trim()
        if (normalized.isBlank()) {
            showToast(context.getString(R.string.chat_image_url_empty))
            return
        }
        val now = System.currentTimeMillis()
        // 同一地址在防抖时间内重复点击时只提示，不再重复下载。
        if (now - (lastDownloadAt[normalized] ?: 0L) < DOWNLOAD_DEBOUNCE_MS) {
            showToast(context.getString(R.string.chat_image_downloading))
            return
        }
        // A url with no entry compares against 0, so the first click goes through. The time is
        // stored before the download starts, so a second click within 3000 ms only shows a toast.
        lastDownloadAt[normalized] = now
        KSystemDownloadUtil.download(context, normalized, buildFileName(normalized))
    }

    fun show(context: Context, url: String) {
        val normalized = url.trim()
        if (normalized.isBlank()) {
            showToast(context.getString(R.string.chat_image_url_empty))
            return
        }
        KImagePreviewDialog(context, normalized).show()
    }
}
