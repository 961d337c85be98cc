package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.api.HostManager
import com.drake.net.Get
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement

internal suspend fun CoroutineScope.loadStatsStars(sportType: String): JsonElement? = fetchNicknameStarsResult(sportType)

/** The app config, whose "sports_nickname_stars" lists the configured stars per sport. */
internal suspend fun CoroutineScope.loadConfiguredStars(): JsonElement? =
    Get<JsonElement?>(HostManager.getCurrentHost() + "/api/config").await()
