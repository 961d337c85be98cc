package com.cynoza.qkyz.screen.live

import android.content.Context
import unnamed.AdBusinessTracking
import unnamed.TrackReporter

/** The context the reporter was started with, or null before it is started. */
internal val TrackReporter.client: Context? get() = if (initialized.get()) appContext else null

internal fun TrackReporter.deviceId(): String = getAnonDeviceId()

internal fun TrackReporter.withEventProps(action: String, extra: Map<String, String>) = AdBusinessTracking.actionFields(action, extra)

internal fun TrackReporter.normalizeProps(props: Map<String, String>) = AdBusinessTracking.extraFields(props)
