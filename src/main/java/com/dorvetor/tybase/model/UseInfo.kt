package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The signed-in user's profile (GET /user); cached as JSON. */
@Serializable
data class UseInfo(
    val id: Int = 0,
    val nickname: String = "",
    @SerialName("avatar_img") val avatarImg: String = "",
    val phone: String = "",
    val level: Int = 0,
    val intro: String = "",
    @SerialName("follows_count") val followsCount: Int = 0,
    @SerialName("fans_count") val fansCount: Int = 0,
    @SerialName("profile_pending_review") val profilePendingReview: Int = 0,
    @SerialName("create_time") val createTime: String? = null,
)
