/*
 * Serializable season record whose snake_case JSON keys map to properties, with absent keys taking
 * defaults.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 赛季 */
@Serializable
data class SeasonItem(
    val id: Int = 0,
    @SerialName("competition_id") val competitionId: Int = 0,
    val year: String = "",
    @SerialName("name_zh") val nameZh: String = "",
    @SerialName("name_en") val nameEn: String = "",
    @SerialName("updated_at") val updatedAt: Long = 0,
) {
    /**
     * Returns the first non-blank value of nameZh, then year, then nameEn, and returns nameEn even
     * when it is blank.
     */
    val displayName: String get() = nameZh.ifBlank { year.ifBlank { nameEn } }
}
