/*
 * Requests the config endpoint under the current host and suspends until its JSON reply is
 * decoded.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement

internal suspend fun CoroutineScope.fetchConfig() = Get<JsonElement>("${HostManager.getCurrentHost()}/api" + "/config").await()
