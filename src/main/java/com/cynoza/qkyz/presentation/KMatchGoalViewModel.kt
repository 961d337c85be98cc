/*
 * Keeps football match feeds loaded for goal alerts, driven by the user flow in UserCache. start
 * collects that flow. On each emission it builds a FeedOwner from the identity snapshot and both
 * alert settings, and reloads the feeds when that value differs from the last one, otherwise it
 * only resumes them. stop cancels the collection and halts realtime updates, and onCleared also
 * clears the store.
 */
package com.cynoza.qkyz.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.UseInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.FeedOwner
import unnamed.ModelStore

class KMatchGoalViewModel : ViewModel() {
    private val store = ModelStore()
    /**
     * One feed per sport, currently only FOOTBALL, created with autoLoad false and registered in
     * the store under the sport name, so loading begins only from start.
     */
    private val feeds: Map<MatchSport, KMatchListViewModel> = listOf(MatchSport.FOOTBALL).associateWith { sport ->
        KMatchListViewModel(autoLoad = false).also { feed ->
            store.put(sport.name, feed)
        }
    }
    /**
     * Last applied FeedOwner, null until the first emission, so that emission always reloads. stop
     * does not reset it, so restarting with an unchanged owner resumes the feeds.
     */
    private var owner: Any? = null
    private var identityJob: Job? = null

    public override fun onCleared() {
        stop()
        store.clear()
        super.onCleared()
    }

    fun start() {
        // Prevents a second collector while one is still running.
        if (identityJob?.isActive == true) return
        identityJob = viewModelScope.launch {
            UserCache.instance.userFlow.collect { _: UseInfo? ->
                val next = FeedOwner(
                    UserCache.instance.identitySnapshot(),
                    MatchDisplaySettingStore.goalAlertEnabled,
                    MatchDisplaySettingStore.goalAlertAllMatches
                )
                // Reload the feeds when identity or alert settings changed, otherwise just resume them
                feeds.forEach { (sport, feed) ->
                    if (owner != next) {
                        // LIVE only when alerts are enabled for all matches. Enabled but limited
                        // alerts, or disabled alerts, load FOLLOW.
                        feed.loadMatches(
                            sport,
                            if (MatchDisplaySettingStore.goalAlertEnabled &&
                                MatchDisplaySettingStore.goalAlertAllMatches
                            ) MatchScene.LIVE else MatchScene.FOLLOW,
                            0
                        )
                        feed.startRealtimeUpdates()
                    } else {
                        feed.resumeRealtimeUpdates()
                    }
                }
                // Recorded after every feed has been handled, so all feeds compare against the
                // same previous owner.
                owner = next
            }
        }
    }

    fun stop() {
        identityJob?.cancel()
        identityJob = null
        feeds.values.forEach { feed ->
            feed.stopRealtimeUpdates()
        }
    }
}
