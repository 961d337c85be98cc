package com.cynoza.qkyz.screen.live

/** 私信入口所需的主播信息。 */
data class KLivePrivateChatUiState(
    val anchorUid: Long = 0L,
    val anchorName: String = "",
    val anchorAvatar: String = "",
    val followed: Boolean = false,
    val isSelf: Boolean = false,
)
