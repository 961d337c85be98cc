package com.cynoza.qkyz.events

import com.cynoza.qkyz.presentation.KMatchListViewModel
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport

/** A scene's match list as the app's list view model loads it from the server. */
fun AppTest.matches(sport: MatchSport, scene: MatchScene): List<MatchItem> {
    val vm = KMatchListViewModel()
    vm.loadMatches(sport, scene, 0)
    check(waitFor(8000) { vm.matchList.value != null }) { "no list: ${vm.errorMsg.value}" }
    return vm.matchList.value!!
}
