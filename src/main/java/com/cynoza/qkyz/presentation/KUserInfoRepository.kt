/*
 * Holds one process-wide store for the signed-in user's info. It is given the user cache for
 * identity snapshots and writes, an authenticated GET of /api/user, the elapsed-realtime clock and
 * error logging. Callers can only request, update locally or clear through it.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import android.util.Log
import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.UseInfo
import kotlinx.coroutines.coroutineScope

object KUserInfoRepository {
    private val store = KSessionUserInfoStore(
        { UserCache.getInstance().identitySnapshot() },
        { identity, task -> UserCache.getInstance().withCurrentIdentity(identity, task) },
        {
            // coroutineScope supplies the scope that Get runs in, which ties the request to the
            // caller's coroutine.
            coroutineScope {
                Get<UseInfo>(HostManager.authenticatedHostOrCurrent + "/api" + "/user").await()
            }
        },
        { UserCache.getInstance().user = it },
        SystemClock::elapsedRealtime,
        { error -> Log.e("UserInfoRepository", "request user info failed: ${error.message}") },
    )

    suspend fun request(forceUpdate: Boolean = false) = store.request(forceUpdate)

    fun updateLocal(user: UseInfo, identity: AccountIdentity): Boolean = store.updateLocal(user, identity)

    fun clear() {
        store.clear()
    }
}
