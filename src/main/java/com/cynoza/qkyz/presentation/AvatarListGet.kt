package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.model.AvatarItem
import kotlinx.coroutines.coroutineScope

internal suspend fun KMineViewModel.defaultAvatar() = coroutineScope {
    // Every call fetches and publishes the whole avatar list again.
    avatarList.h(Get<List<AvatarItem>>(HostManager.currentHost + "/api" + "/enum/avatar1").await())
}
