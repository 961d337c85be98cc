package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.IncidentItem

/**
 * Holds one raw payload with its fragment so parseIncidents can run later as a suspend call.
 */
class PrefetchIncidentParse(
    private val fragment: KFootballSceneFragment,
    private val raw: String
) {
    suspend operator fun invoke(): List<IncidentItem> = fragment.parseIncidents(raw)
}
