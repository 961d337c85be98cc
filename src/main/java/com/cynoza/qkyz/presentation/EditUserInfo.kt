/*
 * Posts profile edits, publishes whether the edit awaits review, then signals completion through
 * editResult.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.model.UseInfo
import kotlinx.coroutines.coroutineScope

internal suspend fun KMineViewModel.editUserInfo(
    nickname: String?,
    intro: String?
) = coroutineScope {
    val url = HostManager.currentHost + "/api" + "/user/edit"
    val userInfo = Post<UseInfo?>(url) {
        // Null or blank fields are left out of the request.
        if (!nickname.isNullOrBlank()) param("nickname", nickname)
        if (!intro.isNullOrBlank()) param("intro", intro)
    }.await()
    // A null reply or any profilePendingReview other than 1 publishes false.
    editPendingReview.publish((userInfo?.profilePendingReview ?: 0) == 1)
    editResult.publish(true)
}
