/*
 * A serializable pair of strings named content and extra, each optional when decoding because both
 * have defaults.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LiveNoticeCrypto(
    @SerialName("content")
    val content: String = "",
    @SerialName("extra")
    val extra: String = ""
)
