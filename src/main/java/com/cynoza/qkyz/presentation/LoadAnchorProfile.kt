/*
 * Fetches an anchor's profile by uid, rejects a response that belongs to another uid, and then
 * publishes the profile and a load state for that uid.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorProfileData
import com.dorvetor.qyty.data.AnchorProfileLoadState
import kotlinx.coroutines.CoroutineScope

/**
 * 加载主播资料并同步更新 [AnchorProfileLoadState]；响应的 uid 与 [anchorUid] 不一致时抛出异常。
 */
internal suspend fun KMineViewModel.loadAnchorProfile(scope: CoroutineScope, anchorUid: Long) {
    val data = scope.Get<AnchorProfileData>(HostManager.currentHost + "/api" + "/anchor/profile") {
        addUidParam(anchorUid, this)
    }.await()
    // A mismatch throws IllegalStateException before anchorProfile or the load state is written,
    // so neither field ever holds another anchor's data.
    check(data.uid == anchorUid) { "\u4e3b\u64ad\u8d44\u6599\u54cd\u5e94\u65e0\u6548" }
    anchorProfile.value = data
    anchorProfileLoadState.value = AnchorProfileLoadState(uid = anchorUid)
}
