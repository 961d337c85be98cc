/*
 * Turns periodic playback samples for one room into LiveWatchProgress records that are passed out
 * through emit. sample drives the work: it resets after stale progress, credits only time that
 * both the elapsed clock and the player position agree on, splits the record at local midnight,
 * and then extends the current record. danmaku counts on the current record, and pause and flush
 * push it out. Time is credited only when successive nowElapsed values increase.
 */
package com.cynoza.qkyz.screen.live

import com.dorvetor.qyty.data.LiveWatchProgress
import java.util.UUID

/**
 * 单房间观看累计器。每条观看记录只属于一个 UTC+8 自然日；跨零点时
 * 把截至零点前的时长结转给前一天，并立即用新 id 创建记录接收后续时长。
 *
 * 单次采样间隔超过 5 秒或播放进度跳变的区间不计入时长；
 * 播放中超过 3 分钟没有有效进度时，先结束当前记录再重新累计。
 */
class KLivePlaybackWatchAccumulator(
    private val liveId: Int,
    private val owner: String,
    private val emit: (LiveWatchProgress) -> Unit,
    private val newId: () -> String = { UUID.randomUUID().toString() },
) {
    // The record being grown. It is null before the first sample and again right after a
    // stale-progress reset.
    private var receipt: LiveWatchProgress? = null
    private var lastElapsed = -1L
    private var lastPosition = 0L
    private var wasPlaying = false
    private var lastProgressElapsed = -1L

    fun sample(
        nowElapsed: Long,
        nowWallMs: Long,
        playing: Boolean,
        positionMs: Long,
    ): Long {
        if (playing && lastProgressElapsed >= 0 && nowElapsed - lastProgressElapsed > MAX_WALL_GAP_MS) {
            flush()
            receipt = null
            wasPlaying = false
            lastProgressElapsed = nowElapsed
        }
        val wallDelta = nowElapsed - lastElapsed
        val positionDelta = positionMs - lastPosition
        // Credit is given only while playing at both samples, with a gap of 1 to 5000 ms and a
        // position advance of 1 ms to gap+2000 ms. The smaller of the two is taken, so gap 1000
        // with an advance of 2500 credits 1000, and an advance of 3500 credits 0.
        val accepted = if (
            wasPlaying && playing && lastElapsed >= 0 &&
            wallDelta in 1..MAX_SAMPLE_MS &&
            positionDelta in 1..(wallDelta + PROGRESS_SKEW_MS)
        ) minOf(wallDelta, positionDelta) else 0L
        var pending = accepted
        var watched = receipt
        // midnightMs is the epoch of today's UTC+8 start. The old record receives at most the time
        // up to that point, and the new record, which starts at midnight, gets the rest.
        if (watched != null && day(watched.startedMs) < day(nowWallMs)) {
            val midnightMs = day(nowWallMs) * DAY_MS - LOCAL_TIME_OFFSET_MS
            val previousMs = minOf(pending, (midnightMs - watched.endedMs).coerceAtLeast(0L))
            watched.copy(endedMs = midnightMs - 1, watchedMs = watched.watchedMs + previousMs)
                .takeIf { it.watchedMs > 0 || it.danmakuCount > 0 }?.let(emit)
            watched = LiveWatchProgress(newId(), liveId, owner, startedMs = midnightMs, endedMs = midnightMs)
            receipt = watched
            pending -= previousMs
        } else if (watched == null || nowWallMs < watched.endedMs) {
            if (watched != null) emit(watched)
            watched = LiveWatchProgress(newId(), liveId, owner, startedMs = nowWallMs, endedMs = nowWallMs)
            receipt = watched
        }
        // Credit is capped at the wall time since the record's end, so watched time never exceeds
        // the record's span.
        val delta = minOf(pending, (nowWallMs - watched!!.endedMs).coerceAtLeast(0L))
        receipt = watched.copy(endedMs = nowWallMs, watchedMs = watched.watchedMs + delta)
        lastElapsed = nowElapsed
        lastPosition = positionMs
        wasPlaying = playing
        if (accepted > 0 || (playing && lastProgressElapsed < 0)) lastProgressElapsed = nowElapsed
        // Equals previousMs plus delta, the total actually credited across both records.
        return accepted - pending + delta
    }

    fun danmaku() {
        // Does nothing before the first sample. The count is capped at 10000.
        receipt = receipt?.let { it.copy(danmakuCount = (it.danmakuCount + 1).coerceAtMost(10_000)) }
    }

    fun pause() {
        wasPlaying = false
        flush()
    }

    fun flush() {
        receipt?.takeIf { it.watchedMs > 0 || it.danmakuCount > 0 }?.let(emit)
    }

    // 按固定 UTC+8 定位“自然日”，不使用设备默认时区。
    private fun day(epochMs: Long): Long = Math.floorDiv(epochMs + LOCAL_TIME_OFFSET_MS, DAY_MS)

    private companion object {
        private const val MAX_SAMPLE_MS = 5_000L
        private const val MAX_WALL_GAP_MS = 180_000L
        private const val PROGRESS_SKEW_MS = 2_000L
        private const val DAY_MS = 86_400_000L
        private const val LOCAL_TIME_OFFSET_MS = 28_800_000L
    }
}
