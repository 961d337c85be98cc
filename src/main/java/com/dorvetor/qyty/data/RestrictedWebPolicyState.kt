/*
 * Serializable state made of configured and enabled flags, a set of allowed hosts and a version
 * string.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class RestrictedWebPolicyState(
    val configured: Boolean = false,
    val enabled: Boolean = false,
    val allowedHosts: Set<String> = emptySet(),
    val version: String = ""
) {
    /**
     * True only if both flags are set and at least one host is listed, so the defaults give false.
     */
    val isAvailable: Boolean get() = configured && enabled && allowedHosts.isNotEmpty()
}
