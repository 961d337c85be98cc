package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A chat sender's role in a live room. */
@Serializable
enum class ChatRole {
    @SerialName("user") USER,
    @SerialName("anchor") ANCHOR,
    @SerialName("admin") ADMIN;

    /** Anchors and admins get the highlighted card and a role badge. */
    val isPrivileged: Boolean get() = this != USER
}
