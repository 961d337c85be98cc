/*
 * Serializable record of one message's media and thumbnail URLs, read from snake_case keys; any
 * missing key decodes as an empty string.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupMediaRefreshItem(
    @SerialName("message_uid") val messageUid: String = "",
    @SerialName("media_url") val mediaUrl: String = "",
    @SerialName("thumb_url") val thumbUrl: String = ""
)
