/*
 * Serializable match query: owner account, backend, from/to bounds, label and search text.
 */
package com.dorvetor.qyty.data

import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode to these values.
 */
@Serializable
data class HotMatchQuery(
    val owner: AccountIdentity = AccountIdentity(),
    val backend: String = "",
    val from: String = "",
    val to: String = "",
    val label: String = "",
    val search: String = "",
)
