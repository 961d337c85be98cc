/*
 * Serializable record of Android and iOS version strings and download URLs, plus an update
 * message.
 */
package com.dorvetor.tybase.model

import kotlinx.serialization.Serializable

/**
 * The force-update flag is a string defaulting to "0", not a boolean.
 */
@Serializable
data class AppVersion(
    val android_version: String = "",
    val android_url: String = "",
    val ios_version: String = "",
    val ios_url: String = "",
    val app_update_msg: String = "",
    val app_force_update: String = "0"
)
