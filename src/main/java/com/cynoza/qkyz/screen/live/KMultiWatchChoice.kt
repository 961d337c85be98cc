/*
 * Pairs a multi-watch match with a selection flag, serialized under a fixed name that does not
 * depend on this class's package.
 */
package com.cynoza.qkyz.screen.live

import com.dorvetor.qyty.data.MultiWatchMatch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorvetor.qyty.ui.live.MultiWatchChoice")
data class KMultiWatchChoice(
    val match: MultiWatchMatch = MultiWatchMatch(),
    val selected: Boolean = false,
) {
    override fun toString(): String = "MultiWatchChoice(match=$match, selected=$selected)"
}
