package com.dorvetor.qyty.data

import com.dorvetor.tybase.utils.MMKVUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A Boolean setting persisted in MMKVUtil under [key]. */
internal class BoolSetting(private val key: String, private val def: Boolean) : ReadWriteProperty<Any?, Boolean> {
    override fun getValue(thisRef: Any?, property: KProperty<*>) = MMKVUtil.getBoolean(key, def)
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) { MMKVUtil.putBoolean(key, value) }
}

/** Push switches per match event, all on by default. */
object NotificationSettingStore {
    var footballFollowEnabled by BoolSetting("notify_football_follow", true)
    var footballStartEnabled by BoolSetting("notify_football_start", true)
    var footballEndEnabled by BoolSetting("notify_football_end", true)
    var footballGoalEnabled by BoolSetting("notify_football_goal", true)
    var footballRedEnabled by BoolSetting("notify_football_red", true)
    var footballYellowEnabled by BoolSetting("notify_football_yellow", true)
    var footballCornerEnabled by BoolSetting("notify_football_corner", true)
    var basketballFollowEnabled by BoolSetting("notify_basketball_follow", true)
    var basketballStartEnabled by BoolSetting("notify_basketball_start", true)
    var basketballEndEnabled by BoolSetting("notify_basketball_end", true)
    var basketballTimeoutEnabled by BoolSetting("notify_basketball_timeout", true)

    fun footballEnabledCount(): Int = listOf(
        footballFollowEnabled, footballStartEnabled, footballEndEnabled, footballGoalEnabled,
        footballRedEnabled, footballYellowEnabled, footballCornerEnabled,
    ).count { it }

    fun basketballEnabledCount(): Int =
        listOf(basketballFollowEnabled, basketballStartEnabled, basketballEndEnabled, basketballTimeoutEnabled).count { it }
}

/** Match list display and goal alert options; goal alerts cover followed matches unless [goalAlertAllMatches]. */
object MatchDisplaySettingStore {
    var showTeamRank by BoolSetting("match_show_team_rank", true)
    var showCards by BoolSetting("match_show_cards", true)
    var goalAlertEnabled by BoolSetting("match_goal_alert", true)
    var goalAlertAllMatches by BoolSetting("match_goal_alert_all", false)
    var goalSoundEnabled by BoolSetting("match_goal_sound", true)
    var goalAnimationEnabled by BoolSetting("match_goal_animation", true)
}

/** Whether leaving a live room keeps playing in a floating window. */
object LiveFloatSettingStore {
    var enableFloatOnExit by BoolSetting("live_float_on_exit", true)
}

/** Live chat card style switch from the app config. */
object LiveChatStyleStore {
    private const val KEY = "live_chat_privileged_card"
    val privilegedCardEnabled: Boolean get() = MMKVUtil.getBoolean(KEY, true)
    /** Privileged senders get the card only on notice messages. */
    @Volatile var privilegedCardNoticeOnly = false

    fun setPrivilegedCardEnabled(enabled: Boolean) = MMKVUtil.putBoolean(KEY, enabled)
}

/** Anchors followed on this device, so follow buttons show the state before the server list loads. */
object LocalAnchorFollowStore {
    private const val KEY = "local_anchor_follows"

    private fun ids(): MutableSet<Int> =
        MMKVUtil.getString(KEY, "").orEmpty().split(',').mapNotNull { it.toIntOrNull() }.toMutableSet()

    private fun save(ids: Set<Int>) = MMKVUtil.putString(KEY, ids.joinToString(","))

    fun isFollowed(anchorUid: Int): Boolean = anchorUid > 0 && anchorUid in ids()

    @Suppress("UNUSED_PARAMETER")
    fun follow(
        anchorUid: Int,
        anchorName: String = "",
        anchorAvatar: String = "",
        liveId: Int = 0,
        liveTitle: String = "",
        followersCount: Int = 0,
        isLive: Boolean = false,
        isTeamAsset: Boolean = false,
    ) {
        if (anchorUid > 0) save(ids() + anchorUid)
    }

    fun follow(anchorUid: Int, nickname: String, avatarImg: String = "", fansCount: Int = 0) =
        follow(anchorUid, anchorName = nickname, anchorAvatar = avatarImg, followersCount = fansCount)

    fun unfollow(anchorUid: Int) = save(ids() - anchorUid)
}
