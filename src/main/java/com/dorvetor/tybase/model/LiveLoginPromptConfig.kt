package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Config `live_login_prompt`: when guests watching a live room are asked to sign in. */
@Serializable
data class LiveLoginPromptConfig(
    val enabled: Boolean = false,
    @SerialName("anchor_threshold_ms") val anchorThresholdMs: Long = 2 * 60 * 1000L,
    @SerialName("count_scope") val countScope: String = "room",
    val closable: Boolean = true,
)
