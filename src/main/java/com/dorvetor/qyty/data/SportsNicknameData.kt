/*
 * Turns star player records into nickname texts by filling fixed patterns with the player's name.
 * It also reads those records from two JSON shapes: a stats answer for one sport, and a config map
 * keyed by sport. Both parsers pass each row through the private star reader, which takes the
 * first non-blank name, team and sport values and drops rows without a name. randomNicknames
 * reshuffles on every call, while fallbackRandomNickname picks from the key's hash, so one key
 * keeps one nickname.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.math.absoluteValue

/** Builds "sports nicknames" from star players (configured or read from the league stats). */
object SportsNicknameData {
    private val patterns = listOf("%s的铁粉", "%s球迷", "爱看%s", "%s头号粉丝", "追%s的人")
    private val fallbackStars = listOf("梅西", "C罗", "内马尔", "姆巴佩", "詹姆斯", "库里", "杜兰特", "字母哥")

    /**
     * A blank name gives an empty list. Otherwise the result holds the five pattern texts, plus a
     * team-and-name text when the team is non-blank, all in random order, so a star with a team
     * yields six entries.
     */
    fun randomNicknames(star: SportsNicknameStar): List<String> {
        val name = star.name.trim()
        if (name.isEmpty()) return emptyList()
        val team = star.team.trim()
        return (patterns.map { it.format(name) } + listOfNotNull(team.takeIf { it.isNotEmpty() }?.let { "${it}的$name" })).shuffled()
    }

    /**
     * Takes the first entry of a fresh shuffle, so two calls for one star can differ; a blank name
     * gives an empty string.
     */
    fun randomNickname(star: SportsNicknameStar): String = randomNicknames(star).firstOrNull().orEmpty()

    /** The same key always gives the same nickname. */
    fun fallbackRandomNickname(key: String): String {
        // The remainder picks the pattern and the quotient picks the star; for h = 23 that is
        // pattern 23 % 5 = 3 and star (23 / 5) % 8 = 4.
        val h = key.hashCode().absoluteValue
        return patterns[h % patterns.size].format(fallbackStars[(h / patterns.size) % fallbackStars.size])
    }

    /** Reads the players of a stats answer ("results.players_stats" or "players", or a bare list). */
    fun parseStarsFromStats(sportType: String, data: JsonElement?): List<SportsNicknameStar> {
        // When the object holds a "results" object, the search runs inside it; otherwise the
        // top-level object is searched.
        val results = (data as? JsonObject)?.let { (it["results"] as? JsonObject) ?: it }
        // A bare array is the row list itself; otherwise "players_stats" wins over "players". A
        // missing key or a non-array value returns an empty list.
        val rows = data as? JsonArray ?: (results?.get("players_stats") ?: results?.get("players")) as? JsonArray ?: return emptyList()
        // Rows without a name are skipped, and a repeated name keeps only its first row.
        return rows.mapNotNull { star(it, sportType) }.distinctBy { it.name }
    }

    /** Reads a map of sport to star list ("sports_nickname_stars" or the map itself). */
    fun parseStarsFromConfig(data: JsonElement?): Map<String, List<SportsNicknameStar>> {
        val o = data as? JsonObject ?: return emptyMap()
        // The snake_case wrapper wins over the camelCase one; when neither is an object, the
        // top-level object is read as the map.
        val map = (o["sports_nickname_stars"] ?: o["sportsNicknameStars"]) as? JsonObject ?: o
        // Each key becomes the sport passed to star; values that are not arrays, and sports whose
        // rows all lack a name, are left out of the map.
        return map.mapNotNull { (sport, list) ->
            (list as? JsonArray)?.mapNotNull { star(it, sport) }?.takeIf { it.isNotEmpty() }?.let { sport to it }
        }.toMap()
    }

    private fun star(e: JsonElement, sport: String): SportsNicknameStar? {
        val o = e as? JsonObject ?: return null
        // Returns the value of the first listed key whose value is a non-blank JSON primitive,
        // else an empty string; a number or boolean value is read as its text.
        fun s(vararg k: String) = k.firstNotNullOfOrNull { (o[it] as? JsonPrimitive)?.content?.takeIf { v -> v.isNotBlank() } }.orEmpty()
        val name = s("name", "player_name", "playerName")
        // A row's own "sport" overrides the map key or the sport passed in.
        return if (name.isEmpty()) null else SportsNicknameStar(name, s("team", "team_name", "teamName"), s("sport").ifEmpty { sport })
    }
}
