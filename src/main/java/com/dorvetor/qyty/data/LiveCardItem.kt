package com.dorvetor.qyty.data

/** A live room card of the lists, with the recommendation trace it was delivered under. */
data class LiveCardItem(
    val id: Int = 0,
    val anchorUid: Int = 0,
    val classId: Int = 0,
    val title: String = "",
    val liveTitle: String = "",
    val author: String = "",
    val hot: String = "",
    val avatar: String = "",
    val cover: String = "",
    val chatroomId: String = "",
    val islive: Int = 0,
    val viewers: Int = 0,
    val sport: String = "",
    val requestId: String = "",
    val recScene: String = "",
    val recRank: Int = 0,
    val algorithmVersion: String = "",
) {
    val isLive: Boolean get() = islive == 1

    fun displayTitle(): String = title.ifBlank { liveTitle }.ifBlank { author }
}
