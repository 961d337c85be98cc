/*
 * Holds the current account identity, a token with a generation counter, behind this object's
 * monitor. commit runs an action only while the caller's earlier snapshot still equals the current
 * identity.
 */
package com.dorvetor.tybase.cache

import com.dorvetor.tybase.model.AccountIdentity

class AccountSession(token: String = "") {
    private var identity = AccountIdentity(token)

    @Synchronized
    fun snapshot(): AccountIdentity = identity

    @Synchronized
    fun isCurrent(candidate: AccountIdentity): Boolean = candidate == identity

    @Synchronized
    fun updateToken(newToken: String, action: () -> Unit = {}) {
        if (newToken != identity.token) {
            // Only a different token bumps the generation, from g to g+1. Repeating the same token
            // keeps the identity, yet the action still runs under the lock.
            identity = AccountIdentity(newToken, identity.generation + 1)
        }
        action()
    }

    fun commit(candidate: AccountIdentity, action: () -> Unit): Boolean {
        return synchronized(this) {
            if (!isCurrent(candidate)) return false
            action()
            true
        }
    }
}
