/*
 * Fetches pages of discoverable groups into an observable value and posts join requests. Each URL
 * is built from the host that HostManager returns, plus a fixed social API path.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.ImGroup
import com.dorvetor.qyty.data.PageData
import unnamed.MutableLiveValue
import unnamed.NetUtils

/**
 * 功能：群组广场 ViewModel，封装群组分页拉取与加入群组请求。
 */
class KDiscoverGroupViewModel : KBaseViewModel() {
    /**
     * Holds the latest fetched page; the second lambda given to launch resets it to null.
     */
    val groupPage = MutableLiveValue<PageData<ImGroup>?>()

    /**
     * 按分类/页码拉取群组列表。
     */
    fun fetchGroups(category: String, page: Int) {
        launch(false, { groupPage.setValue(null) }) {
            val base = HostManager.getAuthenticatedHostOrCurrent()
            val url = NetUtils.joinPath(base, "/api/social", "/groups/discover")
            groupPage.setValue(
                Get<PageData<ImGroup>>(url) {
                    // Category and page are sent as query parameters, not path segments.
                    param("category", category)
                    param("page", page)
                }.await()
            )
        }
    }

    /**
     * 加入群组。
     */
    fun joinGroup(groupId: Long, onResult: (ok: Boolean) -> Unit) {
        launch(false, { onResult(false) }) {
            val base = HostManager.getAuthenticatedHostOrCurrent()
            // For groupId 42, the path ends in /groups/42/join.
            val url = NetUtils.joinPath(base, "/api/social", "/groups") + "/$groupId/join"
            Post<String>(url).await()
            // Reached only after the POST completes; its string body is ignored.
            onResult(true)
        }
    }

}
