package com.cynoza.qkyz.presentation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed apart from the Kotlin name, so renaming this class keeps the serialized
 * name; missing fields decode to the defaults.
 */
@Serializable
@SerialName("com.dorvetor.qyty.viewmodel.LiveListQuery")
data class KLiveListQuery(
    val classId: Int = 0,
    val page: Int = 1,
    val limit: Int =10,
    val keyword: String = "",
    val recScene: String = "",
) {
    // Printed under the serial name's simple class name, not the Kotlin class name
    override fun toString(): String =
        "LiveListQuery(classId=$classId, page=$page, limit=$limit, keyword=$keyword, recScene=$recScene)"
}
