/*
 * Models one live-stream quality option decoded by kotlinx.serialization; every field has a
 * default, so missing keys decode as empty or zero, and computed properties derive a key, label
 * and playback URL from them.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LivePlaySource(
    val quality: String = "",
    val label: String = "",
    val height: Int = 0,
    @SerialName("is_auto")
    val isAuto: Int = 0,
    @SerialName("play_url")
    val playUrl: String = "",
    @SerialName("play_url_flv")
    val playUrlFlv: String = "",
    @SerialName("play_url_hls")
    val playUrlHls: String = "",
) {
    val key: String
        get() = when {
            isAutoQuality -> "auto"
            quality.isNotBlank() -> quality
            else -> "${height}p"
        }

    val displayLabel: String
        get() = label.ifBlank {
            when {
                isAutoQuality -> "自动"
                else -> key
            }
        }

    /**
     * Any height of zero or below counts as auto, even when a quality name is present.
     */
    val isAutoQuality: Boolean
        get() = isAuto == 1 || quality.equals("auto", ignoreCase = true) || height <= 0

    // Prefers HLS, then the plain URL, then FLV.
    val playbackUrl: String
        get() = playUrlHls.ifBlank { playUrl.ifBlank { playUrlFlv } }
}
