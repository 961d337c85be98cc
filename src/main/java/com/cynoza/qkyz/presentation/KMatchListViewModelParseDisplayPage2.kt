/*
 * Parses a list response with the basketball parser for basketball and with the general list
 * parser for every other sport.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchSport
import org.json.JSONObject

private class KMatchListViewModelParseDisplayPage2(
    val sport: MatchSport,
    val model: KMatchListViewModel,
    val data: JSONObject
) {
    suspend operator fun invoke() = if (sport == MatchSport.BASKETBALL) {
        model.parseBasketballList(data)
    } else {
        model.parseListResponse(data)
    }
}
