package com.dorvetor.tybase.model

import kotlinx.serialization.Serializable

/** 账号标识。 */
@Serializable
data class AccountIdentity(
    val token: String = "",
    val generation: Long = 0L
)
