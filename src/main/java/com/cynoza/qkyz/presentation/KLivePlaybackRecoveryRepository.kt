/*
 * Fetches one live room's detail, with one attempt for request and three for requestForEntry. Each
 * load refreshes app config first, then runs the detail call under a retry policy within 30
 * seconds, and keeps the room only if its id matches and it isn't hidden.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Net
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import com.dorvetor.tybase.cache.UserCache
import java.net.SocketTimeoutException
import java.util.UUID
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull

object KLivePlaybackRecoveryRepository {
  suspend fun request(liveId: Int): LiveItem? = load(liveId, maxAttempts = 1)

  suspend fun requestForEntry(liveId: Int): LiveItem? = load(liveId, maxAttempts = 3)

  private suspend fun load(liveId: Int, maxAttempts: Int): LiveItem? = coroutineScope {
    // Non-positive ids return null with no network call.
    if (liveId <= 0) return@coroutineScope null
    val owner = UserCache.getInstance().identitySnapshot()
    // The result is wrapped in a list so that a timeout (null) differs from a rejected item.
    val completed = withTimeoutOrNull(30_000L) {
      KAppConfigRepository.request()
      ensureActive()
      val baseUrl = "${HostManager.getCurrentHost()}/api"
      val item = KLiveDetailRetryPolicy.execute(
        maxAttempts,
        {
          // This check holds only while the identity captured before loading and the host behind
          // baseUrl are still current.
          UserCache.getInstance().isCurrentIdentity(owner) &&
            "${HostManager.getCurrentHost()}/api" == baseUrl
        },
      ) {
        // A fresh id per attempt lets the cancel callback drop only that request.
        val id = "live-detail-${UUID.randomUUID()}"
        val deferred = Get<LiveItem>("${HostManager.getCurrentHost()}/api/live/view") {
          this.id = id
          param("id", liveId)
        }
        KLiveDetailRetryPolicy.awaitResponse(deferred) { Net.cancelId(id) }
      }
      listOf(item.takeIf { it.id == liveId && !WorldCupVisibilityStore.shouldHide(it) })
    } ?: throw SocketTimeoutException("Live room request timed out")
    completed.firstOrNull()
  }
}
