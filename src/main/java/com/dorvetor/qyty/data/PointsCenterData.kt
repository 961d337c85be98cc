/*
 * Declares the kotlinx.serialization models of the points feature: the center page, account level
 * progress, the sign-in week, grouped tasks, the exchange entry, results of external task
 * completion and paged points logs. Snake_case keys map through @SerialName. Every field has a
 * default, so a missing key decodes to 0, false, an empty value or a fresh nested object instead
 * of failing. Callers therefore never need null checks on the nested sections.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The points center: account, sign-in week, tasks and the exchange entry. */
@Serializable
data class PointsCenterData(
    val account: PointAccountData = PointAccountData(),
    val notice: String = "",
    val sign: PointSignData = PointSignData(),
    val tasks: List<PointTaskData> = emptyList(),
    @SerialName("task_groups") val taskGroups: PointTaskGroupsData = PointTaskGroupsData(),
    @SerialName("exchange_entry") val exchangeEntry: PointExchangeEntryData = PointExchangeEntryData(),
    @SerialName("already_signed") val alreadySigned: Boolean = false,
    @SerialName("already_completed") val alreadyCompleted: Boolean = false,
    @SerialName("reward_points") val rewardPoints: Int = 0,
)

/**
 * Level progress as the server sends it; needPoints is read from the response, not computed from
 * the level bounds here.
 */
@Serializable
data class PointAccountData(
    val level: Int = 0,
    @SerialName("total_points") val totalPoints: Int = 0,
    @SerialName("available_points") val availablePoints: Int = 0,
    @SerialName("current_level_points") val currentLevelPoints: Int = 0,
    @SerialName("next_level_points") val nextLevelPoints: Int = 0,
    @SerialName("need_points") val needPoints: Int = 0,
)

/**
 * The sign-in state for the week; days holds one entry per shown slot and is empty when the key is
 * missing.
 */
@Serializable
data class PointSignData(
    @SerialName("signed_today") val signedToday: Boolean = false,
    @SerialName("continuous_days") val continuousDays: Int = 0,
    @SerialName("daily_points") val dailyPoints: Int = 0,
    @SerialName("rule_hint") val ruleHint: String = "",
    val days: List<PointSignDayData> = emptyList(),
)

/**
 * One sign-in slot; current and completed are separate flags, and both default to false.
 */
@Serializable
data class PointSignDayData(
    val day: Int = 0,
    val points: Int = 0,
    val current: Boolean = false,
    val completed: Boolean = false,
)

/**
 * Tasks split into daily and fixed groups; PointsCenterData also carries a flat tasks list, and
 * nothing in these models keeps the two in sync.
 */
@Serializable
data class PointTaskGroupsData(
    val daily: List<PointTaskData> = emptyList(),
    val fixed: List<PointTaskData> = emptyList(),
)

/** A points task; the action fields say what the button opens. */
@Serializable
data class PointTaskData(
    val code: String = "",
    val title: String = "",
    val desc: String = "",
    val points: Int = 0,
    val completed: Boolean = false,
    @SerialName("group_type") val groupType: String = "",
    @SerialName("action_type") val actionType: String = "",
    @SerialName("action_text") val actionText: String = "",
    @SerialName("action_url") val actionUrl: String = "",
    @SerialName("action_package") val actionPackage: String = "",
    @SerialName("action_scheme") val actionScheme: String = "",
    @SerialName("download_url") val downloadUrl: String = "",
    @SerialName("completion_token") val completionToken: String = "",
)

/**
 * enabled defaults to false, so a response without an exchange entry decodes as disabled with an
 * empty url.
 */
@Serializable
data class PointExchangeEntryData(
    val title: String = "",
    val url: String = "",
    val enabled: Boolean = false,
)

/** Result of completing a task from another app's callback. */
@Serializable
data class PointExternalTaskCompleteData(
    val code: String = "",
    @SerialName("already_completed") val alreadyCompleted: Boolean = false,
    @SerialName("reward_points") val rewardPoints: Int = 0,
)

/**
 * page defaults to 1 and hasMore to false, so an empty or missing body decodes as a last page and
 * ends paging.
 */
@Serializable
data class PointLogPageData(
    val list: List<PointLogItemData> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    @SerialName("has_more") val hasMore: Boolean = false,
)

/** One points log row. */
@Serializable
data class PointLogItemData(
    val id: Long = 0L,
    val points: Int = 0,
    @SerialName("points_text") val pointsText: String = "",
    @SerialName("source_label") val sourceLabel: String = "",
    @SerialName("type_label") val typeLabel: String = "",
    val desc: String = "",
    val remark: String = "",
    @SerialName("time_text") val timeText: String = "",
)
