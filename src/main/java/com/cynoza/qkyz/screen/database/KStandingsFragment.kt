/*
 * Shows a competition's standings as a list or, in playoff mode, as a bracket; the fragment
 * arguments choose the mode once. The arguments decide which fetch runs and which live data is
 * observed. Table results become header and row models for one multi-type list. Playoff matches
 * are grouped into series, and the series into stages, for the bracket view. The JSON readers at
 * the end turn missing or malformed fields into 0 or an empty string, so a bad field does not stop
 * parsing.
 */
package com.cynoza.qkyz.screen.database

import android.os.Bundle
import androidx.core.view.isVisible
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentStandingsBinding
import com.cynoza.qkyz.binding.KItemStandingGroupHeaderBinding
import com.cynoza.qkyz.binding.KItemStandingRowBasketballBinding
import com.cynoza.qkyz.binding.KItemStandingRowBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.dorvetor.qyty.data.BracketGame
import com.dorvetor.qyty.data.BracketStage
import com.dorvetor.qyty.data.BracketTie
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** League standings: football tables, basketball conferences, or the NBA playoff series as a bracket. */
class KStandingsFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentStandingsBinding>() {

    /**
     * A section header, added only when the response has more than one table.
     */
    data class StandingGroup(val title: String)

    data class FootballRow(
        val rank: Int, val teamId: Int, val teamName: String, val teamLogo: String,
        val played: Int, val won: Int, val draw: Int, val lost: Int, val goals: Int, val against: Int, val points: Int,
    )

    data class BasketballRow(
        val rank: Int, val teamId: Int, val teamName: String, val teamLogo: String,
        val won: Int, val lost: Int, val winRate: String, val gamesBehind: String,
    )

    /**
     * seed comes from the match's home_position or away_position.
     */
    data class BasketballTeamSeed(val id: Int, val name: String, val logo: String, val seed: Int)

    /**
     * homeId tells which team the home and away scores belong to.
     */
    data class BasketballSeriesGame(val matchId: String, val matchTime: Long, val homeId: Int, val homeScore: Int, val awayScore: Int, val finished: Boolean)

    data class BasketballPlayoffSeries(
        val stageId: Int, val stageName: String, val team1: BasketballTeamSeed, val team2: BasketballTeamSeed,
        val games: List<BasketballSeriesGame>,
    ) {
        /**
         * A series with no games gives Long.MAX_VALUE, so it sorts after all others.
         */
        val firstMatchTime: Long get() = games.minOfOrNull { it.matchTime } ?: Long.MAX_VALUE
        /**
         * A finished game counts for the team with the higher score on its side, and level scores
         * count for neither; for team 7 playing away, 98-101 is a win.
         */
        fun winsOf(teamId: Int): Int = games.count { g ->
            g.finished && (if (g.homeId == teamId) g.homeScore > g.awayScore else g.awayScore > g.homeScore)
        }
    }

    private var competitionId = 0
    private var seasonId = 0
    private var sport = "football"
    private var playoff = false

    override fun shouldConfigureStatusBar() = false

    override fun initView(binding: KFragmentStandingsBinding) {
        // The keys match newInstance; missing arguments give 0, "football" and false.
        competitionId = arguments?.getInt("competition_id") ?: 0
        seasonId = arguments?.getInt("season_id") ?: 0
        sport = arguments?.getString("sport") ?: "football"
        playoff = arguments?.getBoolean("playoff") == true
        val basketball = sport == "basketball"
        // Basketball reuses the football header columns for win-loss, win rate and games behind,
        // and hides points.
        binding.tvColPlayed.setText(if (basketball) R.string.standings_col_win_loss else R.string.standings_col_played)
        binding.tvColWDL.setText(if (basketball) R.string.standings_col_win_rate else R.string.standings_col_wdl)
        binding.tvColGoals.setText(if (basketball) R.string.standings_col_games_behind else R.string.standings_col_goals)
        binding.tvColPoints.isVisible = !basketball
        binding.rvStandings.linear().setup {
            addType<StandingGroup>(R.layout.item_standing_group_header)
            addType<FootballRow>(R.layout.item_standing_row)
            addType<BasketballRow>(R.layout.item_standing_row_basketball)
            onBind {
                when (val m = getModel<Any>()) {
                    is StandingGroup -> getBinding<KItemStandingGroupHeaderBinding>().tvGroupHeader.text = m.title
                    is FootballRow -> getBinding<KItemStandingRowBinding>().apply {
                        tvRank.text = m.rank.toString()
                        tvTeamName.text = m.teamName
                        ivTeamLogo.loadImg(m.teamLogo)
                        tvPlayed.text = m.played.toString()
                        tvWDL.text = "${m.won}/${m.draw}/${m.lost}"
                        tvGoals.text = "${m.goals}/${m.against}"
                        tvPoints.text = m.points.toString()
                    }
                    is BasketballRow -> getBinding<KItemStandingRowBasketballBinding>().apply {
                        tvRank.text = m.rank.toString()
                        tvTeamName.text = m.teamName
                        ivTeamLogo.loadImg(m.teamLogo)
                        tvWinLoss.text = "${m.won}-${m.lost}"
                        tvWinRate.text = m.winRate
                        tvGamesBehind.text = m.gamesBehind
                    }
                }
            }
            onClick(R.id.tvTeamName) {
                // Only the two row types carry a team id; headers, and ids of 0 or below, are
                // ignored.
                val teamId = (getModel<Any>() as? FootballRow)?.teamId ?: (getModel<Any>() as? BasketballRow)?.teamId ?: 0
                if (teamId <= 0) return@onClick
                // Reaching this line means the model is one of the row types, so the cast holds
                // whenever it is not a FootballRow.
                val name = (getModel<Any>() as? FootballRow)?.teamName ?: (getModel<Any>() as BasketballRow).teamName
                // Basketball teams open the basketball screen; other sports pass their sport on to
                // KTeamDetailActivity.
                if (sport == "basketball") {
                    KBasketballTeamDetailActivity.start(requireContext(), teamId, name, "", competitionId)
                } else {
                    KTeamDetailActivity.start(requireContext(), teamId, name, "", sport, competitionId)
                }
            }
        }
        // Playoff mode shows only the bracket; otherwise only the table and its header are shown.
        binding.svBracket.isVisible = playoff
        binding.rvStandings.isVisible = !playoff
        binding.standingHeaderRow.isVisible = !playoff
    }

    override fun initObserve() {
        // Only the live data that matches the fetch in initData is observed.
        if (playoff) {
            viewModel.leagueMatches.observe(viewLifecycleOwner) { showBasketballPlayoffBracket(it as? JsonElement) }
        } else {
            viewModel.standings.observe(viewLifecycleOwner) { parseAndDisplay(it as? JsonElement) }
        }
    }

    override fun initData() {
        when {
            playoff -> viewModel.fetchBbPlayoffMatches(competitionId, seasonId)
            sport == "basketball" -> viewModel.fetchBbStandings(competitionId, seasonId)
            else -> viewModel.fetchStandings(competitionId, seasonId)
        }
    }

    private fun parseAndDisplay(data: JsonElement?) {
        val root = data as? JsonObject
        // Accepts both a results wrapper and the tables object itself.
        val results = root?.get("results") as? JsonObject ?: root
        var tables = (results?.get("tables") as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
        if (sport == "basketball") {
            // Basketball tables follow KMlsStandingsPolicy's conference order, then the table id.
            tables = tables.sortedWith(compareBy<JsonObject> { KMlsStandingsPolicy.INSTANCE.conferenceOrder(it) }.thenBy { it.int("id") })
        }
        val models = mutableListOf<Any>()
        tables.forEach { table ->
            val rows = (table["rows"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
            if (rows.isEmpty()) return@forEach
            // Counts every table, even those skipped for having no rows.
            if (tables.size > 1) models += StandingGroup(KMlsStandingsPolicy.INSTANCE.tableName(table))
            // Games behind is measured against the first row's wins minus losses.
            val leaderDiff = rows.firstOrNull()?.let { it.int("won") - it.int("lost", "loss") } ?: 0
            rows.forEachIndexed { index, row ->
                val rank = row.int("position", "rank").takeIf { it > 0 } ?: (index + 1)
                val name = row.text("team_name", "name")
                val logo = row.text("team_logo", "logo")
                models += if (sport == "basketball") {
                    val won = row.int("won")
                    val lost = row.int("lost", "loss")
                    // A leader at 50-20 (difference 30) and a team at 45-24 (difference 21) give
                    // 4.5; 47-23 gives 3.0, shown as "3"; 0 or less shows "-".
                    val behind = (leaderDiff - (won - lost)) / 2.0
                    BasketballRow(rank, row.int("team_id"), name, logo, won, lost, row.text("win_rate"),
                        if (behind <= 0.0) "-" else if (behind % 1.0 == 0.0) behind.toInt().toString() else behind.toString())
                } else {
                    FootballRow(rank, row.int("team_id"), name, logo, row.int("played", "total"), row.int("won"),
                        row.int("draw"), row.int("lost", "loss"), row.int("goals"), row.int("goals_against"), row.int("points"))
                }
            }
        }
        binding.rvStandings.models = models
        // The bracket's empty label also serves as the table's empty message.
        binding.tvBracketEmpty.isVisible = models.isEmpty()
        binding.tvBracketEmpty.setText(R.string.standings_empty)
    }

    private fun showBasketballPlayoffBracket(data: JsonElement?) {
        // KBasketballPlayoffPolicy first reduces the response to the playoff matches of this
        // season.
        val series = parseBasketballPlayoffSeries(KBasketballPlayoffPolicy.basketballPlayoffMatches(data, seasonId))
        val stages = buildBasketballPlayoffStagesFromSeries(series)
        binding.bracketView.setData(stages, playoff = true)
        binding.tvBracketEmpty.isVisible = stages.isEmpty()
        binding.tvBracketEmpty.setText(R.string.standings_playoff_empty)
    }

    /**
     * Sorting the two team ids puts home and away games of one pairing in the same series, kept
     * separate per stage.
     */
    private fun parseBasketballPlayoffSeries(matches: JsonArray): List<BasketballPlayoffSeries> =
        matches.filterIsInstance<JsonObject>()
            .groupBy { m -> listOf(m.int("home_team_id"), m.int("away_team_id")).sorted() to m.roundStage() }
            .map { (key, games) ->
                val first = games.first()
                // Seeds come from the first game; the lower seed number, then the lower id,
                // becomes team1.
                val seeds = listOf(
                    BasketballTeamSeed(first.int("home_team_id"), first.text("home_team_name"), first.text("home_team_logo"), first.int("home_position")),
                    BasketballTeamSeed(first.int("away_team_id"), first.text("away_team_name"), first.text("away_team_logo"), first.int("away_position")),
                ).sortedWith(compareBy<BasketballTeamSeed> { it.seed }.thenBy { it.id })
                // Games are ordered by time, and an ended value above 0 marks a game finished.
                BasketballPlayoffSeries(
                    key.second, first.text("stage_name"), seeds[0], seeds[1],
                    games.map { g ->
                        BasketballSeriesGame(g.text("id"), g.long("match_time"), g.int("home_team_id"),
                            g.int("home_score"), g.int("away_score"), g.long("ended") > 0)
                    }.sortedBy { it.matchTime },
                )
            }

    /**
     * Series are grouped by stage; stages with more series come first, so a stage with 8 series
     * precedes one with 4, and equal sizes go by earliest start.
     */
    private fun buildBasketballPlayoffStagesFromSeries(series: List<BasketballPlayoffSeries>): List<BracketStage> =
        series.groupBy { it.stageId }.values
            .sortedWith(compareBy<List<BasketballPlayoffSeries>> { -it.size }.thenBy { list -> list.minOf { it.firstMatchTime } })
            .map { list ->
                BracketStage(list.first().stageId, list.first().stageName, list.sortedBy { it.firstMatchTime }.map { s ->
                    val w1 = s.winsOf(s.team1.id)
                    val w2 = s.winsOf(s.team2.id)
                    // The first team to 4 wins takes the series; at 3-2 the tie shows "3-2" with
                    // winnerId 0 and is not finished.
                    BracketTie(
                        team1Id = s.team1.id, team1Name = s.team1.name, team1Logo = s.team1.logo,
                        team2Id = s.team2.id, team2Name = s.team2.name, team2Logo = s.team2.logo,
                        aggScore = "$w1-$w2", winnerId = if (w1 >= 4) s.team1.id else if (w2 >= 4) s.team2.id else 0,
                        finished = w1 >= 4 || w2 >= 4,
                        games = s.games.map { g ->
                            val team1Home = g.homeId == s.team1.id
                            // Scores are put in team1/team2 order, while the home and away fields
                            // keep the game's own sides.
                            BracketGame(
                                sport = "basketball", matchId = g.matchId, matchTimestamp = g.matchTime,
                                team1Score = if (team1Home) g.homeScore else g.awayScore,
                                team2Score = if (team1Home) g.awayScore else g.homeScore,
                                team1Home = team1Home, team2Home = !team1Home, finished = g.finished,
                                homeTeamId = g.homeId, awayTeamId = if (team1Home) s.team2.id else s.team1.id,
                                homeTeamName = if (team1Home) s.team1.name else s.team2.name,
                                awayTeamName = if (team1Home) s.team2.name else s.team1.name,
                                homeTotalScore = g.homeScore.toString(), awayTotalScore = g.awayScore.toString(),
                            )
                        },
                    )
                })
            }

    /**
     * The nested stage_id is used whenever a round object exists, giving 0 if it lacks one; the
     * top-level stage_id is read only when there is no round object.
     */
    private fun JsonObject.roundStage(): Int = (this["round"] as? JsonObject)?.int("stage_id") ?: int("stage_id")

    /**
     * Takes the first key that holds a number or a numeric string; "3.7" becomes 3 by truncation,
     * and no match gives 0.
     */
    private fun JsonObject.int(vararg keys: String): Int = keys.firstNotNullOfOrNull { k ->
        (this[k] as? kotlinx.serialization.json.JsonPrimitive)?.let { it.intOrNull ?: it.contentOrNull?.toDoubleOrNull()?.toInt() }
    } ?: 0

    /**
     * Whole numbers only; a decimal string gives 0.
     */
    private fun JsonObject.long(key: String): Long =
        (this[key] as? kotlinx.serialization.json.JsonPrimitive)?.let { it.longOrNull ?: it.contentOrNull?.toLongOrNull() } ?: 0L

    /**
     * Returns the first non-blank trimmed string among the keys, or an empty string.
     */
    private fun JsonObject.text(vararg keys: String): String = keys.firstNotNullOfOrNull { k ->
        (this[k] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
    }.orEmpty()

    companion object {
        fun newInstance(competitionId: Int, seasonId: Int = 0, sport: String = "football", playoff: Boolean = false) =
            KStandingsFragment().apply {
                arguments = Bundle().apply {
                    putInt("competition_id", competitionId)
                    putInt("season_id", seasonId)
                    putString("sport", sport)
                    putBoolean("playoff", playoff)
                }
            }
    }
}
