/*
 * Serializable record tying optional token data and login state to an owner, backend and request
 * revision; all fields have defaults.
 */
package com.dorvetor.qyty.data

import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.ImTokenData
import kotlinx.serialization.Serializable

@Serializable
data class ScopedImTokenResult(
    val owner: AccountIdentity = AccountIdentity(),
    val backend: String = "",
    val loggedIn: Boolean = false,
    val data: ImTokenData? = null,
    val requestRevision: Long = 0,
)
