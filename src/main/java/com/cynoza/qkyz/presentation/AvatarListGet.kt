/*
 * Loads the avatar list from the current host's avatar endpoint and stores the reply in
 * defaultAvatar.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.model.AvatarItem
import kotlinx.coroutines.coroutineScope

internal suspend fun KMineViewModel.avatarListGet() = coroutineScope {
    defaultAvatar.setValue(Get<List<AvatarItem>>(HostManager.currentHost + "/api" + "/enum/avatar1").await())
}
