/*
 * Decodes one reservation anchor entry with kotlinx.serialization, mapping snake_case JSON keys
 * onto camelCase properties.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let missing keys decode as 0 or empty, while islive and viewers use their own property
 * names as keys.
 */
@Serializable
data class LiveReservationAnchor(
    @SerialName("live_id") val liveId: Int = 0,
    @SerialName("anchor_uid") val anchorUid: Int = 0,
    @SerialName("anchor_name") val anchorName: String = "",
    @SerialName("anchor_avatar") val anchorAvatar: String = "",
    @SerialName("live_title") val liveTitle: String = "",
    @SerialName("live_cover") val liveCover: String = "",
    val islive: Int = 0,
    val viewers: Int = 0,
)
