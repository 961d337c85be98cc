package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.PointExternalTaskCompleteData
import com.dorvetor.qyty.data.PointsCenterData
import com.dorvetor.qyty.data.UserFollowActionResult
import com.dorvetor.tybase.model.UpdateInfo
import kotlinx.coroutines.coroutineScope

class KMineViewModel {

    // 用户关注（添加/取消）相关
    val userFollowActionResult = StateHolder<UserFollowActionResult>()

    // 关注用户ID缓存
    var followedUserIdsCache: MutableSet<Int>? = null

    // 检查更新
    val updateInfo = StateHolder<UpdateInfo>()

    suspend fun changeUserFollow(
        followed: Boolean,
        userId: Int,
    ) {
        try {
            coroutineScope {
                val newPath = if (followed) {
                    HostManager.currentHost + "/api" + "/follow" + "/add"
                } else {
                    HostManager.currentHost + "/api" + "/follow" + "/remove"
                }
                Post<String?>(newPath) {
                    param("touid", userId)
                }.await()
                // 只在缓存已存在时同步更新，否则保持为 null
                followedUserIdsCache = followedUserIdsCache?.let { cache ->
                    cache.toMutableSet().apply {
                        // Works on the fresh set from toMutableSet, so the set held before is left
                        // unchanged. Adding an id already present or removing an absent one
                        // changes nothing.
                        if (followed) {
                            add(userId)
                        } else {
                            remove(userId)
                        }
                    }
                }
                // Set only after await returns without throwing, and after the cache update, so
                // observers of a success result see the cache already changed.
                userFollowActionResult.setValue(
                    UserFollowActionResult(
                        userid = userId,
                        isFollowed = followed,
                        isSuccess = true
                    )
                )
            }
        } catch (e: Exception) {
            // Any failure of the request reports the requested state with isSuccess false, and the
            // cache is left untouched.
            userFollowActionResult.setValue(
                UserFollowActionResult(
                    userid = userId,
                    isFollowed = followed,
                    isSuccess = false
                )
            )
        }
    }

    fun clearFollowActionResult() {
        userFollowActionResult.setValue(null)
    }

    suspend fun checkUpdate(channel: String, version: String, versionCode: Int, packageName: String) {
        coroutineScope {
            val updateUrl = HostManager.currentHost + "/api" + "/app/update"

            // No catch here: a failing request propagates to the caller and updateInfo keeps its
            // previous value.
            val response = Get<UpdateInfo>(updateUrl) {
                param("channel", channel)
                param("version", version)
                param("version_code", versionCode)
                param("package_name", packageName)
            }.await()
            updateInfo.setValue(response)
        }
    }
    
    /**
     * 外部应用回调完成任务接口
     * 使用 GET 方法访问
     * @param url 完整的回调 URL
     */
    suspend fun completeExternalAppTask(url: String): PointsCenterData? {
        return coroutineScope {
            
            // The url is used as given, without the HostManager host prefix.
            val response = Get<PointsCenterData>(url) { }.await()
            response
        }
    }
    
    /**
     * 外部应用回调完成任务接口（POST方式）
     * @param url 完整的回调 URL
     */
    suspend fun completeExternalAppTaskPost(url: String): PointExternalTaskCompleteData? {
        return coroutineScope {
            
            val response = Post<PointExternalTaskCompleteData>(url) { }.await()
            response
        }
    }
}
