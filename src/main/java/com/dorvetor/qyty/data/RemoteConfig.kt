/*
 * Decodes a list of API hosts, read from the api_hosts key, and an integer version.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to an empty host list and version 0.
 */
@Serializable
data class RemoteConfig(
    @SerialName("api_hosts")
    val apiHosts: List<String> = emptyList(),
    val version: Int = 0
)
