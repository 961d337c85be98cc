/*
 * Turns a notice's room id and anchor uid into a room to open by awaiting at most two GET requests
 * on the current host (room detail, then the anchor's list), with 0 meaning no target.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorLiveBrief
import com.dorvetor.qyty.data.LiveItem
import kotlinx.coroutines.coroutineScope

/**
 * 将直播通知载荷解析为可进入的直播间 id。
 * 有 [anchorUid] 时直接从主播直播列表中查找；否则先看 [liveId] 对应房间是否直播中，若已下播则用该房间的主播 uid 拉取主播直播列表。
 */
object KLiveNoticeTargetResolver {

    /**
     * @return 可跳转的直播间 id；优先与 [liveId] 一致，失败时退回直播中房间；无法解析时返回 0
     */
    suspend fun resolveActiveLiveId(liveId: Int, anchorUid: Int): Int {
        if (anchorUid > 0) {
            // Here the detail request is skipped; a liveId of 0 just means any live room of the
            // anchor is accepted.
            return resolveFromAnchorLives(liveId = liveId, anchorUid = anchorUid).takeIf { it > 0 } ?: 0
        }
        if (liveId <= 0) return 0

        val detail = coroutineScope {
            Get<LiveItem>(HostManager.currentHost + "/api" + "/live/view") { param("id", liveId) }.await()
        }
        if (detail.isLive) {
            // A reported id of 0 falls back to the requested liveId.
            return detail.id.takeIf { it > 0 } ?: liveId
        }

        // An anchorUid of 0 falls back to uid, e.g. anchorUid 0 and uid 57 query anchor 57.
        val resolvedUid = detail.anchorUid.takeIf { it > 0 } ?: detail.uid
        if (resolvedUid <= 0) return 0

        // liveId is passed as 0 because that room is already known to be offline, so only another
        // live room can match.
        return resolveFromAnchorLives(liveId = 0, anchorUid = resolvedUid)
    }

    suspend fun resolveFromAnchorLives(liveId: Int, anchorUid: Int): Int {
        val lives = coroutineScope {
            Get<List<AnchorLiveBrief>>(HostManager.currentHost + "/api" + "/anchor/lives") { param("uid", anchorUid) }.await()
        }
        val matched = when {
            // An exact match also needs isLive equal to 1; an offline exact match is skipped in
            // favour of the first live entry.
            liveId > 0 -> lives.firstOrNull { it.id == liveId && it.isLive == 1 }
            else -> null
        } ?: lives.firstOrNull { it.isLive == 1 }
        // An empty list or one with no live entry yields 0.
        return matched?.id ?: 0
    }
}
