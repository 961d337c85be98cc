package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An IM connect token (GET /im/gettoken, /im/guest). */
@Serializable
data class ImTokenData(
    val token: String? = null,
    @SerialName("user_id") val userId: String = "",
    val name: String = "",
    val avatar: String = "",
)
