package com.dorvetor.tybase.model

import kotlinx.serialization.Serializable

/** A live chat sender's role; anchors and admins get the privileged card and a badge. */
@Serializable
enum class ChatRole {
    USER, ANCHOR, ADMIN;

    val isPrivileged: Boolean get() = this != USER
}
