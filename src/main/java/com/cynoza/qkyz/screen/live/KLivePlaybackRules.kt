/*
 * Builds the list of selectable quality sources for a live item, tells FLV and HLS addresses
 * apart, picks a video track near a target height from a media controller's current tracks, and
 * works out replay start positions and quality labels. User-facing strings come only from the
 * injected text lookup, and the class keeps no other state. Every URL check looks only at the part
 * before the first '?', and deriveHlsUrl relies on this when it swaps suffixes.
 */
package com.cynoza.qkyz.screen.live

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LivePlaySource

/**
 * 直播播放规则：整理画质源、判断 FLV/HLS 地址、按目标高度选择视频轨，以及计算回放起播位置。
 */
class KLivePlaybackRules(
    private val text: (Int) -> String,
) {
    /**
     * A source is kept only if it has a usable URL: its own playbackUrl, or else the item's
     * adaptive HLS address. Blank playUrl and playUrlHls are then filled from that URL, and
     * distinctBy keeps the first source for each key. The single auto entry is built only when no
     * explicit source survives, and the result is empty if no adaptive address exists either.
     */
    fun buildLiveQualitySources(item: LiveItem): List<LivePlaySource> {
        val adaptiveHls = item.adaptiveHlsUrl.ifBlank { item.playUrlAdaptive }
        val explicitSources = item.playSources
            .mapNotNull { source ->
                val playUrlAdaptive = source.playbackUrl.ifBlank { adaptiveHls }
                if (playUrlAdaptive.isBlank()) {
                    null
                } else {
                    source.copy(
                        playUrl = source.playUrl.ifBlank { playUrlAdaptive },
                        playUrlHls = source.playUrlHls.ifBlank { playUrlAdaptive },
                    )
                }
            }
            .distinctBy { it.key }
        if (explicitSources.isNotEmpty()) return explicitSources
        if (adaptiveHls.isBlank()) return emptyList()

        // 只有单个 HLS 时只给一个“自动”项，不伪造多档清晰度。
        return listOf(
            LivePlaySource(
                quality = LIVE_QUALITY_AUTO,
                label = text(R.string.live_quality_auto),
                0,
                1,
                adaptiveHls,
                playUrlHls = adaptiveHls,
            ),
        )
    }

    // 把 .flv 地址换成同路径的 .m3u8，查询串原样保留；不是 FLV 时返回空串。
    fun deriveHlsUrl(raw: String): String {
        if (!raw.isFlvUrl()) return ""
        val noQuery = raw.substringBefore('?')
        // Drops the four characters of ".flv" from the path part and puts the original query back
        // on, so "a/b.flv?t=1" becomes "a/b.m3u8?t=1".
        return noQuery.take((noQuery.length - 4).coerceAtLeast(0)) + ".m3u8" + raw.substring(noQuery.length)
    }

    // 选高度最接近目标的视频轨：等高最优，其次低于目标的，最后高于目标的。
    fun findVideoTrackOverride(controller: MediaController, targetHeight: Int): TrackSelectionOverride? {
        // Returns null when there is no positive target or the controller reports no tracks.
        if (targetHeight <= 0 || controller.currentTracks.isEmpty) return null
        var bestGroup: Tracks.Group? = null
        var bestTrack = -1
        var bestScore = Int.MAX_VALUE
        controller.currentTracks.groups.forEach { group ->
            if (group.type != C.TRACK_TYPE_VIDEO) return@forEach
            repeat(group.length) { trackIndex ->
                if (!group.isTrackSupported(trackIndex)) return@repeat
                val height = group.getTrackFormat(trackIndex).height
                // Tracks with an unknown or zero height can never be chosen.
                if (height <= 0) return@repeat
                // A lower score wins. An exact match scores 0, a track d pixels below scores
                // 10000+d and one d above scores 20000+d, so every lower track beats every higher
                // one while the target is under 10000. For target 720, a 480 track scores 10240
                // and a 1080 track scores 20360, so 480 wins.
                val score = if (height == targetHeight) 0 else if (height < targetHeight) {
                    10_000 + targetHeight - height
                } else {
                    20_000 + height - targetHeight
                }
                // Strict comparison means a tie keeps the earlier track, in group order and then
                // index order.
                if (score < bestScore) {
                    bestScore = score
                    bestGroup = group
                    bestTrack = trackIndex
                }
            }
        }
        val group = bestGroup ?: return null
        // The override pins only the single chosen track index within its group.
        return TrackSelectionOverride(group.mediaTrackGroup, bestTrack)
    }

    fun String.isFlvUrl(): Boolean = substringBefore('?').endsWith(".flv", ignoreCase = true)

    fun String.isHlsUrl(): Boolean = substringBefore('?').endsWith(".m3u8", ignoreCase = true)

    /**
     * The decision rests on URL shape alone. The path is trimmed, stripped of its query and
     * lowercased, then checked for an .mp4/.mov ending or any of the listed substrings.
     */
    fun isLikelyReplaySource(url: String): Boolean {
        val normalized = url.trim().substringBefore('?').lowercase()
        if (normalized.isBlank()) return false
        return normalized.endsWith(".mp4") ||
            normalized.endsWith(".mov") ||
            normalized.contains("vod") ||
            normalized.contains("/v.f") ||
            normalized.contains("replay") ||
            normalized.contains("playback") ||
            normalized.contains("record")
    }

    /**
     * With no known duration, the clamped-to-zero position is used as is. Otherwise it is capped
     * at duration minus one second, so duration 60 and position 90 give 59000 ms.
     */
    fun replayInitialSeekPositionMs(item: LiveItem): Long {
        val durationSeconds = item.replayDurationSeconds.coerceAtLeast(0L)
        val positionSeconds = item.replayPositionSeconds.coerceAtLeast(0L)
        if (durationSeconds <= 0L) {
            return positionSeconds * 1_000L
        }
        val safePositionSeconds = positionSeconds.coerceAtMost((durationSeconds - 1L).coerceAtLeast(0L))
        return safePositionSeconds * 1_000L
    }

    /**
     * Auto sources always get the auto label. For the rest the checks run from top to bottom, and
     * height or a keyword in "quality label" (lowercased) can each promote the label. Height 720
     * with label "raw" gives original, and height 480 with quality "hd" gives HD.
     */
    fun qualityDisplayLabel(source: LivePlaySource): String {
        if (source.isAutoQuality) return text(R.string.live_quality_auto)
        val keyText = "${source.quality} ${source.label}".lowercase()
        return when {
            source.height >= 1080 || keyText.contains("1080") || keyText.contains("original") ||
                keyText.contains("origin") || keyText.contains("raw") -> text(R.string.live_quality_original)
            source.height >= 720 || keyText.contains("720") || keyText.contains("hd") -> text(R.string.live_quality_hd)
            else -> text(R.string.live_quality_smooth)
        }
    }

    companion object {
        /**
         * The quality value given to the fallback source built from the adaptive HLS address.
         */
        private const val LIVE_QUALITY_AUTO = "auto"
    }
}
