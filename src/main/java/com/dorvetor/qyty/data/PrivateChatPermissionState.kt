/*
 * Serializable per-recipient state pairing a phase with an optional ImPrivateAllow; isReady needs
 * READY plus allow.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class PrivateChatPermissionState(
    val toUid: Long = 0L,
    val phase: PrivateChatPermissionPhase = PrivateChatPermissionPhase.IDLE,
    val allow: ImPrivateAllow? = null,
) {
    val isReady: Boolean
        get() = phase == PrivateChatPermissionPhase.READY && allow != null
}
