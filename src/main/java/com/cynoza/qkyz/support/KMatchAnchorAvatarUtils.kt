/*
 * Pulls anchor avatars, names, a count and a live id out of loosely shaped match JSON for display.
 * resolveDisplayAnchorMeta is the entry point. When "anchors" is an array or object, it keeps the
 * anchors that shouldDisplayAnchorObject accepts and takes one avatar and one name from each.
 * Otherwise it reads flat fields, in snake_case or camelCase, given as JSON arrays or bracketed
 * strings. Avatar lists are reordered so default-avatar URLs follow real ones, and no state is
 * kept between calls.
 */
package com.cynoza.qkyz.support

import org.json.JSONArray
import org.json.JSONObject

object KMatchAnchorAvatarUtils {

    /**
     * Stops at the first candidate key with a usable value, so each anchor adds at most one
     * avatar. Default-avatar URLs go to fallback and others to real, and a caller may pass the
     * same list for both, as resolveDisplayAnchorMeta does.
     */
    fun appendAnchorObjectAvatar(anchor: JSONObject?, real: MutableList<String>, fallback: MutableList<String>) {
        anchor ?: return
        val candidates = listOf("avatar_img", "avatarImg", "avatar", "portrait", "portrait_uri", "portraitUri", "head_img", "headImg", "anchor_avatar", "anchorAvatar")
        for (key in candidates) {
            val avatar = anchor.optString(key).trim()
            if (isUsableAnchorAvatar(avatar)) {
                if (isFallbackAnchorAvatar(avatar)) fallback += avatar else real += avatar
                return
            }
        }
    }

    /**
     * Adds at most one name: the first candidate that is not blank and not the literal "null" in
     * any case.
     */
    fun appendAnchorObjectName(anchor: JSONObject?, out: MutableList<String>) {
        anchor ?: return
        val candidates = listOf("anchor_name", "anchorName", "nickname", "nickName", "name", "username")
        for (key in candidates) {
            val name = anchor.optString(key).trim()
            if (name.isNotBlank() && !name.equals("null", true)) {
                out += name
                return
            }
        }
    }

    /**
     * Returns null only when "anchors" is neither an array nor an object, which makes the caller
     * use the flat fields instead. An empty list means anchors exist but none passed the display
     * filter. Array entries that are not objects are skipped.
     */
    fun collectDisplayAnchorObjects(item: JSONObject): List<JSONObject>? {
        val array = item.optJSONArray("anchors")
        if (array != null) {
            val anchors = mutableListOf<JSONObject>()
            for (index in 0 until array.length()) {
                val anchor = array.optJSONObject(index) ?: continue
                if (shouldDisplayAnchorObject(item, anchor)) anchors += anchor
            }
            return anchors
        }
        val anchor = item.optJSONObject("anchors") ?: return null
        return if (shouldDisplayAnchorObject(item, anchor)) listOf(anchor) else emptyList()
    }

    /**
     * Tries each argument in order and returns the first non-empty parse; nulls and other types
     * count as empty. For (null, "[]", "a,b") the "[]" parses to nothing, so the result is ["a",
     * "b"].
     */
    fun collectFirstNameList(vararg values: Any?): List<String> {
        for (value in values) {
            val result = when (value) {
                is JSONArray -> collectNameList(value)
                is String -> collectNameList(value)
                else -> emptyList()
            }
            if (result.isNotEmpty()) return result
        }
        return emptyList()
    }

    /**
     * Only the list that wins is reordered real-first, and later arguments are never merged in.
     */
    fun collectFirstStringList(vararg values: Any?): List<String> {
        for (value in values) {
            val result = when (value) {
                is JSONArray -> collectStringList(value)
                is String -> collectStringList(value)
                else -> emptyList()
            }
            if (result.isNotEmpty()) return sortRealFirst(result)
        }
        return emptyList()
    }

    // Parses a loosely formatted list such as ["a", 'b', c]
    fun collectNameList(json: String): List<String> {
        val text = json.trim()
        if (text.isBlank() || text.equals("null", true)) return emptyList()
        // Brackets are stripped only at the outer ends, so a bare "a, b" parses the same way.
        // Empty pieces, as from "a,,b", are removed by the filter.
        return text.trim('[', ']').split(',').map {
            it.trim().trim('"', '\'')
        }.filter { isUsableAnchorName(it) }
    }

    fun collectNameList(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        val names = mutableListOf<String>()
        for (index in 0 until array.length()) {
            val name = array.optString(index).trim()
            if (isUsableAnchorName(name)) names += name
        }
        return names
    }

    // Parses a loosely formatted list such as ["a", 'b', c]
    fun collectStringList(json: String): List<String> {
        val text = json.trim()
        if (text.isBlank() || text.equals("null", true)) return emptyList()
        return text.trim('[', ']').split(',').map {
            it.trim().trim('"', '\'')
        }.filter { isUsableAnchorAvatar(it) }
    }

    fun collectStringList(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        val values = mutableListOf<String>()
        for (index in 0 until array.length()) {
            val value = array.optString(index).trim()
            if (isUsableAnchorAvatar(value)) values += value
        }
        return values
    }

    /**
     * Zero, negative and missing values all fall through to the next key, and 0 means no key gave
     * a positive number.
     */
    fun firstPositiveInt(json: JSONObject, vararg keys: String): Int {
        for (key in keys) {
            val value = json.optInt(key, 0)
            if (value > 0) return value
        }
        return 0
    }

    fun isFallbackAnchorAvatar(url: String): Boolean {
        val value = url.trim().lowercase()
        // The check lowercases the URL first, so it is case-insensitive.
        return value.contains("default-avatar/default_avatar") || value.contains("default_avatar.png")
    }

    /**
     * Upcoming means status_id 1, no positive ended, no loss flag, and a match_time that is unset
     * or later than now. Both are compared in epoch seconds.
     */
    fun isUpcomingMatch(item: JSONObject): Boolean {
        val status = item.optInt("status_id", 0)
        if (status != 1) return false
        if (item.optLong("ended", 0L) > 0L) return false
        // loss is checked both as a boolean and as the integer 1.
        if (item.optBoolean("loss", false) || item.optInt("loss", 0) == 1) return false
        val matchTimeSeconds = item.optLong("match_time", 0L)
        return matchTimeSeconds <= 0L || matchTimeSeconds > System.currentTimeMillis() / 1000L
    }

    fun isUsableAnchorAvatar(value: String): Boolean {
        val text = value.trim()
        return text.isNotBlank() && !text.equals("null", true)
    }

    fun isUsableAnchorName(value: String): Boolean {
        val text = value.trim()
        return text.isNotBlank() && !text.equals("null", true)
    }

    fun resolveDisplayAnchorAvatars(item: JSONObject): List<String> {
        return resolveDisplayAnchorMeta(item).avatars
    }

    fun resolveDisplayAnchorMeta(item: JSONObject): DisplayAnchorMeta {
        val anchorObjects = collectDisplayAnchorObjects(item)
        if (anchorObjects != null) {
            val avatars = mutableListOf<String>()
            val names = mutableListOf<String>()
            var anchorLiveId = 0
            anchorObjects.forEach { anchor ->
                if (anchorLiveId <= 0) anchorLiveId = anchor.optInt("live_id", 0)
                appendAnchorObjectAvatar(anchor, avatars, avatars)
                appendAnchorObjectName(anchor, names)
            }
            // toSet keeps first-seen order, so duplicates drop out without reordering before the
            // real-first sort.
            val dedupAvatars = sortRealFirst(avatars.toSet().toList())
            val dedupNames = names.toSet().toList()
            // Count is the number of displayed anchors, including those without any avatar or
            // name.
            return DisplayAnchorMeta(dedupAvatars, dedupNames, anchorObjects.size, anchorLiveId)
        }

        val avatars = collectFirstStringList(
            item.optJSONArray("anchor_avatars"),
            item.optJSONArray("anchorAvatars"),
            item.optString("anchor_avatars", ""),
            item.optString("anchorAvatars", "")
        )
        val names = collectFirstNameList(
            item.optJSONArray("anchor_names"),
            item.optJSONArray("anchorNames"),
            item.optString("anchor_names", ""),
            item.optString("anchorNames", ""),
            item.optString("anchor_name", ""),
            item.optString("anchorName", "")
        )
        var anchorCount = firstPositiveInt(item, "anchor_total_count", "anchorTotalCount", "anchor_count")
        // The count is raised to at least the list sizes. For example, anchor_count 1 with three
        // avatars gives 3.
        if (anchorCount < avatars.size) anchorCount = avatars.size
        if (anchorCount < names.size) anchorCount = names.size
        val anchorLiveId = firstPositiveInt(item, "anchor_live_id", "anchorLiveId", "live_id")
        return DisplayAnchorMeta(avatars, names, anchorCount, anchorLiveId)
    }

    fun resolveDisplayAnchorNames(item: JSONObject): List<String> {
        return resolveDisplayAnchorMeta(item).names
    }

    fun shouldDisplayAnchorObject(item: JSONObject, anchor: JSONObject): Boolean {
        // A live anchor is always shown. Other anchors are shown only while the match is upcoming.
        if (anchor.optInt("islive", 0) == 1) return true
        return isUpcomingMatch(item)
    }

    fun sortRealFirst(avatars: List<String>): List<String> {
        if (avatars.isEmpty()) return emptyList()
        // This is a stable partition: real and fallback URLs each keep their input order.
        val real = avatars.filterNot { isFallbackAnchorAvatar(it) }
        val fallback = avatars.filter { isFallbackAnchorAvatar(it) }
        return real + fallback
    }

    data class DisplayAnchorMeta(
        val avatars: List<String>,
        val names: List<String>,
        val count: Int,
        val liveId: Int
    )
}
