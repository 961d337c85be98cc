/*
 * Fetches one day's full match list for a sport. Basketball goes to the basketball fetch, and
 * every other sport goes to the football fetch, both using the ALL scene.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport

internal suspend fun com.cynoza.qkyz.presentation.KMatchListViewModel.loadAllDiary(
    matchSport: MatchSport,
    offsetDay: Int
): List<MatchItem> =
    if (matchSport == MatchSport.BASKETBALL) {
        fetchBasketballDiary(MatchScene.ALL, offsetDay)
    } else {
        fetchFootballDiary(MatchScene.ALL, offsetDay)
    }
