package com.dorvetor.qyty.data

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement

/** NBA team profiles bundled as the asset [ASSET], parsed once off the main thread at start. */
object NbaTeamProfileStore {
    const val ASSET = "nba_team_profiles.json"
    private val json = Json { configureJson(this) }
    @Volatile private var profiles: JsonElement? = null

    @JvmStatic
    fun configureJson(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
    }

    fun preload(context: Context) {
        if (profiles != null) return
        profiles = runCatching {
            context.assets.open(ASSET).bufferedReader().use { json.parseToJsonElement(it.readText()) }
        }.getOrNull()
    }
}
