/*
 * Requests an anchor's live records from the current host with the uid added by addUidParam, then
 * stores the awaited list in anchorLives.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorLiveBrief
import kotlinx.coroutines.CoroutineScope

/**
 * Shared with loadAnchorProfile so both requests send the uid parameter the same way.
 */
internal fun addUidParam(anchorUid: Long, request: UrlRequest) {
    request.param("uid", anchorUid)
}

/**
 * 加载主播直播记录
 */
internal suspend fun KMineViewModel.loadAnchorLives(scope: CoroutineScope, anchorUid: Long) {
    val lives = scope.Get<List<AnchorLiveBrief>>(HostManager.currentHost + "/api" + "/anchor/lives") {
        addUidParam(anchorUid, this)
    }.await()
    anchorLives.value = lives
}
