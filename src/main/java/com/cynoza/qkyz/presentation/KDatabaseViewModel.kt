/*
 * Loads football and basketball data for screens and publishes each result into one of the
 * MutableLiveValue fields. Each fetch method first checks a time-limited cache held in the
 * companion object, so all instances share it. On a miss, it launches a request against
 * HostManager.currentHost, through jsonRequest or, for hot leagues, through Get directly. Several
 * methods write the same live value; for example, standings serves both sports. Those methods take
 * a per-live-value version from nextRequest and check isCurrent before writing a response, so
 * answers superseded by a later call are dropped. Helper parsers turn loosely typed JSON into
 * HotLeagueItem, SquadPlayer and BasketballOverviewMatch values, defaulting missing fields to 0 or
 * empty text.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.BasketballOverviewMatch
import com.dorvetor.qyty.data.BasketballTeamOverviewData
import com.dorvetor.qyty.data.BasketballTeamRef
import com.dorvetor.qyty.data.CompetitionDisplayName
import com.dorvetor.qyty.data.DataCacheKey
import com.dorvetor.qyty.data.ExpiringSnapshotCache
import com.dorvetor.qyty.data.HotLeagueItem
import com.dorvetor.qyty.data.LeagueMatchesCacheKey
import com.dorvetor.qyty.data.SeasonItem
import com.dorvetor.qyty.data.SquadPlayer
import com.cynoza.qkyz.foundation.support.json
import com.dorvetor.qyty.data.TeamMatchesCacheKey
import com.dorvetor.qyty.data.WorldCupMatchFilter
import java.util.Calendar
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import unnamed.MutableLiveValue

/**
 * jsonRequest is a constructor parameter, so callers can swap the transport. By default it
 * performs a GET with the given query parameters and suspends until the body is parsed as a
 * JsonElement. Every fetch except fetchHotLeagues goes through it.
 */
class KDatabaseViewModel(
    internal val jsonRequest: suspend (String, Map<String, Any>) -> JsonElement = { url, params ->
        coroutineScope {
            Get<JsonElement>(url) {
                // Each value is turned into text with toString. An Int 42 becomes "42", and a List
                // such as the nickname list in fetchFootballLiveDetails becomes its bracketed
                // form, e.g. "[a, b]".
                params.forEach { (name, value) -> param(name, value.toString()) }
            }.await()
        }
    },
) : KBaseViewModel() {
    // Monotonic request IDs guard async callbacks against clobbering newer state.
    private val requestVersions = mutableMapOf<MutableLiveValue<*>, Long>()
    val hotLeagues = MutableLiveValue<List<HotLeagueItem>>()
    // Holds the raw JsonElement response on success and an empty list on failure, which is why the
    // type is Any?.
    val competitions = MutableLiveValue<Any?>()
    // Written by both fetchSeasons and fetchBbSeasons without request versions, so with
    // overlapping calls the last response to arrive wins.
    val seasons = MutableLiveValue<List<SeasonItem>?>()
    // Shared by fetchStandings and fetchBbStandings through one version counter; null marks a
    // failed request.
    val standings = MutableLiveValue<JsonElement?>()
    val competitionStats = MutableLiveValue<JsonElement?>()
    val bracket = MutableLiveValue<JsonElement?>()
    val squad = MutableLiveValue<List<SquadPlayer>>()
    val teamDetail = MutableLiveValue<JsonElement?>()
    val teamMatches = MutableLiveValue<JsonElement?>()
    // Shared by fetchLeagueMatches, fetchBbLeagueMatches and fetchBbPlayoffMatches, which all bump
    // the same version counter.
    val leagueMatches = MutableLiveValue<JsonElement?>()
    // Maps a trimmed sportnickname to its live detail JSON.
    val footballLiveDetails = MutableLiveValue<Map<String, JsonElement>>()
    val basketballTeamOverview = MutableLiveValue<BasketballTeamOverviewData>()

    fun fetchHotLeagues() {
        // A list still inside the 300 000 ms TTL is published synchronously, and no request is
        // made.
        hotLeaguesCache[Unit]?.let {
            hotLeagues.value = it
            return
        }
        launch(
            false,
            error = {
                hotLeagues.value = hotLeaguesCache[Unit] ?: defaultFootballLeagues()
            },
        ) {
            val url = HostManager.currentHost + "/sport/v5/hot/competitions"
            // Calls Get directly rather than jsonRequest, so replacing jsonRequest does not affect
            // this request.
            val data = Get<JsonElement>(url).await()
            val array = data as? JsonArray
            if (array != null) {
                // Entries whose enabled text is "false" or "0" are dropped; an entry with no
                // enabled field is kept. Surviving entries are mapped to HotLeagueItem, and any
                // entry WorldCupMatchFilter recognises is removed afterwards.
                val parsed =
                    array.mapNotNull { it.jsonObject }
                        .filter { obj ->
                            obj["enabled"]?.jsonPrimitive?.contentOrNull != "false" &&
                                obj["enabled"]?.jsonPrimitive?.contentOrNull != "0"
                        }.mapNotNull { obj ->
                            val sport = obj["sport"]?.jsonPrimitive?.contentOrNull ?: "football"
                            // An entry is skipped when it lacks a label, lacks competition_ids, or
                            // has a first id that is not an integer. Only the first id is used, so
                            // [7, 9] yields competitionId 7.
                            val label = obj["label"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                            val compIds = obj["competition_ids"]?.jsonArray ?: return@mapNotNull null
                            val cid = compIds.firstOrNull()?.jsonPrimitive?.intOrNull ?: return@mapNotNull null
                            HotLeagueItem(
                                label = displayHotLeagueLabel(label, sport, cid),
                                competitionId = cid,
                                sport = sport,
                            )
                        }.filterNot { WorldCupMatchFilter.isWorldCup(it.sport, it.competitionId, it.label) }
                // If no football entry survives, the whole list is replaced by the defaults, even
                // when basketball entries parsed. A response holding only basketball items
                // therefore yields the six football defaults.
                val result = if (parsed.any { it.sport == "football" }) parsed else defaultFootballLeagues()
                // Only the filtered, labelled list is cached, so a cache hit skips all of this
                // processing.
                hotLeaguesCache[Unit] = result
                hotLeagues.value = result
            } else {
                // A response that is not a JSON array is treated like a failure.
                hotLeagues.value = hotLeaguesCache[Unit] ?: defaultFootballLeagues()
            }
        }
    }

    // Fixed football fallback, used when the hot-league response is unusable or contains no
    // football entry.
    private fun defaultFootballLeagues(): List<HotLeagueItem> = listOf(
        HotLeagueItem("英超", 82, "football"),
        HotLeagueItem("西甲", 120, "football"),
        HotLeagueItem("德甲", 129, "football"),
        HotLeagueItem("意甲", 108, "football"),
        HotLeagueItem("法甲", 142, "football"),
        HotLeagueItem("中超", 542, "football"),
    )

    // Prefers the normalised display name and falls back to the trimmed raw label when
    // normalisation returns blank text.
    private fun displayHotLeagueLabel(label: String, sport: String, competitionId: Int): String =
        CompetitionDisplayName.normalize(sport, competitionId, label).ifBlank { label.trim() }

    fun fetchCompetitions(categoryId: Int? = null) {
        launch(
            false,
            error = {
                competitions.value = emptyList<Unit>()
            },
        ) {
            val url = HostManager.currentHost + "/api/data/competitions"
            val params =
                buildMap {
                    // A null categoryId sends no category_id parameter at all.
                    if (categoryId != null) put("category_id", categoryId)
                }
            val data = jsonRequest(url, params)
            // The response is published as raw JSON without parsing or caching.
            competitions.value = data
        }
    }

    fun fetchSeasons(competitionId: Int) {
        launch(
            false,
            error = {
                seasons.value = emptyList()
            },
        ) {
            val url = HostManager.currentHost + "/api/data/leagues"
            val data = jsonRequest(url, mapOf("competition_id" to competitionId))
            // Decodes into List<SeasonItem>? with the shared json instance. A decoding failure
            // ends the block, and the error lambda publishes an empty list.
            seasons.value = json.decodeFromJsonElement(data)
        }
    }

    fun fetchStandings(
        competitionId: Int,
        seasonId: Int = 0,
    ) {
        // The version is taken before the cache lookup, so even a cache hit invalidates any older
        // standings request still in flight, whether football or basketball. For example,
        // fetchStandings takes version 1 and fetchBbStandings then takes 2; when version 1's
        // response arrives, isCurrent is false and it is dropped.
        val requestVersion = nextRequest(standings)
        // Sport, competition and season form the key. seasonId 0 is its own key, distinct from any
        // explicit season.
        val key = DataCacheKey("football", competitionId, seasonId)
        standingsCache[key]?.let {
            if (isCurrent(standings, requestVersion)) standings.value = it
            return
        }
        launch(
            false,
            error = {
                if (isCurrent(standings, requestVersion)) standings.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/football/standings"
            val params =
                buildMap {
                    put("competition_id", competitionId)
                    // The default seasonId 0, or any negative value, omits season_id from the
                    // query.
                    if (seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            // Drops the response if another standings fetch started while this one was awaiting
            // the network.
            if (!isCurrent(standings, requestVersion)) return@launch
            // Only a JSON object whose results field is a non-empty object is cached.
            // {"results":{}} is still published below but will be requested again next time.
            if (hasResultData(data)) {
                standingsCache[key] = data
            }
            if (!isCurrent(standings, requestVersion)) return@launch
            standings.value = data
        }
    }

    fun fetchCompetitionStats(
        competitionId: Int,
        seasonId: Int = 0,
    ) {
        // Same versioned flow as fetchStandings, using statsCache and the football stats endpoint.
        val requestVersion = nextRequest(competitionStats)
        val key = DataCacheKey("football", competitionId, seasonId)
        statsCache[key]?.let {
            if (isCurrent(competitionStats, requestVersion)) competitionStats.value = it
            return
        }
        launch(
            false,
            error = {
                if (isCurrent(competitionStats, requestVersion)) competitionStats.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/football/stats"
            val params =
                buildMap {
                    put("competition_id", competitionId)
                    if (seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            if (!isCurrent(competitionStats, requestVersion)) return@launch
            // Responses without non-empty results are shown but not cached, as with standings.
            if (hasResultData(data)) {
                statsCache[key] = data
            }
            if (!isCurrent(competitionStats, requestVersion)) return@launch
            competitionStats.value = data
        }
    }

    fun fetchBracket(
        competitionId: Int,
        seasonId: Int = 0,
    ) {
        // Versioned like standings. The bracket live value is written only by this method.
        val requestVersion = nextRequest(bracket)
        val key = DataCacheKey("football", competitionId, seasonId)
        bracketCache[key]?.let {
            if (isCurrent(bracket, requestVersion)) bracket.value = it
            return
        }
        launch(
            false,
            error = {
                if (isCurrent(bracket, requestVersion)) bracket.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/football/bracket"
            val params =
                buildMap {
                    put("competition_id", competitionId)
                    if (seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            if (!isCurrent(bracket, requestVersion)) return@launch
            // Unlike standings and stats, every successful bracket response is cached, including
            // one without results.
            bracketCache[key] = data
            if (!isCurrent(bracket, requestVersion)) return@launch
            bracket.value = data
        }
    }

    fun fetchSquad(teamId: Int) {
        // The sport prefix keeps football and basketball squads apart in the shared squadCache.
        val key = "football:$teamId"
        squadCache[key]?.let {
            squad.value = it
            return
        }
        // No request version here: with overlapping squad fetches, the last response to arrive
        // wins.
        launch(
            false,
            error = {
                squad.value = emptyList()
            },
        ) {
            val url = HostManager.currentHost + "/api/data/team/squad"
            val data = jsonRequest(url, mapOf("team_id" to teamId))
            // A non-array response parses to an empty list, which is cached and published like any
            // other result.
            val players = parseSquadPlayers(data)
            squadCache[key] = players
            squad.value = players
        }
    }

    fun fetchTeamDetail(teamId: Int) {
        // Uses the same sport-prefixed key scheme as squads, in teamDetailCache.
        val key = "football:$teamId"
        teamDetailCache[key]?.let {
            teamDetail.value = it
            return
        }
        launch(
            false,
            error = {
                teamDetail.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/team/detail"
            val data = jsonRequest(url, mapOf("team_id" to teamId))
            // Any successful response is cached, with no check for result data.
            teamDetailCache[key] = data
            teamDetail.value = data
        }
    }

    fun fetchTeamMatches(
        teamId: Int,
        seasonId: Int? = null,
        page: Int = 1,
        limit: Int = 50,
    ) {
        // Page and limit are part of the key, so each page of a team's matches is cached
        // separately.
        val key = TeamMatchesCacheKey("football", teamId, seasonId, page, limit)
        teamMatchesCache[key]?.let {
            teamMatches.value = it
            return
        }
        // Not versioned; fetchBbTeamMatches writes the same teamMatches value.
        launch(
            false,
            error = {
                teamMatches.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/team/matches"
            val params =
                buildMap {
                    put("team_id", teamId)
                    put("page", page)
                    put("limit", limit)
                    // A null or non-positive seasonId sends no season_id.
                    if (seasonId != null && seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            teamMatchesCache[key] = data
            teamMatches.value = data
        }
    }

    fun fetchLeagueMatches(
        competitionId: Int,
        page: Int = 1,
        limit: Int = 50,
        seasonId: Int = 0,
    ) {
        // Versioned on leagueMatches, which it shares with the basketball league and playoff
        // loaders.
        val requestVersion = nextRequest(leagueMatches)
        // The key includes sport, competition, season, page and limit, so switching pages never
        // reuses another page's entry.
        val key = LeagueMatchesCacheKey("football", competitionId, seasonId, page, limit)
        leagueMatchesCache[key]?.let {
            if (isCurrent(leagueMatches, requestVersion)) leagueMatches.value = it
            return
        }
        launch(
            false,
            error = {
                if (isCurrent(leagueMatches, requestVersion)) leagueMatches.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/football/matches"
            val params =
                buildMap {
                    put("competition_id", competitionId)
                    put("page", page)
                    put("limit", limit)
                    if (seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            if (!isCurrent(leagueMatches, requestVersion)) return@launch
            // Any successful response is cached, including an empty one.
            leagueMatchesCache[key] = data
            if (!isCurrent(leagueMatches, requestVersion)) return@launch
            leagueMatches.value = data
        }
    }

    fun fetchBbSeasons(competitionId: Int) {
        launch(
            false,
            error = {
                seasons.value = emptyList()
            },
        ) {
            val url = HostManager.currentHost + "/api/data/leagues"
            // Same endpoint as fetchSeasons, distinguished only by the sport parameter, and
            // written into the same seasons value.
            val data = jsonRequest(url, mapOf("competition_id" to competitionId, "sport" to "basketball"))
            seasons.value = json.decodeFromJsonElement(data)
        }
    }

    fun fetchBbStandings(
        competitionId: Int,
        seasonId: Int = 0,
    ) {
        val requestVersion = nextRequest(standings)
        // Shares standingsCache with football. The sport field of DataCacheKey keeps the entries
        // apart for equal competition and season ids.
        val key = DataCacheKey("basketball", competitionId, seasonId)
        standingsCache[key]?.let {
            if (isCurrent(standings, requestVersion)) standings.value = it
            return
        }
        launch(
            false,
            error = {
                if (isCurrent(standings, requestVersion)) standings.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/basketball/standings"
            val params =
                buildMap {
                    put("competition_id", competitionId)
                    if (seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            if (!isCurrent(standings, requestVersion)) return@launch
            // The same hasResultData rule decides caching as for football standings.
            if (hasResultData(data)) {
                standingsCache[key] = data
            }
            if (!isCurrent(standings, requestVersion)) return@launch
            standings.value = data
        }
    }

    fun fetchBbStats(
        competitionId: Int,
        seasonId: Int = 0,
    ) {
        // Shares statsCache and the competitionStats version counter with fetchCompetitionStats.
        val requestVersion = nextRequest(competitionStats)
        val key = DataCacheKey("basketball", competitionId, seasonId)
        statsCache[key]?.let {
            if (isCurrent(competitionStats, requestVersion)) competitionStats.value = it
            return
        }
        launch(
            false,
            error = {
                if (isCurrent(competitionStats, requestVersion)) competitionStats.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/basketball/stats"
            val params =
                buildMap {
                    put("competition_id", competitionId)
                    if (seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            if (!isCurrent(competitionStats, requestVersion)) return@launch
            if (hasResultData(data)) {
                statsCache[key] = data
            }
            if (!isCurrent(competitionStats, requestVersion)) return@launch
            competitionStats.value = data
        }
    }

    fun fetchFootballLiveDetails(sportnicknames: List<String>) {
        // Each call takes a new version, so only the newest call's response may replace the map.
        val requestVersion = nextRequest(footballLiveDetails)
        // Trims, drops blanks and removes duplicates while keeping first-seen order; [" a", "a",
        // ""] becomes ["a"].
        val uniqueNicknames =
            sportnicknames
                .map { it.trim() }
                .filter { it.isNotBlank() }
                .distinct()
        // Collects the already cached details in request order, skipping nicknames with no live
        // cache entry.
        val cached =
            LinkedHashMap(
                uniqueNicknames
                    .mapNotNull { sportnickname ->
                        footballLiveDetailCache[sportnickname]?.let { sportnickname to it }
                    }.toMap(),
            )
        // The partial cached map is published immediately, before any network request.
        footballLiveDetails.value = cached.toMap()
        // No request is made when nothing was asked for or every nickname was already cached.
        if (uniqueNicknames.isEmpty() || uniqueNicknames.all { cached.containsKey(it) }) return

        launch(
            false,
            error = {
                if (isCurrent(footballLiveDetails, requestVersion)) footballLiveDetails.value = cached.toMap()
            },
        ) {
            val url = HostManager.currentHost + "/api/data/football/live/detail/batch"
            // The nickname list goes through jsonRequest's toString conversion as one bracketed
            // text value.
            val data = jsonRequest(url, mapOf("sportnicknames" to uniqueNicknames))
            // Expects an object whose results field is an object; any other shape yields null
            // here.
            val result = (data as? JsonObject)?.get("results") as? JsonObject
            if (!isCurrent(footballLiveDetails, requestVersion)) return@launch
            // The results object replaces the map entirely, so cached entries missing from results
            // disappear. A missing results object restores the cached subset.
            footballLiveDetails.value = result ?: cached.toMap()
        }
    }

    fun fetchBbTeamMatches(
        teamId: Int,
        seasonId: Int? = null,
        page: Int = 1,
        limit: Int = 50,
    ) {
        // Same key scheme as football team matches, with the basketball sport, in the shared
        // teamMatchesCache.
        val key = TeamMatchesCacheKey("basketball", teamId, seasonId, page, limit)
        teamMatchesCache[key]?.let {
            teamMatches.value = it
            return
        }
        launch(
            false,
            error = {
                teamMatches.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/basketball/team/matches"
            val params =
                buildMap {
                    put("team_id", teamId)
                    put("page", page)
                    put("limit", limit)
                    if (seasonId != null && seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            teamMatchesCache[key] = data
            teamMatches.value = data
        }
    }

    fun fetchBbTeamOverview(
        competitionId: Int,
        teamId: Int,
    ) {
        // Non-positive ids publish empty overview data without a request.
        if (competitionId <= 0 || teamId <= 0) {
            basketballTeamOverview.value = BasketballTeamOverviewData()
            return
        }
        // competitionId only partitions the cache; the request below sends team_id alone.
        val key = "$competitionId:$teamId"
        basketballTeamOverviewCache[key]?.let {
            basketballTeamOverview.value = it
            return
        }
        launch(
            false,
            error = {
                basketballTeamOverview.value = BasketballTeamOverviewData()
            },
        ) {
            val url = HostManager.currentHost + "/api/data/basketball/team/overview"
            val data = jsonRequest(url, mapOf("team_id" to teamId))
            val obj = data as? JsonObject
            // Local parser that reads one named array from the response object. A missing object,
            // a missing key or a non-array value gives an empty list.
            fun parseMatches(key: String): List<BasketballOverviewMatch> {
                val arr = obj?.get(key) as? JsonArray ?: return emptyList()
                return arr.mapNotNull { element ->
                    val item = element as? JsonObject ?: return@mapNotNull null
                    val teams =
                        (item["teams"] as? JsonArray)?.mapNotNull { teamElement ->
                            val team = teamElement as? JsonObject ?: return@mapNotNull null
                            // intValue and textValue default to 0 and "", so a team without a
                            // positive id or a non-empty name is dropped.
                            val tid = intValue(team, "id")
                            val name = textValue(team, "name")
                            if (tid <= 0 || name.isEmpty()) return@mapNotNull null
                            BasketballTeamRef(tid, name, textValue(team, "logo"))
                        }.orEmpty()
                    // A start_timestamp of 0 or less becomes null. Matches with a non-positive id
                    // are filtered out after mapping, while the competition reference is kept
                    // unvalidated.
                    BasketballOverviewMatch(
                        id = intValue(item, "id"),
                        status = textValue(item, "status"),
                        statusDesc = textValue(item, "status_desc"),
                        startTimestamp = longValue(item, "start_timestamp").takeIf { it > 0L },
                        competition =
                            (item["competition"] as? JsonObject)?.let { competition ->
                                BasketballTeamRef(
                                    id = intValue(competition, "id"),
                                    name = textValue(competition, "name"),
                                    logo = textValue(competition, "logo"),
                                )
                            },
                        teams = teams,
                    )
                }.filter { it.id > 0 }
            }
            // Both lists are parsed before the single cache write, so a parse failure leaves the
            // cache untouched and goes to the error lambda.
            basketballTeamOverviewCache[key] =
                BasketballTeamOverviewData(
                    recentMatches = parseMatches("recent_matches"),
                    upcomingMatches = parseMatches("upcoming_matches"),
                )
            // Reads the value back from the cache; if it is no longer present, empty overview data
            // is published instead.
            basketballTeamOverview.value = basketballTeamOverviewCache[key] ?: BasketballTeamOverviewData()
        }
    }

    fun fetchBbLeagueMatches(
        competitionId: Int,
        page: Int = 1,
        limit: Int = 50,
        seasonId: Int = 0,
    ) {
        val requestVersion = nextRequest(leagueMatches)
        val key = LeagueMatchesCacheKey("basketball", competitionId, seasonId, page, limit)
        leagueMatchesCache[key]?.let {
            if (isCurrent(leagueMatches, requestVersion)) leagueMatches.value = it
            return
        }
        launch(
            false,
            error = {
                if (isCurrent(leagueMatches, requestVersion)) leagueMatches.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/basketball/matches"
            val params =
                buildMap {
                    put("competition_id", competitionId)
                    put("page", page)
                    put("limit", limit)
                    if (seasonId > 0) put("season_id", seasonId)
                }
            val data = jsonRequest(url, params)
            if (!isCurrent(leagueMatches, requestVersion)) return@launch
            leagueMatchesCache[key] = data
            if (!isCurrent(leagueMatches, requestVersion)) return@launch
            leagueMatches.value = data
        }
    }

    fun fetchBbPlayoffMatches(
        competitionId: Int,
        seasonId: Int,
    ) {
        // Bumping the version first invalidates any pending league-matches request, even when this
        // call returns early.
        val requestVersion = nextRequest(leagueMatches)
        if (seasonId <= 0) {
            // Without a positive season, an empty JSON array is published and no request is made.
            leagueMatches.value = JsonArray(emptyList())
            return
        }

        val usedKey = DataCacheKey("basketball", competitionId, seasonId)
        // The whole season schedule is cached per sport, competition and season in its own cache,
        // separate from page-keyed league matches.
        basketballSeasonMatchesCache[usedKey]?.let {
            leagueMatches.value = it
            return
        }

        launch(
            false,
            error = {
                if (isCurrent(leagueMatches, requestVersion)) leagueMatches.value = null
            },
        ) {
            // KLeagueScheduleLoader.load receives a callback that fetches one page by page number
            // and limit. The callback passes requestVersion through to
            // fetchBbPlayoffMatchesResult.
            val result =
                KLeagueScheduleLoader.load { page, limit ->
                    fetchBbPlayoffMatchesResult(requestVersion, competitionId, seasonId, page, limit)
                }
            // The combined result is cached and published only if no newer league-matches request
            // has started meanwhile.
            if (!isCurrent(leagueMatches, requestVersion)) return@launch
            basketballSeasonMatchesCache[usedKey] = result
            leagueMatches.value = result
        }
    }

    fun fetchBbSquad(teamId: Int) {
        // Basketball squads share squadCache with football under the "basketball:" prefix.
        val key = "basketball:$teamId"
        squadCache[key]?.let {
            squad.value = it
            return
        }
        launch(
            false,
            error = {
                squad.value = emptyList()
            },
        ) {
            // Same parse-cache-publish flow as fetchSquad, on the basketball squad endpoint.
            val url = HostManager.currentHost + "/api/data/basketball/team/squad"
            val data = jsonRequest(url, mapOf("team_id" to teamId))
            val players = parseSquadPlayers(data)
            squadCache[key] = players
            squad.value = players
        }
    }

    fun fetchBbTeamDetail(teamId: Int) {
        // Basketball details share teamDetailCache with football under the "basketball:" prefix.
        val key = "basketball:$teamId"
        teamDetailCache[key]?.let {
            teamDetail.value = it
            return
        }
        launch(
            false,
            error = {
                teamDetail.value = null
            },
        ) {
            val url = HostManager.currentHost + "/api/data/basketball/team/detail"
            val data = jsonRequest(url, mapOf("team_id" to teamId))
            teamDetailCache[key] = data
            teamDetail.value = data
        }
    }

    // Keys are the live value instances themselves, so each live value has its own counter
    // starting at 0. The first request for a live value returns 1, the next returns 2, and so on.
    private fun nextRequest(liveValue: MutableLiveValue<*>): Long {
        val next = (requestVersions[liveValue] ?: 0L) + 1L
        requestVersions[liveValue] = next
        return next
    }

    // True only when no later nextRequest call has been made for this live value; a live value
    // never versioned always yields false.
    internal fun isCurrent(
        liveValue: MutableLiveValue<*>,
        request: Long,
    ): Boolean = requestVersions[liveValue] == request

    // Basketball seasons start in October and span two calendar years.
    internal fun currentBasketballSeasonYear(): String {
        // Calendar.MONTH is zero-based, so 1 is added to get month numbers 1 to 12.
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        // Month 10 or later of year Y gives "Y-(Y+1)"; any earlier month gives "(Y-1)-Y".
        return if (month >= 10) "$year-${year + 1}" else "${year - 1}-$year"
    }

    // Only a JSON object with a non-empty object under results counts. {"results":{"a":1}} is
    // true, while {"results":[]} and a bare array are false.
    internal fun hasResultData(data: JsonElement?): Boolean =
        ((data as? JsonObject)
            ?.get("results") as? JsonObject)
            ?.isNotEmpty() == true

    // Accepts a JSON number or numeric text: 12 and "12" both yield 12. A missing key, JSON null
    // or text such as "x" yields 0. A non-primitive value makes jsonPrimitive throw.
    private fun intValue(
        obj: JsonObject,
        key: String,
    ): Int {
        val prim = obj[key]?.jsonPrimitive ?: return 0
        return prim.intOrNull ?: prim.contentOrNull?.toIntOrNull() ?: 0
    }

    // Missing keys and JSON null become "", and other values are trimmed.
    private fun textValue(
        obj: JsonObject,
        key: String,
    ): String = obj[key]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()

    // Same fallback rules as intValue, with Long values and 0L as the default.
    private fun longValue(
        obj: JsonObject,
        key: String,
    ): Long {
        val prim = obj[key]?.jsonPrimitive ?: return 0L
        return prim.longOrNull ?: prim.contentOrNull?.toLongOrNull() ?: 0L
    }

    // A non-array input gives an empty list, and non-object elements are skipped. Every object
    // becomes a player, with missing fields defaulting to 0, 0L or "".
    internal fun parseSquadPlayers(data: JsonElement): List<SquadPlayer> =
        (data as? JsonArray)
            ?.mapNotNull { it as? JsonObject }
            ?.mapNotNull { obj ->
                SquadPlayer(
                    id = longValue(obj, "id"),
                    teamId = intValue(obj, "team_id"),
                    playerId = intValue(obj, "player_id"),
                    name = textValue(obj, "name"),
                    logo = textValue(obj, "logo"),
                    nationality = textValue(obj, "nationality"),
                    nationalityLogo = textValue(obj, "nationality_logo"),
                    birthday = textValue(obj, "birthday"),
                    height = intValue(obj, "height"),
                    weight = intValue(obj, "weight"),
                    position = intValue(obj, "position"),
                    shirtNumber = intValue(obj, "shirt_number"),
                    preferredFoot = intValue(obj, "preferred_foot"),
                    marketValue = textValue(obj, "market_value"),
                    marketValueCurrency = textValue(obj, "market_value_currency"),
                    contractUntil = textValue(obj, "contract_until"),
                    updatedAt = longValue(obj, "updated_at"),
                )
            }
            ?: emptyList()

    companion object {
        private val WORLD_CUP_COMPETITION_IDS = setOf(1, 110, 308)

        // Shared caches; request IDs still prevent stale overwrites.
        internal val hotLeaguesCache = ExpiringSnapshotCache<Unit, List<HotLeagueItem>>(maxEntries = 1, ttlMs = 300_000L)
        // Standings, stats, brackets and league matches keep up to 16 entries each with a ttlMs of
        // 30 000. hotLeaguesCache holds a single entry for 300 000 ms.
        internal val standingsCache = ExpiringSnapshotCache<DataCacheKey, JsonElement>(maxEntries = 16, ttlMs = 30_000L)
        internal val statsCache = ExpiringSnapshotCache<DataCacheKey, JsonElement>(maxEntries = 16, ttlMs = 30_000L)
        internal val bracketCache = ExpiringSnapshotCache<DataCacheKey, JsonElement>(maxEntries = 16, ttlMs = 30_000L)
        internal val leagueMatchesCache = ExpiringSnapshotCache<LeagueMatchesCacheKey, JsonElement>(maxEntries = 16, ttlMs = 30_000L)
        // Holds complete playoff schedules produced by fetchBbPlayoffMatches.
        internal val basketballSeasonMatchesCache =
            ExpiringSnapshotCache<DataCacheKey, JsonElement>(maxEntries = 16, ttlMs = 30_000L)
        // Keyed by trimmed sportnickname; fetchFootballLiveDetails reads from it.
        internal val footballLiveDetailCache = ExpiringSnapshotCache<String, JsonElement>(maxEntries = 32, ttlMs = 30_000L)
        internal val teamDetailCache = ExpiringSnapshotCache<String, JsonElement>(maxEntries = 32, ttlMs = 30_000L)
        internal val teamMatchesCache = ExpiringSnapshotCache<TeamMatchesCacheKey, JsonElement>(maxEntries = 16, ttlMs = 30_000L)
        // Squads use the longer 300 000 ms TTL, keyed by sport-prefixed team id.
        internal val squadCache = ExpiringSnapshotCache<String, List<SquadPlayer>>(maxEntries = 16, ttlMs = 300_000L)
        internal val basketballTeamOverviewCache =
            ExpiringSnapshotCache<String, BasketballTeamOverviewData>(maxEntries = 16, ttlMs = 30_000L)

        // Empties all eleven companion caches. Request versions and the values already published
        // in live values are left as they are.
        fun clearCaches() {
            hotLeaguesCache.clear()
            standingsCache.clear()
            statsCache.clear()
            bracketCache.clear()
            leagueMatchesCache.clear()
            basketballSeasonMatchesCache.clear()
            footballLiveDetailCache.clear()
            teamDetailCache.clear()
            teamMatchesCache.clear()
            squadCache.clear()
            basketballTeamOverviewCache.clear()
        }
    }
}
