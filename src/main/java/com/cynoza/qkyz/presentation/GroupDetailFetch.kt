package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.ImGroup
import kotlinx.coroutines.coroutineScope

internal suspend fun KChatRoomViewModel.fetchGroupDetail(
    groupId: Long,
    version: Long
) = coroutineScope {
    val path = filterEndPath(HostManager.getAuthenticatedHostOrCurrent(), "/api/social", "/groups") + "/" + groupId
    // The await suspends here; if it fails, the exception leaves coroutineScope and groupDetail
    // keeps its old value.
    val response = Get<ImGroup>(path).await()
    // Drop the result if the owner changed or a newer request was started meanwhile
    if (currentOwner() && version == detailVersion) {
        groupDetail.value = response
    }
}
