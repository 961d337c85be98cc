/*
 * Holds the user-side shapes: follow and fan pages, an anchor's profile with its fan group and
 * live rooms, the login token and feedback items. Serialized classes map snake_case keys through
 * @SerialName. Yes/no values come in two forms: Int flags such as is_follow, where 1 means yes,
 * and a Boolean in AnchorFanGroupBrief. AnchorProfileLoadState and UserFollowActionResult carry no
 * @Serializable, so they are plain in-app values that are never decoded from JSON.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike PageData, this page carries only the rows and the has_more flag; it has no total and no
 * page number.
 */
@Serializable
data class UserRelationPageData(
    val list: List<UserRelationItem> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean = false,
)

/** A followed user or a fan. */
@Serializable
data class UserRelationItem(
    val id: Int = 0,
    val nickname: String = "",
    @SerialName("avatar_img") val avatarImg: String = "",
    val avatar: String = "",
    @SerialName("is_followed_by_me") val isFollowedByMe: Int = 0,
    @SerialName("is_follow") val isFollow: Int = 0,
    @SerialName("is_mutual") val isMutual: Int = 0,
    @SerialName("is_living") val isLiving: Int = 0,
    @SerialName("fans_count") val fansCount: Int = 0,
) {
    /**
     * Uses avatar_img unless it is empty or whitespace, then avatar; when both are blank the
     * result is avatar's blank text.
     */
    val resolvedAvatar: String get() = avatarImg.ifBlank { avatar }
}

/** An anchor's public profile. */
@Serializable
data class AnchorProfileData(
    val uid: Long = 0L,
    val nickname: String = "",
    @SerialName("avatar_img") val avatarImg: String = "",
    val intro: String = "",
    @SerialName("fans_count") val fansCount: Int = 0,
    @SerialName("is_follow") val isFollow: Int = 0,
    @SerialName("is_self") val isSelf: Int = 0,
    @SerialName("is_anchor") val isAnchor: Int = 0,
    @SerialName("fan_group") val fanGroup: AnchorFanGroupBrief? = null,
    val level: Int = 0,
    @SerialName("follows_count") val followsCount: Int = 0,
    @SerialName("create_time") val createTime: String? = null,
)

/**
 * The fan group nested in AnchorProfileData. When the key is missing, isFanGroup defaults to true,
 * while AnchorLiveBrief's Int flag defaults to 0.
 */
@Serializable
data class AnchorFanGroupBrief(
    val id: Long = 0L,
    val name: String = "",
    val icon: String = "",
    val cover: String = "",
    @SerialName("is_fan_group") val isFanGroup: Boolean = true,
    @SerialName("member_count") val memberCount: Int = 0,
    @SerialName("rong_group_id") val rongGroupId: String = "",
)

/** One of an anchor's live rooms. */
@Serializable
data class AnchorLiveBrief(
    val id: Int = 0,
    val title: String = "",
    val cover: String = "",
    val viewers: Int = 0,
    val name: String = "",
    val icon: String = "",
    @SerialName("is_live") val isLive: Int = 0,
    @SerialName("is_fan_group") val isFanGroup: Int = 0,
    @SerialName("rong_group_id") val rongGroupId: String = "",
)

/** Loading state of the anchor card shown for [uid]. */
data class AnchorProfileLoadState(
    val uid: Long = 0L,
    val loading: Boolean = false,
    val failed: Boolean = false,
    val unavailable: Boolean = false,
)

/**
 * The outcome of a follow action, built in the app rather than decoded. The three getters below
 * are aliases that read the same three values.
 */
data class UserFollowActionResult(
    val userid: Int = 0,
    val isFollowed: Boolean = false,
    val isSuccess: Boolean = false,
) {
    // An alias with the usual camelCase name; it reads userid and holds no value of its own.
    val userId get() = userid
    val followed get() = isFollowed
    val success get() = isSuccess
}

/**
 * A missing token key and an explicit null both decode to a null token.
 */
@Serializable
data class LoginTokenData(val token: String? = null)

/** A submitted feedback with the staff reply; status 0 pending, 1 replied, 2 closed. */
@Serializable
data class FeedbackItem(
    val id: Long = 0L,
    val content: String = "",
    @SerialName("reply_content") val replyContent: String = "",
    val status: Int = 0,
    @SerialName("create_time") val createTime: String = "",
)
