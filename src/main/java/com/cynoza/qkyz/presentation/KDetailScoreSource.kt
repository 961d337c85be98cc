/*
 * Turns a football or basketball detail view model into a score source for one watched match; the
 * seed's sport decides which view model is built. Each non-null parsed result is merged into a
 * copy of the seed and passed to onUpdate. The view model sits in a ViewModelStore that close
 * clears, and refresh reloads it by the seed's match id.
 */
package com.cynoza.qkyz.presentation

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import com.dorvetor.qyty.data.BasketballDetailParsed
import com.dorvetor.qyty.data.DetailLocalData
import com.dorvetor.qyty.data.FootballDetailParsed
import com.dorvetor.qyty.data.HeaderData
import com.dorvetor.qyty.data.MultiWatchMatch

class KDetailScoreSource(
    private val seed: MultiWatchMatch,
    onUpdate: (MultiWatchMatch) -> Unit
) : KMultiWatchScoreSource {
    private val store = ViewModelStore()
    /**
     * The football model starts from a header built from the seed, and a score that does not
     * parse, such as "", becomes -1.
     */
    private val football = if (seed.sport == "football") {
        KFootballDetailViewModel().also {
            it.setInitialData(DetailLocalData(HeaderData(
                leagueName = seed.league,
                status = seed.status,
                homeTeam = seed.homeTeam, awayTeam = seed.awayTeam,
                homeTeamId = seed.homeTeamId, awayTeamId = seed.awayTeamId,
                homeScore = seed.homeScore.toIntOrNull() ?: -1,
                awayScore = seed.awayScore.toIntOrNull() ?: -1,
                homeLogo = seed.homeLogo, awayLogo = seed.awayLogo
            )))
            store.put("score", it)
        }
    } else null
    /**
     * The basketball model gets no initial data, so it reports nothing until its first load.
     */
    private val basketball = if (seed.sport == "basketball") {
        KBasketballDetailViewModel().also { store.put("score", it) }
    } else null
    private val footballObserver = Observer<FootballDetailParsed?> { parsed ->
        parsed ?: return@Observer
        val header = parsed.localData.header
        // Blank header text falls back to the seed, and a score below zero, such as -1, becomes
        // "".
        onUpdate(seed.copy(
            status = header.status.ifBlank { seed.status },
            homeScore = header.homeScore.takeIf { it >= 0 }?.toString().orEmpty(),
            awayScore = header.awayScore.takeIf { it >= 0 }?.toString().orEmpty(),
            homeTeam = header.homeTeam.ifBlank { seed.homeTeam },
            awayTeam = header.awayTeam.ifBlank { seed.awayTeam },
            homeLogo = header.homeLogo.ifBlank { seed.homeLogo },
            awayLogo = header.awayLogo.ifBlank { seed.awayLogo },
            hasLineup = parsed.hasLineup
        ))
    }
    private val basketballObserver = Observer<BasketballDetailParsed?> { parsed ->
        parsed ?: return@Observer
        // Status is taken as parsed, with no fallback to the seed.
        onUpdate(seed.copy(
            status = parsed.statusText,
            homeScore = parsed.homeTotal.takeIf { it >= 0 }?.toString().orEmpty(),
            awayScore = parsed.awayTotal.takeIf { it >= 0 }?.toString().orEmpty()
        ))
    }

    /**
     * observeForever has no lifecycle owner, so updates keep arriving until close removes these
     * observers.
     */
    init {
        football?.detailParsed?.observeForever(footballObserver)
        basketball?.detailParsed?.observeForever(basketballObserver)
    }

    override fun close() {
        football?.detailParsed?.removeObserver(footballObserver)
        basketball?.detailParsed?.removeObserver(basketballObserver)
        // Clearing the store runs onCleared on the view model it holds.
        store.clear()
    }

    override fun refresh() {
        football?.refreshCurrentDetail(seed.matchId, seed.matchTimestamp)
        basketball?.loadScoreDetail(seed.matchId)
    }
}
