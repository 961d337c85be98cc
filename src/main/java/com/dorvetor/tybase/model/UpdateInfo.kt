package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Answer of /app/update and /app/share-download. */
@Serializable
data class UpdateInfo(
    @SerialName("has_update") val hasUpdate: Boolean = false,
    @SerialName("force_update") val forceUpdate: Boolean = false,
    @SerialName("version_name") val versionName: String = "",
    @SerialName("version_code") val versionCode: Int = 0,
    @SerialName("update_msg") val updateMsg: String = "",
    @SerialName("download_url") val downloadUrl: String = "",
    @SerialName("store_url") val storeUrl: String = "",
    @SerialName("target_download_url") val targetDownloadUrl: String = "",
    @SerialName("target_store_url") val targetStoreUrl: String = "",
    @SerialName("target_package") val targetPackage: String = "",
    @SerialName("target_app_name") val targetAppName: String = "",
)
