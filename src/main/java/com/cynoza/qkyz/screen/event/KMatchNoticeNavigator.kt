/*
 * Turns push extras and notice targets (a type string plus a URL or a plain id) into screen
 * launches: either a live room or a football or basketball match detail. The entry points
 * openFromPushExtras and openFromNoticeTarget read ids from the URL itself, from its query or from
 * flat key maps, then branch to the live path or the match path. The live path first asks
 * KLiveNoticeTargetResolver for an active live id inside a coroutine, and only then starts
 * KLiveDetailActivity. The match path builds a MatchItem and starts the matching detail activity
 * at once. The object holds no state, and its methods work only on their arguments.
 */
package com.cynoza.qkyz.screen.event

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveNoticeTargetResolver
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.dorvetor.qyty.data.LiveMessageVisibility
import com.dorvetor.qyty.data.MatchItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import unnamed.ChannelConfig

/**
 * 推送 / 提醒目标跳转。
 */
object KMatchNoticeNavigator {

    /**
     * Tries the keys in order and returns the first value that parses to a positive Int, so
     * {"anchorUid":"0","uid":"42"} gives 42; a result of 0 means no usable uid.
     */
    fun anchorUidFromParams(params: Map<String, String>): Int {
        for (key in listOf("anchor_uid", "anchorUid", "uid")) {
            val v = params[key].orEmpty().trim().toIntOrNull()
            if (v != null && v > 0) return v
        }
        return 0
    }

    /**
     * Returns null when ChannelConfig turns live features off or when the id is not positive;
     * openLive turns that null into false.
     */
    fun createLiveIntent(context: Context, liveId: Int, title: String = ""): Intent? {
        if (!ChannelConfig.canUseLiveFeatures()) return null
        if (liveId <= 0) return null
        return Intent(context, KLiveDetailActivity::class.java).apply {
            putExtra("extra_live_id", liveId)
            putExtra("extra_title", title)
        }
    }

    fun isLiveTarget(targetType: String, targetUrl: String): Boolean =
        LiveMessageVisibility.isLiveTarget(targetType, targetUrl)

    /**
     * Uses the same first-positive-wins scan as anchorUidFromParams over the live id keys,
     * including the generic "id" and "target_id"; returns 0 when none match.
     */
    fun liveIdFromParams(params: Map<String, String>): Int {
        for (key in listOf("live_id", "liveId", "id", "target_id", "targetId")) {
            val v = params[key].orEmpty().trim().toIntOrNull()
            if (v != null && v > 0) return v
        }
        return 0
    }

    /**
     * An id found in the URL itself wins over one in the parsed query map, and non-live targets
     * always give 0.
     */
    fun liveIdFromTarget(targetType: String, targetUrl: String): Int {
        if (!isLiveTarget(targetType, targetUrl)) return 0
        val params = parseTargetParams(targetUrl)
        liveIdFromUrl(targetUrl).takeIf { it > 0 }?.let { return it }
        return liveIdFromParams(params)
    }

    fun liveIdFromUrl(targetUrl: String): Int {
        val raw = targetUrl.trim()
        if (raw.isBlank()) return 0
        raw.toIntOrNull()?.takeIf { it > 0 }?.let { return it }
        runCatching { Uri.parse(raw) }.getOrNull()?.let { uri ->
            for (key in listOf("live_id", "liveId", "id", "target_id", "targetId")) {
                runCatching { uri.getQueryParameter(key).orEmpty().trim().toIntOrNull() }
                    .getOrNull()
                    ?.takeIf { it > 0 }
                    ?.let { return it }
            }
            runCatching { uri.lastPathSegment.orEmpty().trim().toIntOrNull() }
                .getOrNull()
                ?.takeIf { it > 0 }
                ?.let { return it }
        }
        return 0
    }

    // 毫秒级时间戳转为秒
    fun normalizeMatchTime(raw: Long): Long =
        if (raw > 1_000_000_000_000L) raw / 1000L else raw

    /**
     * Returns true when a match screen was started or, for live targets, when the async live check
     * was launched; returns false for targets that are neither live nor match.
     */
    fun openFromNoticeTarget(
        context: Context,
        targetType: String,
        targetUrl: String,
        title: String = "",
    ): Boolean {
        if (isLiveTarget(targetType, targetUrl)) {
            val params = parseTargetParams(targetUrl)
            val liveId = liveIdFromUrl(targetUrl).takeIf { it > 0 }
                ?: liveIdFromParams(params)
            val anchorUid = anchorUidFromParams(params)
            // An explicit title wins, and a blank one falls back to the title query parameter.
            val liveTitle = title.ifBlank { params["title"].orEmpty() }
            return openLiveIfActive(context, liveId, anchorUid, liveTitle)
        }
        if (targetType.equals("match", ignoreCase = true) || targetUrl.startsWith("app://match", true)) {
            return openFromParams(context, parseTargetParams(targetUrl))
        }
        return false
    }

    /**
     * Accepts both snake_case and camelCase keys; a missing or non-numeric match time becomes 0.
     */
    fun openFromParams(context: Context, params: Map<String, String>): Boolean {
        val sport = params["sport"].orEmpty()
        val matchId = params["match_id"].orEmpty().ifBlank { params["matchId"].orEmpty() }
        val matchTime = (
            params["match_time"].orEmpty()
                .ifBlank { params["matchTime"].orEmpty() }
            )
            .toLongOrNull() ?: 0L
        return openMatch(context, sport, matchId, matchTime)
    }

    /**
     * First tries target_url/targetUrl through openFromNoticeTarget; only when that opens nothing
     * does it read live or match ids straight from the flat extras map, with "type" choosing the
     * branch.
     */
    fun openFromPushExtras(context: Context?, extras: Map<String, String>?): Boolean {
        if (context == null) return false
        val safe = extras ?: emptyMap()
        val targetUrl = safe["target_url"].orEmpty().ifBlank { safe["targetUrl"].orEmpty() }
        val targetType = safe["target_type"].orEmpty().ifBlank { safe["targetType"].orEmpty() }
        val title = safe["title"].orEmpty()
        if (!targetUrl.isNullOrBlank() && openFromNoticeTarget(context, targetType, targetUrl, title)) {
            return true
        }
        val type = safe["type"].orEmpty()
        return if (isLiveTarget(type, targetUrl) || isLiveTarget(targetType, targetUrl)) {
            openLiveIfActive(context, liveIdFromParams(safe), anchorUidFromParams(safe), title)
        } else if (type.startsWith("match", ignoreCase = true)) {
            val sport = safe["sport"].orEmpty()
            val matchId = safe["match_id"].orEmpty().ifBlank { safe["matchId"].orEmpty() }
            val matchTime = safe["match_time"].orEmpty()
                .ifBlank { safe["matchTime"].orEmpty() }
                .toLongOrNull() ?: 0L
            openMatch(context, sport, matchId, matchTime)
        } else {
            false
        }
    }

    fun openLive(context: Context, liveId: Int, title: String = ""): Boolean {
        val intent = createLiveIntent(context, liveId, title) ?: return false
        // Starting an activity from a non-Activity context needs NEW_TASK, and CLEAR_TOP clears
        // the activities above an existing instance of the target.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
        return true
    }

    /**
     * Returns true as soon as the check is launched, not when the room opens; the outcome appears
     * later as the opened room or a toast, and either a live id or an anchor uid is enough to try.
     */
    fun openLiveIfActive(context: Context, liveId: Int, anchorUid: Int, title: String = ""): Boolean {
        if (!ChannelConfig.canUseLiveFeatures()) return false
        if (liveId <= 0 && anchorUid <= 0) return false
        // The toast strings are loaded from the application context, which outlives any Activity
        // passed in.
        val appContext = context.applicationContext
        launchForContext(context) {
            // Any exception from the resolver lands in onFailure and shows the check-failed toast,
            // while a non-positive result shows the not-live toast.
            runCatching { KLiveNoticeTargetResolver.resolveActiveLiveId(liveId, anchorUid) }
                .onSuccess { resolvedLiveId ->
                    if (resolvedLiveId > 0) {
                        openLiveNow(context, resolvedLiveId, title)
                    } else {
                        showToast(appContext.getString(R.string.match_notice_anchor_not_live))
                    }
                }
                .onFailure {
                    showToast(appContext.getString(R.string.match_notice_live_check_failed))
                }
        }
        return true
    }

    fun openLiveNow(context: Context, liveId: Int, title: String = ""): Boolean {
        // Checked again here because the Activity may have finished while the resolver was
        // running; a finishing or destroyed Activity yields false and nothing is launched.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return false
        val target = if (context is Activity) context else context.applicationContext
        return openLive(target, liveId, title)
    }

    fun launchForContext(context: Context, block: suspend CoroutineScope.() -> Unit) {
        // A LifecycleOwner's lifecycleScope cancels the block together with that owner; any other
        // context gets a standalone scope on Main.immediate, which runs the block without
        // dispatching when already on the main thread.
        val scope = (context as? LifecycleOwner)?.lifecycleScope
            ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        scope.launch(block = block)
    }

    fun openMatch(
        context: Context,
        sport: String,
        matchId: String,
        matchTime: Long = 0L,
        homeTeam: String = "",
        awayTeam: String = "",
        status: String = "",
        league: String = "",
        homeLogo: String = "",
        awayLogo: String = "",
    ): Boolean {
        // A blank match id returns false before any intent is built.
        if (matchId.isBlank()) return false
        // Only "basketball" in any case selects basketball; every other value, blank included, is
        // treated as football.
        val normalizedSport = if (sport.equals("basketball", ignoreCase = true)) "basketball" else "football"
        // Time, score, extra and half-time score are always passed as empty strings here, and the
        // timestamp is normalised to seconds.
        val item = MatchItem(
            homeTeam = homeTeam,
            time = "",
            score = "",
            awayTeam = awayTeam,
            status = status,
            extra = "",
            halfTimeScore = "",
            matchId = matchId,
            awayLogo = awayLogo,
            matchTimestamp = normalizeMatchTime(matchTime),
            league = league,
            homeLogo = homeLogo,
            sport = normalizedSport,
        )
        val intent = if (normalizedSport == "basketball") {
            basketballIntent(context, item)
        } else {
            footballIntent(context, item)
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
        return true
    }

    /**
     * The football screen receives the single score and the round.
     */
    fun footballIntent(context: Context, item: MatchItem): Intent =
        Intent(context, KFootballDetailActivity::class.java).apply {
            putExtra("extra_league", item.league)
            putExtra("extra_time", item.time)
            putExtra("extra_status", item.status)
            putExtra("extra_home_team", item.homeTeam)
            putExtra("extra_away_team", item.awayTeam)
            putExtra("extra_score", item.score)
            putExtra("extra_match_id", item.matchId)
            putExtra("extra_match_timestamp", item.matchTimestamp)
            putExtra("extra_round", item.round)
            putExtra("extra_home_logo", item.homeLogo)
            putExtra("extra_away_logo", item.awayLogo)
        }

    /**
     * Same extras as football, except that per-side total scores replace the score and round.
     */
    fun basketballIntent(context: Context, item: MatchItem): Intent =
        Intent(context, KBasketballDetailActivity::class.java).apply {
            putExtra("extra_league", item.league)
            putExtra("extra_time", item.time)
            putExtra("extra_status", item.status)
            putExtra("extra_home_team", item.homeTeam)
            putExtra("extra_away_team", item.awayTeam)
            putExtra("extra_home_total", item.homeTotalScore)
            putExtra("extra_away_total", item.awayTotalScore)
            putExtra("extra_match_id", item.matchId)
            putExtra("extra_match_timestamp", item.matchTimestamp)
            putExtra("extra_home_logo", item.homeLogo)
            putExtra("extra_away_logo", item.awayLogo)
        }

    /**
     * Android's Uri query parsing is preferred, and the manual split below runs only when it finds
     * no parameter names.
     */
    fun parseTargetParams(targetUrl: String): Map<String, String> {
        if (targetUrl.isBlank()) return emptyMap()
        val uri = runCatching { Uri.parse(targetUrl) }.getOrNull()
        val names = runCatching { uri?.queryParameterNames ?: emptySet() }.getOrElse { emptySet() }
        if (names.isNotEmpty() && uri != null) {
            return names.associateWith { name -> uri.getQueryParameter(name).orEmpty() }
        }
        // With no '?', the whole string is treated as the query, so "live_id=5&title=A%20B" gives
        // {live_id=5, title=A B}.
        val query = targetUrl.substringAfter('?', targetUrl)
        return query.split('&').mapNotNull { part ->
            val index = part.indexOf('=')
            // Pieces without '=' or with an empty key ("flag", "=x") are dropped, and a later
            // duplicate key overwrites an earlier one in toMap.
            if (index <= 0) {
                null
            } else {
                Uri.decode(part.substring(0, index)) to Uri.decode(part.substring(index + 1))
            }
        }.toMap()
    }
}
