package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

/** A live category tab. */
@Serializable
data class LiveClassItem(
    val id: Int = 0,
    val name: String = "",
    val desc: String = "",
)
