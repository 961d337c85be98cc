/*
 * Drives a cast button that sends the current live stream to a DLNA renderer. A tap checks login
 * and a non-blank stream URL, then runs discovery off the main thread behind a progress dialog. It
 * then shows either a device picker or a prompt to open the system cast settings. A successful
 * play records the device, marks the button selected and pauses local playback. A tap while a
 * device is recorded offers to disconnect, which stops the renderer and resumes local playback.
 * Search, play and stop share one job slot, so each new operation cancels the one before it.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * isLoggedIn defaults to a lambda returning true, so a caller that omits it never sees the login
 * prompt.
 */
internal class KLiveCastController(
    private val context: Context,
    private val scope: CoroutineScope,
    private val buttonContainer: View,
    private val pauseLocal: () -> Unit,
    private val resumeLocal: () -> Unit,
    private val isLoggedIn: () -> Boolean = { true },
    private val onLoginRequired: () -> Unit = {},
    private val onUserInteraction: () -> Unit
) {

    private val dlnaClient = KLiveDlnaClient(context.applicationContext)

    // Changed only by setMedia; both the click path and castToDlna refuse to cast while its url is
    // blank.
    private var currentMedia: KLiveCastMedia = KLiveCastMedia()
    // Non-null only after play reported success on that device; it decides the button's selected
    // state and whether a tap disconnects or searches.
    private var currentDlnaDevice: KLiveDlnaDevice? = null

    // Each of search, play and stop cancels this before storing its own coroutine here, so at most
    // one runs at a time.
    private var dlnaJob: Job? = null
    private var progressDialog: AlertDialog? = null

    // Renders the idle state before wiring the click, so the button's content description is set
    // from the start.
    init {
        renderCastState()
        buttonContainer.click {
            handleCastButtonClick()
        }
    }

    // Only stores the value; an active cast keeps its stream until castToDlna reads the media
    // again.
    fun setMedia(media: KLiveCastMedia) {
        currentMedia = media
    }

    // Cancels pending work and closes the search dialog, but it does not stop the renderer or
    // clear currentDlnaDevice.
    fun release() {
        dlnaJob?.cancel()
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun handleCastButtonClick() {
        onUserInteraction()

        // A connected device takes precedence, so a tap opens the disconnect dialog without
        // checking login or the URL.
        currentDlnaDevice?.let {
            showDisconnectDialog(it)
            return
        }

        if (!canStartCast(showLoginTip = true)) {
            return
        }

        if (currentMedia.url.isBlank()) {
            showToast(context.getString(R.string.live_cast_no_stream))
            return
        }

        searchDlnaDevices()
    }

    private fun canStartCast(showLoginTip: Boolean): Boolean {
        if (isLoggedIn()) {
            return true
        }

        if (showLoginTip) {
            onLoginRequired()
        }

        return false
    }

    private fun searchDlnaDevices() {
        // Clears any earlier search or cast so only one progress dialog and one job are live.
        dlnaJob?.cancel()
        progressDialog?.dismiss()

        if (isContextAlive()) {
            progressDialog = AlertDialog.Builder(context)
                .setMessage(R.string.live_cast_searching)
                .setNegativeButton(R.string.fragment_hot_match_text_1) { _, _ ->
                    dlnaJob?.cancel()
                }
                .show()
        } else {
            // With a finishing or destroyed activity, a toast replaces the dialog, and the search
            // still runs.
            showToast(context.getString(R.string.live_cast_searching))
        }

        dlnaJob = scope.launch {
            val devices = withContext(Dispatchers.IO) {
                // Any discovery exception becomes an empty list, so errors appear as the no-device
                // dialog.
                runCatching {
                    dlnaClient.discover()
                }.getOrDefault(emptyList())
            }

            // Dismissed before the liveness check so the dialog is closed even if the activity is
            // going away.
            progressDialog?.dismiss()
            progressDialog = null

            if (!isContextAlive()) {
                return@launch
            }

            if (devices.isEmpty()) {
                showNoDlnaDeviceDialog()
            } else {
                showDlnaDeviceDialog(devices)
            }
        }
    }

    private fun showDlnaDeviceDialog(devices: List<KLiveDlnaDevice>) {
        AlertDialog.Builder(context)
            .setTitle(R.string.live_cast_select_device)
            .setItems(devices.map { it.name }.toTypedArray()) { _, index ->
                devices.getOrNull(index)?.let { castToDlna(it) }
            }
            .setNeutralButton(R.string.live_cast_method_system) { _, _ ->
                openSystemCastSettings()
            }
            .setNegativeButton(R.string.fragment_hot_match_text_1, null)
            .show()
    }

    private fun showNoDlnaDeviceDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.live_cast_no_device_title)
            .setMessage(R.string.live_cast_no_device_message)
            .setPositiveButton(R.string.live_cast_method_system) { _, _ ->
                openSystemCastSettings()
            }
            .setNegativeButton(R.string.fragment_hot_match_text_1, null)
            .show()
    }

    private fun castToDlna(device: KLiveDlnaDevice) {
        // Login and media are checked again because they may have changed while the picker was
        // open.
        if (!canStartCast(showLoginTip = true)) {
            return
        }

        // Snapshot taken so a setMedia call during the network request cannot change what is sent.
        val media = currentMedia
        if (media.url.isBlank()) {
            showToast(context.getString(R.string.live_cast_no_stream))
            return
        }

        showToast(context.getString(R.string.live_cast_connecting, device.name))

        dlnaJob?.cancel()
        dlnaJob = scope.launch {
            val success = withContext(Dispatchers.IO) {
                runCatching {
                    dlnaClient.play(device, media)
                }.getOrDefault(false)
            }

            if (!isContextAlive()) {
                return@launch
            }

            // State is recorded and rendered before local playback is paused, so the button
            // already shows connected.
            if (success) {
                currentDlnaDevice = device
                renderCastState()
                pauseLocal()
                showToast(context.getString(R.string.live_cast_dlna_sent, device.name))
            } else {
                showToast(context.getString(R.string.live_cast_dlna_failed))
            }
        }
    }

    private fun showDisconnectDialog(device: KLiveDlnaDevice) {
        // Without a usable activity, the disconnect runs at once instead of asking.
        if (!isContextAlive()) {
            disconnectDlna(device)
            return
        }

        AlertDialog.Builder(context)
            .setTitle(R.string.live_cast_disconnect_title)
            .setMessage(context.getString(R.string.live_cast_disconnect_message, device.name))
            .setPositiveButton(R.string.dialog_avatar_picker_text_2) { _, _ ->
                disconnectDlna(device)
            }
            .setNegativeButton(R.string.fragment_hot_match_text_1, null)
            .show()
    }

    private fun disconnectDlna(device: KLiveDlnaDevice) {
        showToast(context.getString(R.string.live_cast_disconnecting))

        dlnaJob?.cancel()
        dlnaJob = scope.launch {
            val success = withContext(Dispatchers.IO) {
                runCatching {
                    dlnaClient.stop(device)
                }.getOrDefault(false)
            }

            if (!isContextAlive()) {
                return@launch
            }

            if (success) {
                // Clears the record only if it still equals the stopped device, yet local playback
                // resumes either way.
                if (currentDlnaDevice == device) {
                    currentDlnaDevice = null
                    renderCastState()
                }

                resumeLocal()
                showToast(context.getString(R.string.live_cast_disconnected))
            } else {
                showToast(context.getString(R.string.live_cast_disconnect_failed))
            }
        }
    }

    private fun renderCastState() {
        val connected = currentDlnaDevice != null
        // The selected flag lets the button's drawable show the connected state.
        buttonContainer.isSelected = connected
        buttonContainer.contentDescription = context.getString(
            if (connected) {
                R.string.live_cast_disconnect_title
            } else {
                R.string.live_cast
            }
        )
    }

    private fun openSystemCastSettings() {
        // Fall back to the wireless settings when the cast settings screen cannot be opened
        runCatching {
            context.startActivity(Intent(Settings.ACTION_CAST_SETTINGS))
        }.onFailure {
            runCatching {
                context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }.onFailure {
                showToast(context.getString(R.string.live_cast_unavailable))
            }
        }
    }

    private fun isContextAlive(): Boolean {
        // A non-Activity context, such as the application context, is always treated as alive.
        val activity = context as? android.app.Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

}
