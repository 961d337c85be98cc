package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The splash screen's image or video (config `splash_media`). */
@Serializable
data class SplashMediaConfig(
    val type: String = "",
    val url: String = "",
    @SerialName("image_url") val imageUrl: String = "",
    @SerialName("video_url") val videoUrl: String = "",
)
