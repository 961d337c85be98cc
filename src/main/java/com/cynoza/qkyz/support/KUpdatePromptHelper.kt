/*
 * Shows one update dialog for an UpdateInfo, based on where the update should send the user. If a
 * different target package is installed, confirming opens that app. Otherwise a store URL opens in
 * the browser, or, with only a download URL, the APK is downloaded and installed. Server text
 * replaces each branch's default message when it is present, and a forced update makes the dialog
 * non-cancelable.
 */
package com.cynoza.qkyz.support

import android.content.Context
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KAppStoreUtils
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.showToast
import com.dorvetor.tybase.model.UpdateInfo
import unnamed.CommonDialogs

/**
 * 版本更新提示工具：
 * 目标 App 已安装时，只提示用户打开已安装的目标 App，不在本包内触发应用内升级或下载安装。
 * 目标 App 未安装时，优先跳转应用商店或 APK 下载地址。
 */
object KUpdatePromptHelper {

    fun show(context: Context, info: UpdateInfo) {
        // Nothing is shown unless the info reports an update.
        if (!info.hasUpdate) return

        // A blank target falls back to this app's own package, which rules out the installed-app
        // branch below.
        val targetPackage = info.targetPackage.ifBlank { "com.cynoza.qkyz" }
        val targetAppName = info.targetAppName.ifBlank { context.getString(R.string.update_target_app_default) }
        val title = context.getString(R.string.update_dialog_title, info.versionName)
        val cancelable = info.forceUpdate.not()
        val confirmText = context.getString(R.string.update_confirm_button)

        // Taken only for a different package that is already installed; the user is sent to that
        // app rather than to any download.
        if (targetPackage.isNotBlank() && targetPackage != "com.cynoza.qkyz" && KAppStoreUtils.isPackageInstalled(context, targetPackage)) {
            val message = info.updateMsg.ifBlank {
                context.getString(R.string.update_cross_package_installed, targetAppName)
            }

            CommonDialogs.showConfirmDialog(
                context = context,
                title = title,
                content = message,
                clickSureListener = {
                    val opened = KAppStoreUtils.openInstalledApp(context, targetPackage)
                    if (!opened) showToast(context.getString(R.string.update_open_target_failed, targetAppName))
                },
                cancelable = cancelable,
                confirmText = confirmText
            )
            return
        }

        // Target-specific URLs come first, with the generic store and download URLs as fallbacks.
        val storeUrl = info.targetStoreUrl.ifBlank { info.storeUrl }
        val downloadUrl = info.targetDownloadUrl.ifBlank { info.downloadUrl }

        // A store URL takes priority over a download URL even when both are set.
        if (storeUrl.isNotBlank()) {
            val url = KUrlUtils.fullUrl(storeUrl)
            val message = info.updateMsg.ifBlank { context.getString(R.string.update_browser_download_content) }

            CommonDialogs.showConfirmDialog(
                context = context,
                title = title,
                content = message,
                clickSureListener = {
                    val opened = KAppStoreUtils.openBrowser(context, url)
                    if (!opened) showToast(context.getString(R.string.update_open_browser_failed))
                },
                cancelable = cancelable,
                confirmText = confirmText
            )
            return
        }

        val url = KUrlUtils.fullUrl(downloadUrl)
        // Checked after fullUrl, so a blank result means there is no usable link; a toast is shown
        // and no dialog.
        if (url.isBlank()) {
            showToast(context.getString(R.string.update_no_download_url))
            return
        }

        val message = info.updateMsg.ifBlank { context.getString(R.string.update_app_download_content) }

        CommonDialogs.showConfirmDialog(
            context = context,
            title = title,
            content = message,
            clickSureListener = {
                KAppStoreUtils.downloadAndInstall(context, url, info.versionName)
            },
            cancelable = cancelable,
            confirmText = confirmText
        )
    }
}
