/*
 * Keeps per-sport sets of followed and reserved match IDs, plus JSON snapshots of MatchItem
 * objects, in MMKV string entries so these lists can be shown offline. Each public call reads the
 * current set or snapshot list from MMKV, changes it and writes it back whole; only the revision
 * counter lives in memory. The removal paths in toggleFollow and removeReservation check the other
 * set of the same sport first, and delete a snapshot only when its ID is in neither set. Server
 * data replaces the reservation set wholesale through replaceReservationsFromServer, while follow
 * state stays local.
 */
package com.dorvetor.qyty.data

import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.util.TimeZone

/**
 * 比赛「关注」与「预约直播」存储。
 *
 * - 关注与预约的比赛 ID 分别按运动类型存储（MMKV）
 * - MatchItem 完整快照存储（MMKV），支持离线展示
 */
object MatchFollowStore {
    /**
     * Each of the four set keys holds one comma-joined string of match IDs; basketball has its own
     * keys and every other MatchSport value falls back to the football keys through keyOf and
     * reservationKeyOf.
     */
    private const val KEY_FOOTBALL = "match_follow_football_ids"
    private const val KEY_BASKETBALL = "match_follow_basketball_ids"
    private const val KEY_RESERVATION_FOOTBALL = "match_reservation_football_ids"
    private const val KEY_RESERVATION_BASKETBALL = "match_reservation_basketball_ids"
    /**
     * itemsKey adds a basketball or football suffix; the entry holds one JSON array of snapshots
     * shared by follows and reservations.
     */
    private const val KEY_ITEMS_PREFIX = "match_follow_items_"

    /**
     * Incremented only by toggleFollow in this object; collectors of revision re-read follow state
     * when it changes.
     */
    private val _revision = MutableStateFlow(0L)
    /** 关注变化时递增 */
    val revision: StateFlow<Long> = _revision

    // ==================== 关注（Follow）====================

    fun isFollowed(sport: MatchSport, matchId: String): Boolean {
        // Blank IDs are rejected before any write here and filtered out by readSet, so a blank ID
        // is reported as not followed without reading MMKV.
        if (matchId.isBlank()) return false
        return readSet(keyOf(sport)).contains(matchId)
    }

    /**
     * Returns true when the ID was just added and false when it was removed or blank. On add the
     * snapshot is saved only when matchItem is given; on removal it is deleted only if the match
     * is not also reserved, so a reserved match keeps its offline data.
     */
    fun toggleFollow(sport: MatchSport, matchId: String, matchItem: MatchItem? = null): Boolean {
        if (matchId.isBlank()) return false
        val key = keyOf(sport)
        val set = readSet(key)
        val added = if (set.contains(matchId)) {
            set.remove(matchId)
            if (matchId !in readSet(reservationKeyOf(sport))) {
                removeStoredItem(sport, matchId)
            }
            false
        } else {
            set.add(matchId)
            matchItem?.let { storeItem(sport, it) }
            true
        }
        // The set is written before the revision bump, so a collector reacting to the new revision
        // reads the updated set.
        writeSet(key, set)
        _revision.value = _revision.value + 1
        return added
    }

    fun followCount(sport: MatchSport): Int = readSet(keyOf(sport)).size

    /**
     * readSet builds a new set on every call, so the result is detached from storage.
     */
    fun getFollowedIds(sport: MatchSport): Set<String> = readSet(keyOf(sport))

    // ==================== 预约（Reservation）====================

    /** 是否已预约 */
    fun isReserved(sport: MatchSport, matchId: String): Boolean {
        if (matchId.isBlank()) return false
        return readSet(reservationKeyOf(sport)).contains(matchId)
    }

    /** 设置预约状态 */
    fun setReservation(sport: MatchSport, matchId: String, reserved: Boolean, matchItem: MatchItem? = null) {
        // Adding here does not consult WorldCupVisibilityStore, and an ID that is already present
        // simply stays, since the set ignores duplicates.
        if (matchId.isBlank()) return
        if (!reserved) {
            // 取消预约：不影响关注
            removeReservation(sport, matchId)
            return
        }
        val resKey = reservationKeyOf(sport)
        val set = readSet(resKey)
        set.add(matchId)
        matchItem?.let { storeItem(sport, it) }
        writeSet(resKey, set)
    }

    /**
     * Returns true only when the ID was added. When a matchItem is given and
     * WorldCupVisibilityStore.shouldHide reports it hidden, the reservation is refused; with no
     * matchItem that check is skipped and no snapshot is saved.
     */
    fun toggleReservation(sport: MatchSport, matchId: String, matchItem: MatchItem? = null): Boolean {
        if (matchId.isBlank()) return false
        val key = reservationKeyOf(sport)
        val set = readSet(key)
        val added = if (set.contains(matchId)) {
            set.remove(matchId)
            false
        } else {
            if (matchItem != null && WorldCupVisibilityStore.shouldHide(sport, matchItem)) {
                // Returning here skips writeSet, so storage is left untouched.
                return false
            }
            set.add(matchId)
            matchItem?.let { storeItem(sport, it) }
            true
        }
        writeSet(key, set)
        return added
    }

    /**
     * Only reserved IDs that also have a stored snapshot appear, because the list is built from
     * snapshots filtered by the reservation set; snapshot order is kept and hidden matches are
     * dropped again at read time.
     */
    fun getReservedItems(sport: MatchSport): List<MatchItem> {
        val reservedIds = readSet(reservationKeyOf(sport))
        if (reservedIds.isEmpty()) return emptyList()
        return getStoredItems(sport).filter { reservedIds.contains(it.matchId) }.filterNot {
            WorldCupVisibilityStore.shouldHide(sport, it)
        }
    }

    /** 是否有预约的比赛 */
    fun hasAnyReservation(): Boolean {
        // Short-circuits: basketball is read only when football has no visible reservation.
        return getReservedItems(MatchSport.FOOTBALL).isNotEmpty() ||
                getReservedItems(MatchSport.BASKETBALL).isNotEmpty()
    }

    /**
     * For each sport the server list becomes the new reservation set. Rows are matched to a sport
     * by a case-insensitive sport string, rows with a non-positive matchId are dropped and hidden
     * matches are excluded. Example: snapshots A (reserved only), B (followed and reserved) and C
     * (followed), server returns B and D: A is dropped, B is replaced by the server copy, C stays,
     * D is added, and the reservation set becomes {B, D}.
     */
    fun replaceReservationsFromServer(items: List<MyReservationItem>) {
        MatchSport.entries.forEach { sport ->
            val sportKey = if (sport == MatchSport.BASKETBALL) "basketball" else "football"
            val serverItems = items
                .filter { it.matchId > 0 && it.sport.equals(sportKey, ignoreCase = true) }
                .mapNotNull { item ->
                    toMatchItem(item).takeIf {
                        !WorldCupVisibilityStore.shouldHide(sport, it)
                    }
                }
                .associateBy { it.matchId }
            // Both sets are read before any write, so the filter below sees the state from before
            // this sync.
            val oldReservedIds = readSet(reservationKeyOf(sport))
            val oldFollowedIds = readSet(keyOf(sport))
            // 丢弃仅因旧预约而保存、且未关注的快照
            val preservedItems = getStoredItems(sport).filter { item ->
                item.matchId !in oldReservedIds || item.matchId in oldFollowedIds
            }
            // Server snapshots are put in after the preserved ones, so for a shared ID the server
            // copy overwrites the local one.
            val mergedById = preservedItems
                .associateBy { it.matchId }
                .toMutableMap()
            mergedById.putAll(serverItems)
            // If the server returns nothing for a sport, this writes an empty reservation set for
            // it.
            writeSet(reservationKeyOf(sport), serverItems.keys)
            saveItemList(sport, mergedById.values.toList())
        }
    }

    /**
     * Also reached from setReservation with reserved false; the snapshot survives only while the
     * match is still followed.
     */
    fun removeReservation(sport: MatchSport, matchId: String) {
        if (matchId.isBlank()) return
        val key = reservationKeyOf(sport)
        val set = readSet(key)
        set.remove(matchId)
        writeSet(key, set)
        if (matchId !in readSet(keyOf(sport))) {
            removeStoredItem(sport, matchId)
        }
    }

    // ==================== 存储的 MatchItem 完整快照 ====================

    fun getStoredItems(sport: MatchSport): List<MatchItem> {
        val key = itemsKey(sport)
        val json = MMKVUtil.getString(key, "").orEmpty()
        if (json.isBlank()) return emptyList()
        // The whole array is parsed on every call; corrupt JSON yields an empty list and
        // non-object entries are skipped.
        return try {
            val arr = JSONArray(json)
            val list = mutableListOf<MatchItem>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                list.add(jsonToMatchItem(obj))
            }
            list
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * The result always contains 0 and -1, plus one offset for each stored snapshot with a
     * positive timestamp that falls yesterday or later. Snapshots of reserved-only matches count
     * as well as followed ones.
     */
    fun getFollowedDayOffsets(sport: MatchSport): Set<Int> {
        val items = getStoredItems(sport)
        val offsets = mutableSetOf<Int>()
        // Day numbers are counted in the device's local time zone, so days start at local midnight.
        // For example, a match shortly after the coming local midnight gives offset 1.
        val tz = TimeZone.getDefault()
        val nowMillis = System.currentTimeMillis()
        // Adding the zone offset before integer division by 86,400,000 ms turns UTC millis into a
        // local day number.
        val todayDays = (nowMillis + tz.getOffset(nowMillis)) / 86400000L

        // 始终包含今天和昨天
        offsets.add(0) // 今天
        offsets.add(-1) // 昨天

        // 只有有比赛的日期Tag才显示
        items.forEach { item ->
            if (item.matchTimestamp > 0) {
                // Multiplying by 1000 means matchTimestamp is held in seconds; the zone offset is
                // taken at the match's own instant, so a daylight-saving change between now and
                // the match is respected.
                val matchMillis = item.matchTimestamp * 1000
                val matchDays = (matchMillis + tz.getOffset(matchMillis)) / 86400000L
                val dayOffset = (matchDays - todayDays).toInt()
                // Example: a match two local days ago gives dayOffset -2 and is skipped, while one
                // yesterday gives -1, which is already in the set.
                if (dayOffset >= -1) {
                    offsets.add(dayOffset)
                }
            }
        }
        return offsets
    }

    // ==================== 私有工具方法 ====================

    private fun keyOf(sport: MatchSport): String = when (sport) {
        MatchSport.BASKETBALL -> KEY_BASKETBALL
        else -> KEY_FOOTBALL
    }

    private fun reservationKeyOf(sport: MatchSport): String = when (sport) {
        MatchSport.BASKETBALL -> KEY_RESERVATION_BASKETBALL
        else -> KEY_RESERVATION_FOOTBALL
    }

    private fun itemsKey(sport: MatchSport): String = KEY_ITEMS_PREFIX + when (sport) {
        MatchSport.BASKETBALL -> "basketball"
        else -> "football"
    }

    /**
     * IDs are trimmed and blanks dropped, so stray spaces or empty segments such as in a,,b never
     * become entries.
     */
    private fun readSet(key: String): MutableSet<String> {
        val raw = MMKVUtil.getString(key, "").orEmpty()
        if (raw.isBlank()) return mutableSetOf()
        return raw.split(",").map { it.trim() }.filter { it.isNotBlank() }.toMutableSet()
    }

    /**
     * An empty set writes an empty string, which readSet reads back as an empty set.
     */
    private fun writeSet(key: String, set: Set<String>) {
        MMKVUtil.putString(key, set.joinToString(","))
    }

    /**
     * Any snapshot with the same ID is removed first, so the updated snapshot replaces it and
     * moves to the end of the list.
     */
    private fun storeItem(sport: MatchSport, item: MatchItem) {
        val items = getStoredItems(sport).toMutableList()
        items.removeAll { it.matchId == item.matchId }
        items.add(item)
        saveItemList(sport, items)
    }

    private fun removeStoredItem(sport: MatchSport, matchId: String) {
        val items = getStoredItems(sport).toMutableList()
        items.removeAll { it.matchId == matchId }
        saveItemList(sport, items)
    }

    /**
     * Rewrites the full array on every change, so each write costs as much as the number of stored
     * snapshots.
     */
    private fun saveItemList(sport: MatchSport, items: List<MatchItem>) {
        val arr = JSONArray()
        items.forEach { item ->
            arr.put(matchItemToJson(item))
        }
        MMKVUtil.putString(itemsKey(sport), arr.toString())
    }

    /**
     * Builds a partial snapshot from a server reservation. Blank anchor avatars and names are
     * dropped and duplicates removed; when anchorCount is not positive the total falls back to the
     * longer list, e.g. 3 avatars and 2 names give 3. Score is a dash, and display fields with no
     * server source are empty.
     */
    private fun toMatchItem(item: MyReservationItem): MatchItem {
        val anchorAvatars = item.anchors
            .mapNotNull { anchor -> anchor.anchorAvatar.takeIf { it.isNotBlank() } }
            .distinct()
        val anchorNames = item.anchors
            .mapNotNull { anchor -> anchor.anchorName.takeIf { it.isNotBlank() } }
            .distinct()

        return MatchItem(
            league = item.competitionName,
            time = "",
            status = "",
            homeTeam = item.homeTeamName,
            awayTeam = item.awayTeamName,
            score = "-",
            extra = "",
            matchId = item.matchId.toString(),
            competitionId = item.competitionId,
            homeLogo = item.homeTeamLogo,
            awayLogo = item.awayTeamLogo,
            anchorAvatars = anchorAvatars,
            anchorNames = anchorNames,
            anchorTotalCount = if (item.anchorCount > 0) item.anchorCount else maxOf(anchorAvatars.size, anchorNames.size),
            matchTimestamp = item.matchTime,
            homeTeamId = item.homeTeamId,
            awayTeamId = item.awayTeamId
        )
    }

    /**
     * Keys here must match those read in jsonToMatchItem; a field left out of either side is lost
     * or reset to its default on the next load.
     */
    private fun matchItemToJson(item: MatchItem): JSONObject = JSONObject().apply {
        put("matchId", item.matchId)
        put("league", item.league)
        put("time", item.time)
        put("status", item.status)
        put("homeTeam", item.homeTeam)
        put("awayTeam", item.awayTeam)
        put("score", item.score)
        put("extra", item.extra)
        put("competitionId", item.competitionId)
        put("matchTimestamp", item.matchTimestamp)
        put("halfTimeScore", item.halfTimeScore)
        put("cornerScore", item.cornerScore)
        put("round", item.round)
        put("homeTag", item.homeTag)
        put("awayTag", item.awayTag)
        put("homeLogo", item.homeLogo)
        put("awayLogo", item.awayLogo)
        put("homeTeamId", item.homeTeamId)
        put("awayTeamId", item.awayTeamId)
        put("homePosition", item.homePosition)
        put("awayPosition", item.awayPosition)
        put("weatherCode", item.weatherCode)
        put("weatherText", item.weatherText)
        put("temperature", item.temperature)
        put("wind", item.wind)
        put("venueName", item.venueName)
        put("anchorAvatars", JSONArray(item.anchorAvatars))
        put("anchorNames", JSONArray(item.anchorNames))
        put("anchorTotalCount", item.anchorTotalCount)
        put("anchorLiveId", item.anchorLiveId)
        put("watchCount", item.watchCount)
        put("expiredReason", item.expiredReason)
        put("hasLineup", item.hasLineup)
        put("homeTotalScore", item.homeTotalScore)
        put("awayTotalScore", item.awayTotalScore)
    }

    /**
     * Missing keys fall back to empty strings, zero or false, so a snapshot lacking some keys
     * still loads.
     */
    private fun jsonToMatchItem(obj: JSONObject): MatchItem {
        return MatchItem(
            matchId = obj.optString("matchId", ""),
            league = obj.optString("league", ""),
            time = obj.optString("time", ""),
            status = obj.optString("status", ""),
            homeTeam = obj.optString("homeTeam", ""),
            awayTeam = obj.optString("awayTeam", ""),
            score = obj.optString("score", ""),
            extra = obj.optString("extra", ""),
            competitionId = obj.optInt("competitionId", 0),
            matchTimestamp = obj.optLong("matchTimestamp", 0L),
            halfTimeScore = obj.optString("halfTimeScore", ""),
            cornerScore = obj.optString("cornerScore", ""),
            round = obj.optString("round", ""),
            homeTag = obj.optString("homeTag", ""),
            awayTag = obj.optString("awayTag", ""),
            homeLogo = obj.optString("homeLogo", ""),
            awayLogo = obj.optString("awayLogo", ""),
            homeTeamId = obj.optInt("homeTeamId", 0),
            awayTeamId = obj.optInt("awayTeamId", 0),
            homePosition = obj.optString("homePosition", ""),
            awayPosition = obj.optString("awayPosition", ""),
            weatherCode = obj.optInt("weatherCode", 0),
            weatherText = obj.optString("weatherText", ""),
            temperature = obj.optString("temperature", ""),
            wind = obj.optString("wind", ""),
            venueName = obj.optString("venueName", ""),
            anchorAvatars = parseStringList(obj.optJSONArray("anchorAvatars")),
            anchorNames = parseStringList(obj.optJSONArray("anchorNames")),
            anchorTotalCount = obj.optInt("anchorTotalCount", 0),
            anchorLiveId = obj.optInt("anchorLiveId", 0),
            watchCount = obj.optInt("watchCount", 0),
            expiredReason = obj.optString("expiredReason", ""),
            hasLineup = obj.optBoolean("hasLineup", false),
            homeTotalScore = obj.optString("homeTotalScore", ""),
            awayTotalScore = obj.optString("awayTotalScore", "")
        )
    }

    /**
     * A missing array gives an empty list; each entry is trimmed and blank entries are dropped.
     */
    private fun parseStringList(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        val result = mutableListOf<String>()
        for (i in 0 until array.length()) {
            array.optString(i).trim().takeIf { it.isNotBlank() }?.let { result.add(it) }
        }
        return result
    }
}
