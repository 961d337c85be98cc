/*
 * Serves as the notification settings hub. It shows whether the system allows this app to post
 * notifications, and leads to the football and basketball sub-screens with a count of their active
 * switches. Tapping the message row asks for POST_NOTIFICATIONS where the OS requires it and
 * otherwise opens the system settings page. After a denial it opens that page anyway. The state
 * label and the counts refresh in onResume, so they reflect changes made in the system page or the
 * sub-screens.
 */
package com.cynoza.qkyz.screen.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityNotificationSettingBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.startPage
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.data.NotificationSettingStore
import unnamed.NotificationHelper


class KNotificationSettingActivity :
    KShyBaseActivity<KBaseViewModel, KActivityNotificationSettingBinding>() {

    /**
     * This is registered as a property initializer, so it exists before the activity starts, as
     * the result API requires. The callback receives true only when the permission was granted.
     */
    val notificationPermissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
    ) {
        // After a denial, the user is sent to the system page to enable notifications by hand.
        if (!it) {
            openSystemNotificationSetting()
        }
        refreshNotificationStateText()
    }

    override fun initView(binding: KActivityNotificationSettingBinding) {
        binding.ivBack.click { finish() }

        // A boolean resource decides whether the example block is shown. GONE also removes the
        // space it would take.
        binding.layoutNotificationExample.visibility =
            if (resources.getBoolean(R.bool.notification_example_enabled)) {
                android.view.View.VISIBLE
            } else {
                android.view.View.GONE
            }

        binding.itemMessageNotification.click {
            openNotificationPermissionPage()
        }

        binding.itemFootballNotify.click {
            startPage(KNotificationFootballActivity::class.java)
        }

        binding.itemBasketballNotify.click {
            startPage(KNotificationBasketballActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshNotificationStateText()
        // The denominators match the switch counts on the sub-screens: seven for football and four
        // for basketball. For example, three stored-on football toggles would read "3/7".
        binding.itemFootballNotify.rightTextView.text =
            "${NotificationSettingStore.footballEnabledCount()}/7"
        binding.itemBasketballNotify.rightTextView.text =
            "${NotificationSettingStore.basketballEnabledCount()}/4"
    }

    fun openNotificationPermissionPage() {
        // Before Android 13, POST_NOTIFICATIONS is not a runtime permission, so older devices go
        // straight to the system settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
        openSystemNotificationSetting()
    }

    fun openSystemNotificationSetting() {
        // From Android O there is a per-app notification page keyed by package name. Older
        // versions fall back to the general app details page, addressed by a package: URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:$packageName")
            }
        }
        // If the chosen settings screen cannot be launched, the general app details page is tried
        // instead.
        runCatching { startActivity(intent) }.onFailure {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:$packageName")
                }
            )
        }
    }

    fun refreshNotificationStateText() {
        // Asks the system whether this app may post notifications at all, not whether any single
        // sport switch is on. The label then shows one of two fixed strings.
        val enabled = NotificationHelper(this).notificationManager.areNotificationsEnabled()
        binding.tvMessageState.text = if (enabled) "已开启" else "未开启"
    }
}
