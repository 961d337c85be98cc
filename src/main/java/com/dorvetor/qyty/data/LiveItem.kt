/*
 * Mirrors the room JSON field by field and adds getters that pick one value among overlapping
 * fields: live id, avatar, title, cover and replay URL. Replay detection combines the server flag
 * with a check of the chosen URL's path. toCardItem folds the item into the lighter LiveCardItem,
 * using a recommendation trace supplied by the caller. Cover fallback and URL normalisation rely
 * on LiveDataKt helpers.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A live room as the list, banner fallback, detail and room-entry calls return it. */
@Serializable
data class LiveItem(
    val id: Int = 0,
    val uid: Int = 0,
    @SerialName("anchor_uid") val anchorUid: Int = 0,
    val anchor: String = "",
    @SerialName("anchor_avatar") val anchorAvatar: String = "",
    @SerialName("avatar_img") val avatarImg: String = "",
    val avatar: String = "",
    val author: String = "",
    val title: String = "",
    @SerialName("live_title") val liveTitle: String = "",
    val cover: String = "",
    val islive: Int = 0,
    val viewers: Int = 0,
    val hot: String = "",
    @SerialName("display_followers_count") val displayFollowersCount: Long = 0L,
    @SerialName("display_anchor_session_count") val displayAnchorSessionCount: Int = 0,
    @SerialName("is_follow") val isFollow: Boolean = false,
    @SerialName("anchor_count") val anchorCount: Int = 0,
    val anchors: List<LiveReservationAnchor> = emptyList(),
    @SerialName("class_id") val classId: Int = 0,
    @SerialName("class_name") val className: String = "",
    val tags: String = "",
    @SerialName("is_custom") val isCustom: Boolean = false,
    @SerialName("is_match") val isMatch: Boolean = false,
    @SerialName("is_native_stream") val isNativeStream: Boolean = false,
    val stream: String = "",
    @SerialName("start_time") val startTime: Long = 0L,
    @SerialName("chatroom_id") val chatroomId: String = "",
    val notice: String = "",
    @SerialName("notice_crypto") val noticeCrypto: LiveNoticeCrypto? = null,
    val sport: String = "",
    @SerialName("match_id") val matchId: Int = 0,
    @SerialName("match_time") val matchTime: Long = 0L,
    @SerialName("match_status_id") val matchStatusId: Int = 0,
    @SerialName("competition_id") val competitionId: Int = 0,
    @SerialName("competition_name") val competitionName: String = "",
    @SerialName("league_name") val leagueName: String = "",
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    @SerialName("home_team_name") val homeTeamName: String = "",
    @SerialName("away_team_name") val awayTeamName: String = "",
    @SerialName("home_team_logo") val homeTeamLogo: String = "",
    @SerialName("away_team_logo") val awayTeamLogo: String = "",
    @SerialName("play_url") val playUrl: String = "",
    @SerialName("play_url_flv") val playUrlFlv: String = "",
    @SerialName("play_url_hls") val playUrlHls: String = "",
    @SerialName("play_url_adaptive") val playUrlAdaptive: String = "",
    @SerialName("adaptive_hls_url") val adaptiveHlsUrl: String = "",
    @SerialName("play_sources") val playSources: List<LivePlaySource> = emptyList(),
    @SerialName("is_replay") val isReplay: Boolean = false,
    @SerialName("replay_duration_seconds") val replayDurationSeconds: Long = 0L,
    @SerialName("replay_position_seconds") val replayPositionSeconds: Long = 0L,
    @SerialName("request_id") val requestId: String = "",
    @SerialName("rec_scene") val recScene: String = "",
    @SerialName("rec_rank") val recRank: Int = 0,
    @SerialName("algorithm_version") val algorithmVersion: String = "",
    @SerialName("action_type") val actionType: String = "",
    @SerialName("live_id") val liveId: Int = 0,
    val resolvedRequestId: String = requestId,
    val resolvedRecScene: String = recScene,
    val resolvedRank: Int = recRank,
    val resolvedAlgorithmVersion: String = algorithmVersion,
) {
    // Only islive == 1 counts as live; 0 or any other code is treated as offline.
    val isLive: Boolean get() = islive == 1

    val isFootball: Boolean get() = sport.equals("football", ignoreCase = true)

    // A zero or negative live_id falls back to id.
    val resolvedLiveId: Int get() = liveId.takeIf { it > 0 } ?: id

    val resolvedActionType: String get() = actionType.trim()

    // Preference order is anchor_avatar, then avatar_img, then avatar; "" when all three are
    // blank.
    val resolvedAvatar: String get() = anchorAvatar.ifBlank { avatarImg }.ifBlank { avatar }

    /** A replay when the server says so or the play URL looks like a recording. */
    val isReplayContent: Boolean
        get() = isReplay || (!isLive && looksLikeReplay(seekableReplayUrl()))

    // A room the server flags as a replay but that has no playable URL is replay content yet not
    // seekable.
    val isSeekableReplay: Boolean get() = isReplayContent && seekableReplayUrl().isNotBlank()

    // Falls back from title to live_title to anchor.
    fun displayTitle(): String = title.ifBlank { liveTitle }.ifBlank { anchor }

    /** The cover, else the bundled cover of a built-in anchor name, else the avatar. */
    fun resolvedCover(): String =
        cover.ifBlank { LiveDataKt.defaultNativeAnchorCover(anchor) }.ifBlank { resolvedAvatar }

    /** The first playable URL of the recording, HLS first. */
    fun seekableReplayUrl(): String = LiveDataKt.toPlayableUrl(
        playUrlHls.ifBlank { adaptiveHlsUrl }.ifBlank { playUrl }.ifBlank { playUrlFlv }
    )

    // The four trace arguments replace the item's own trace, so the card carries whatever the
    // caller passes. anchorUid falls back to uid when it is not positive, and author falls back to
    // anchor. A blank hot becomes the viewer count as text, e.g. hot "" with 1200 viewers gives
    // "1200".
    fun toCardItem(recRequestId: String, recScene: String, recRank: Int, algorithmVersion: String) = LiveCardItem(
        id = id, anchorUid = anchorUid.takeIf { it > 0 } ?: uid, classId = classId, title = title,
        liveTitle = liveTitle, author = author.ifBlank { anchor }, hot = hot.ifBlank { viewers.toString() },
        avatar = resolvedAvatar, cover = resolvedCover(), chatroomId = chatroomId, islive = islive,
        viewers = viewers, sport = sport, requestId = recRequestId, recScene = recScene, recRank = recRank,
        algorithmVersion = algorithmVersion,
    )

    // Only consulted by isReplayContent when the room is not live, so a live stream whose URL
    // contains "record" is not misread.
    private fun looksLikeReplay(url: String): Boolean {
        // The query string is cut off and the text lowercased, so only the path and host decide
        // and "A.MP4?t=1" still matches.
        val u = url.substringBefore('?').lowercase()
        // Any URL containing one of these words counts, e.g. "/live/record/a.flv" is treated as a
        // replay.
        return u.endsWith(".mp4") || u.endsWith(".mov") ||
            listOf("vod", "replay", "playback", "record").any { it in u }
    }
}
