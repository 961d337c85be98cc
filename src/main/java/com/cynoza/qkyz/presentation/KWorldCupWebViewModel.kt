/*
 * Turns JSON strings sent from a World Cup web page into native match and team data by querying
 * resolve endpoints on HostManager.primaryHost. resolveNativeMatch reads fid, team names and match
 * time, drops a repeat of the same key within 1.5 s, then publishes the resolved match to
 * nativeMatch or shows a no-match error. resolveNativeTeam resolves a team name into nativeTeam
 * and fails silently. The dedup key and both timestamps are mutable state shared across calls.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.WorldCupNativeMatch
import com.dorvetor.qyty.data.WorldCupNativeTeam
import java.net.URLEncoder
import org.json.JSONObject
import unnamed.MutableLiveValue
import unnamed.isBlankText
import unnamed.isFiltered
import unnamed.lastN
import unnamed.normalize
import unnamed.trimEndChar

/** 世界杯 WebView 页：把网页传来的比赛/球队信息解析为原生数据。 */
class KWorldCupWebViewModel : KBaseViewModel() {
    private var lastMatchPayloadAt: Long = 0L
    /**
     * Time of the last no-match message, so postNoMatchError shows at most one message per 1500
     * ms.
     */
    private var lastNoMatchToastAt: Long = 0L
    val nativeMatch = MutableLiveValue<MatchItem>()
    val nativeTeam = MutableLiveValue<WorldCupNativeTeam>()
    /**
     * Key of the last accepted match payload from matchPayloadKey, checked together with
     * lastMatchPayloadAt to drop repeats.
     */
    private var lastMatchPayload: String = ""

    fun matchPayloadKey(fid: String, home: String, away: String, matchTime: String): String {
        val h = home.filter { !it.isFiltered() }
        val a = away.filter { !it.isFiltered() }
        val t = matchTime.filter { it.isDigit() }.lastN(8)
        // When both names are empty this is exactly "|", which makes the key fall back to fid.
        val teams = "$h|$a"
        // 主客队名都为空时退回用 fid 作为键
        return if (teams != "|") "$teams|$t" else "${fid.normalize()}|$t"
    }

    fun postNoMatchError() {
        val now = System.currentTimeMillis()
        if (now - lastNoMatchToastAt < 1500) return
        lastNoMatchToastAt = now
        errorMsg.setValue("暂未找到对应比赛")
    }

    fun resolveNativeMatch(rawJson: String) {
        if (rawJson.isBlankText()) {
            postNoMatchError()
            return
        }
        val obj = runCatching { JSONObject(rawJson) }.getOrNull() ?: run {
            postNoMatchError()
            return
        }
        val fid = obj.optString("fid")
        val home = obj.optString("homename")
        val away = obj.optString("awayname")
        val matchTime = obj.optString("matchtime")
        val now = System.currentTimeMillis()
        val payloadKey = matchPayloadKey(fid, home, away, matchTime)
        // 1.5s 内相同载荷只处理一次。
        if (payloadKey == lastMatchPayload && now - lastMatchPayloadAt < 1500) {
            return
        }
        // The key is stored before the blank-field check, so a repeat of an incomplete payload
        // within 1.5 s returns early above without posting another error.
        lastMatchPayload = payloadKey
        lastMatchPayloadAt = now
        if (home.isBlankText() || away.isBlankText() || matchTime.isBlankText()) {
            postNoMatchError()
            return
        }
        launch(false, error = { _ -> postNoMatchError() }) {
            val encFid = URLEncoder.encode(fid, "UTF-8")
            val encHome = URLEncoder.encode(home, "UTF-8")
            val encAway = URLEncoder.encode(away, "UTF-8")
            val encTime = URLEncoder.encode(matchTime, "UTF-8")
            val match: WorldCupNativeMatch? = Get<WorldCupNativeMatch>(
                "${HostManager.primaryHost.trimEndChar('/')}/api/football/worldcup/match/resolve" +
                    "?fid=$encFid&home=$encHome&away=$encAway&match_time=$encTime"
            ).await()
            // A response whose matchId is blank is handled the same as a missing match.
            if (match != null && !match.matchId.isBlankText()) {
                nativeMatch.setValue(match.toMatchItem())
            } else {
                postNoMatchError()
            }
        }
    }

    fun resolveNativeTeam(rawJson: String) {
        if (rawJson.isBlankText()) return
        val obj = runCatching { JSONObject(rawJson) }.getOrNull()
        val teamName = obj?.optString("teamname").orEmpty()
        if (teamName.isBlankText()) return
        // Request errors are ignored here, unlike the match lookup, and a teamId of zero or less
        // publishes nothing.
        launch(false, error = { _ -> }) {
            val encName = URLEncoder.encode(teamName, "UTF-8")
            val team = Get<WorldCupNativeTeam>(
                "${HostManager.primaryHost.trimEndChar('/')}/api/football/worldcup/team/resolve?name=$encName"
            ).await()
            if (team != null && team.teamId > 0) {
                nativeTeam.setValue(team)
            }
        }
    }
}
