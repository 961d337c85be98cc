/*
 * Builds string maps of tracking properties for recommended live rooms and match entries, and
 * hands them to TrackReporter. liveDetail normalises rank, scene and position, derives a
 * length-bounded message id and lays out fixed keys in insertion order before caller extras
 * override them. fromCard and the top-level builders feed it from a LiveCardItem or loose
 * arguments. Match clicks and reservations share matchProps, and the notification-permission event
 * goes out once per scene, guarded by a persisted MMKV flag.
 */
package unnamed

import android.content.Context
import android.view.View
import com.dorvetor.qyty.data.LiveCardItem
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.tybase.utils.MMKVUtil

/** Tracking properties of recommended live rooms and match entries. */
object LiveRecommendTrack {
    /** Properties of a recommended live room; [extras] override the fixed keys. */
    fun liveDetail(
        pageName: String, recScene: String, sourcePosition: String, liveId: Int, anchorUid: Int, classId: Int,
        title: String, isLive: Boolean, viewers: Int, requestId: String, resolvedRecScene: String, rank: Int,
        algorithmVersion: String, extras: Map<String, String>,
    ): Map<String, String> {
        // Negative ranks become 0, and a rank of 0 means "no rank" when the position is derived
        // below.
        val r = rank.coerceAtLeast(0)
        // The resolved scene wins unless it is blank; for example, resolved "" with recScene
        // "home" gives "home".
        val scene = resolvedRecScene.ifBlank { recScene }
        // An explicit position is kept as given. Otherwise rank 3 in scene "home" gives
        // "home_rank_3", and rank 0 gives just "home".
        val position = sourcePosition.ifBlank { if (r > 0) "${scene}_rank_$r" else scene }
        // Blank parts become placeholders, characters outside [A-Za-z0-9_] become underscores, and
        // the id is cut to 128 chars. For example, request "a-1", scene "home", live 42 and rank 3
        // give "live_room_a_1_home_42_3".
        val messageId = "live_room_${safeName(requestId.ifBlank { "no_request" })}_${safeName(scene.ifBlank { "unknown_scene" })}_${liveId}_$r".take(128)
        // linkedMapOf keeps keys in the listed order, with viewers floored at 0 and title cut to
        // 80 chars. Extras with non-blank keys are put afterwards and replace a same-named fixed
        // key in its original position; extras with blank keys are dropped.
        return linkedMapOf(
            "campaign_id" to "live_room_recommend", "message_id" to messageId, "page_name" to pageName,
            "position" to position, "ad_type" to "live_room_recommend", "request_id" to requestId,
            "rec_scene" to scene, "rank" to r.toString(), "algorithm_version" to algorithmVersion,
            "source_page" to pageName, "source_scene" to scene, "source_position" to position,
            "live_id" to liveId.toString(), "anchor_uid" to anchorUid.toString(), "class_id" to classId.toString(),
            "is_live" to if (isLive) "1" else "0", "viewers" to viewers.coerceAtLeast(0).toString(), "title" to title.take(80),
        ).apply { extras.forEach { (k, v) -> if (k.isNotBlank()) put(k, v) } }
    }

    /**
     * Trims first, so leading and trailing spaces vanish rather than turning into underscores;
     * every other disallowed character, non-ASCII letters included, becomes one underscore.
     */
    private fun safeName(value: String) = value.trim().replace(Regex("[^A-Za-z0-9_]"), "_")

    /**
     * The card's own scene is passed as the resolved scene, with the caller's recScene as
     * fallback. No extras are passed, so only the fixed keys appear.
     */
    fun fromCard(pageName: String, recScene: String, sourcePosition: String, item: LiveCardItem): Map<String, String> =
        liveDetail(
            pageName, recScene, sourcePosition, item.id, item.anchorUid, item.classId, item.title, item.isLive, item.viewers,
            item.requestId, item.recScene.ifBlank { recScene }, item.recRank, item.algorithmVersion, emptyMap(),
        )

    /**
     * Team names are cut to 80 chars and match_id is passed whole; mapOf keeps this key order.
     */
    fun matchProps(pageName: String, position: String, sport: String, match: MatchItem): Map<String, String> = mapOf(
        "page_name" to pageName,
        "position" to position,
        "sport" to sport,
        "match_id" to match.matchId,
        "home_team" to match.homeTeam.take(80),
        "away_team" to match.awayTeam.take(80),
    )
}

/**
 * Positional adapter onto liveDetail: fromModule, recommendBucket and recGroupKey fill pageName,
 * recScene and sourcePosition, and recommendScene becomes the resolved scene.
 */
fun buildRecommendParams(
    fromModule: String, recommendBucket: String, recGroupKey: String, liveId: Int, anchorUid: Int, liveClassId: Int,
    liveTitle: String, isLive: Boolean, viewerCount: Int, recommendRequestId: String, recommendScene: String,
    recommendRank: Int, algorithmVersion: String, extras: Map<String, String>,
): Map<String, String> = LiveRecommendTrack.liveDetail(
    fromModule, recommendBucket, recGroupKey, liveId, anchorUid, liveClassId, liveTitle, isLive, viewerCount,
    recommendRequestId, recommendScene, recommendRank, algorithmVersion, extras,
)

/**
 * This and liveRecommendTrackProps both forward unchanged to fromCard.
 */
fun buildLiveTrackParams(pageName: String, recScene: String, sourcePosition: String, item: LiveCardItem) =
    LiveRecommendTrack.fromCard(pageName, recScene, sourcePosition, item)

fun liveRecommendTrackProps(pageName: String, recScene: String, sourcePosition: String, item: LiveCardItem) =
    LiveRecommendTrack.fromCard(pageName, recScene, sourcePosition, item)

/** Reports that this view (a banner page) was shown. */
fun View.trackImpression(props: Map<String, String>) {
    // A view that is not attached reports nothing, so an off-window page does not count as an
    // impression.
    if (isAttachedToWindow) TrackReporter.track("ad_impression_client", props)
}

fun trackMatchEntryClick(pageName: String, position: String, sport: String, match: MatchItem) =
    TrackReporter.track("match_entry_click", LiveRecommendTrack.matchProps(pageName, position, sport, match))

/**
 * The reserved flag is sent as "1" or "0". Map plus adds the extra keys last, so they would
 * replace a matchProps key of the same name.
 */
fun trackMatchReservation(pageName: String, position: String, sport: String, match: MatchItem, reserved: Boolean, action: String) =
    TrackReporter.track(
        "match_reservation",
        LiveRecommendTrack.matchProps(pageName, position, sport, match) + mapOf("reserved" to if (reserved) "1" else "0", "action" to action),
    )

/** Reports once per scene that notifications are allowed. */
fun markNotificationPermissionEnabled(context: Context, scene: String) {
    val key = "notification_permission_enabled_$scene"
    // The flag is written before tracking, so each scene reports at most once even if the track
    // call throws.
    if (MMKVUtil.getBoolean(key)) return
    MMKVUtil.putBoolean(key, true)
    TrackReporter.track("notification_permission_enabled", mapOf("scene" to scene, "package" to context.packageName))
}
