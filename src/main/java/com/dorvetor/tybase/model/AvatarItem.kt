/*
 * Serializable avatar entry pairing an integer id with a URL string.
 */
package com.dorvetor.tybase.model

import kotlinx.serialization.Serializable

@Serializable
data class AvatarItem(
    val id: Int = 0,
    val url: String = ""
)
