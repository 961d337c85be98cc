/*
 * Loads the live screen's banner items into KLiveViewModel state. It tries the banner endpoint
 * first and falls back to the first page of the live list. Every item gets a recommendation trace
 * (request id, scene, rank and algorithm version), using server values when they are non-blank or
 * positive and client defaults otherwise. On success it stores the list, limit and load time; on
 * any failure it clears the loading flag and rethrows.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveBannerItem
import kotlinx.coroutines.coroutineScope

suspend fun KLiveViewModel.fetchLiveBannerList(force: Boolean, safeLimit: Int) {
	try {
		ensureWorldCupVisibilityReady(force)
		val list = coroutineScope {
			// A failed banner request is treated like an empty one
			val lastBannerCall = runCatching {
				getLiveBannerList("${HostManager.currentHost}/api" + "/live/banner", null) {
					param("limit", safeLimit)
				}.await()
			}.getOrNull().orEmpty()

			if (lastBannerCall.isNotEmpty()) {
				// All items share one request id, taken from the first item or newly generated if
				// it is missing or blank.
				val requestId = lastBannerCall.firstOrNull()?.resolvedRequestId
					?.ifBlank { newClientRequestId("live_banner") }
					?: newClientRequestId("live_banner")
				// A rank of zero or less falls back to the 1-based position, so a third item with
				// rank 0 gets 3.
				return@coroutineScope lastBannerCall.mapIndexed { index, item ->
					item.withRecommendationTrace(
						requestId = requestId,
						recScene = item.resolvedRecScene.ifBlank { "live_banner" },
						rank = item.resolvedRank.takeIf { it > 0 } ?: (index + 1),
						algorithmVersion = item.resolvedAlgorithmVersion.ifBlank { "server_mixed_banner_v1" }
					)
				}
			}
			// Fall back to the live list when no banner items are available
			val lastPagePb = getLivePage( "${HostManager.currentHost}/api" + "/live",null){
				param("class", 0)
				param("page", 1)
				// Over-fetches so that enough items remain after native streams are dropped: a
				// limit of 5 requests 20, and a limit of 15 is capped at 48.
				param("limit", (safeLimit * 4).coerceAtMost(48))
				param("rec_scene", "live_banner")
			}.await()
			// Unlike the banner path, an error here is not caught and reaches the outer catch.
			val result =   lastPagePb.list
				.filter { item -> !item.isNativeStream }
				.take(safeLimit)
			val requestId = lastPagePb.resolvedRequestId
				.ifBlank { newClientRequestId("live_banner") }
			val recScene = lastPagePb.resolvedRecScene.ifBlank { "live_banner" }
			val algorithmVersion = lastPagePb.resolvedAlgorithmVersion.ifBlank { "server_live_banner_v1" }
			// Ranks on this path are always positional, from 1 to n.
			result.mapIndexed { index, item ->
				LiveBannerItem.fromLiveItem(
					item.withRecommendationTrace(
						requestId = requestId,
						recScene = recScene,
						rank = index + 1,
						algorithmVersion = algorithmVersion
					)
				)
			}

		}
		liveBannerRawList = list
		emitLiveBannerListFromRaw()
		liveBannerLimit = safeLimit
		liveBannerListLoadedAt = SystemClock.elapsedRealtime()
		liveBannerListLoading = false
	} catch (error: Throwable) {
		// The flag is cleared for every Throwable, cancellation included, before the error is
		// rethrown.
		liveBannerListLoading = false
		throw error
	}
}
