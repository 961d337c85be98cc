/*
 * Fetches one day's live-scene matches for a sport. Basketball is routed to the basketball fetch
 * and all other sports to the football fetch.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport

internal suspend fun com.cynoza.qkyz.presentation.KMatchListViewModel.loadLiveDiary(
    matchSport: MatchSport,
    offsetDay: Int
): List<MatchItem> =
    if (matchSport == MatchSport.BASKETBALL) {
        fetchBasketballDiary(MatchScene.LIVE, offsetDay)
    } else {
        fetchFootballDiary(MatchScene.LIVE, offsetDay)
    }
