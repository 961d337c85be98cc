/*
 * Keeps one score source and one realtime subscription for each visible match in MultiWatchStore
 * while the screen is active. resume collects store revisions, and each one runs reconcile.
 * reconcile drops sessions whose match left the filtered store, publishes the match list and opens
 * sessions for new matches. A 15 s loop refreshes sessions whose data is old. Source callbacks and
 * socket pushes act only while active, generation and the session token are unchanged, so late
 * callbacks from torn-down sessions do nothing. pause undoes all of this.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.realtime.KMatchRealtimeSocketManager
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.MultiWatchMatch
import com.dorvetor.qyty.data.MultiWatchStore
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ChannelConfig
import unnamed.MutableLiveValue
import unnamed.PickerStore

/**
 * 多屏观看：为仓库中每场可见的比赛维持一个比分源和一条实时订阅。
 */
internal class KMultiWatchViewModel(
    private val sourceFactory: (MultiWatchMatch, (MultiWatchMatch) -> Unit) -> KMultiWatchScoreSource = ::KDetailScoreSource,
    private val clock: () -> Long = SystemClock::elapsedRealtime,
    private val watch: (String, String, () -> Unit) -> Unit = KMatchRealtimeSocketManager::watchMatch,
    private val unwatch: (String, String) -> Unit = KMatchRealtimeSocketManager::unwatchMatch,
    private val anchors: suspend (String, String) -> List<MatchAnchorItem> = { matchId, sport ->
        KMatchAnchorRepository.request(matchId, sport, true)
    }
) : KBaseViewModel() {
    // The token is compared by identity, so a session re-created under the same key ignores
    // callbacks bound to the old one; updatedAt stays null until the first accepted update.
    private data class Session(
        val initial: MultiWatchMatch,
        val source: KMultiWatchScoreSource,
        val token: Any,
        var updatedAt: Long? = null
    )

    // Suffixed with the match key per session, so each watch call and its later unwatch use the
    // same identifier.
    private val subscriber = "multi_watch_${System.identityHashCode(this)}"
    private val sessions = linkedMapOf<String, Session>()
    private var active = false
    // 每次离开页面都会递增。已发起的查询不能用 active 这种可复用布尔值判断是否属于当前一次显示。
    private var generation = 0L
    private var revisionJob: Job? = null
    private var refreshJob: Job? = null
    private var navigationJob: Job? = null
    private var navigationVersion = 0L
    val matches = MutableLiveValue<List<MultiWatchMatch>?>(emptyList())
    val stale = MutableLiveValue(false)
    val opening = MutableLiveValue(false)
    private val pickerStore = PickerStore()
    val picker = KMatchListViewModel(autoLoad = false).also { pickerStore.put("picker", it) }
    // Remembered so that showPicker() with no argument reloads the last chosen sport.
    private var pickerSport = MatchSport.FOOTBALL

    private fun allowed(match: MultiWatchMatch): Boolean {
        // Any sport string other than "basketball" is treated as football.
        val sport = if (match.sport == "basketball") MatchSport.BASKETBALL else MatchSport.FOOTBALL
        return !WorldCupVisibilityStore.shouldHide(sport, match.asMatchItem())
    }

    fun showPicker(sport: MatchSport = pickerSport) {
        pickerSport = sport
        picker.loadMatches(sport, MatchScene.LIVE, 0)
        picker.startRealtimeUpdates()
    }

    fun closePicker() {
        picker.stopRealtimeUpdates()
    }

    override fun onCleared() {
        pause()
        pickerStore.clear()
        super.onCleared()
    }

    // Stale if any session has no update yet or its last one is over 60 s old, e.g. updated at
    // 10_000 with clock 75_000 gives 65_000 > 60_000; no sessions means not stale.
    private fun publishStaleness() { stale.value = sessions.values.any { s -> s.updatedAt == null || clock() - s.updatedAt!! > 60_000 } }

    fun openMatch(match: MultiWatchMatch, open: (MatchAnchorItem?) -> Unit) {
        // 页面不活动或比赛被隐藏时不打开。
        if (!active || !allowed(match)) return
        // 只允许最新一次跳转完成，旧结果不能覆盖新选择。
        navigationVersion += 1
        val version = navigationVersion
        navigationJob?.cancel()
        // Generation, version and audience key are captured before the suspending lookup. The
        // finally block clears opening only if no later open or pause has since taken over that
        // flag.
        val open0 = generation; val anchorAudience = KMatchAnchorRepository.audienceKey(); opening.value = true; navigationJob = viewModelScope.launch { try { // 渠道不允许时不查询主播。
        // Uses the first anchor with islive == 1 and a positive liveId. The channel is checked
        // again after the lookup. On failure it still opens with no anchor, and cancellation is
        // rethrown so the coroutine stops normally.
        val anchor = if (ChannelConfig.canUseLiveFeatures()) anchors(match.matchId, match.sport).firstOrNull { it.islive == 1 && it.liveId > 0 } else null; if (active && generation == open0 && version == navigationVersion && anchorAudience == KMatchAnchorRepository.audienceKey()) open(anchor?.takeIf { ChannelConfig.canUseLiveFeatures() }) } catch (error: CancellationException) { throw error } catch (_: Exception) { if (active && generation == open0 && version == navigationVersion && anchorAudience == KMatchAnchorRepository.audienceKey()) open(null) } finally { if (generation == open0 && version == navigationVersion) opening.value = false } }
    }

    // Closing the source after unwatch ends both update paths of the session; unknown keys are
    // ignored.
    private fun removeSession(key: String) { sessions.remove(key)?.let { unwatch(it.initial.matchId, "$subscriber:$key"); it.source.close() } }
    // 只根据持久仓库收敛连接。
    private fun reconcile() { if (!active) return
        val stored = MultiWatchStore.read()
        val target = stored.filter(::allowed)
        // Stale sessions are removed before the list is published, so a dropped match stops
        // updating before it leaves the list.
        sessions.keys.filter { it !in target.map { m -> m.key } }.forEach(::removeSession)
        // 已在展示的比赛保留当前快照，新加入的比赛使用仓库中的值。
        matches.value = target.map { incoming -> matches.value.orEmpty().firstOrNull { it.key == incoming.key } ?: incoming }
        target.filter { it.key !in sessions }.forEach { match ->
            val startedAt = generation
            // An accepted update stamps updatedAt, swaps the matching list entry, saves the
            // snapshot and recomputes staleness.
            val token = Any(); val source = sourceFactory(match) { fresh -> if (active && generation == startedAt && sessions[match.key]?.token === token && fresh.key == match.key) { sessions[match.key]?.updatedAt = clock(); matches.value = matches.value.orEmpty().map { old -> if (old.key == fresh.key) fresh else old }; MultiWatchStore.updateSnapshot(fresh); publishStaleness() } }
            // Registered before watch and refresh so their guards can find this token.
            sessions[match.key] = Session(match, source, token)
            // 每个 session 使用独立的订阅者标识。
            watch(match.matchId, "$subscriber:${match.key}") { viewModelScope.launch { if (active && generation == startedAt && sessions[match.key]?.token === token) sessions[match.key]?.source?.refresh() } }
            source.refresh()
        }
        publishStaleness()
    }

    // Calling it again while active does nothing. Every 15 s a session with no update, or one at
    // least 30 s old, is refreshed, e.g. updated at 100_000 and clock at 130_000.
    fun resume() { if (active) return; active = true; revisionJob = viewModelScope.launch { MultiWatchStore.revision.collect { reconcile() } }; refreshJob = viewModelScope.launch { while (active) { delay(15_000); sessions.values.toList().forEach { if (it.updatedAt == null || clock() - it.updatedAt!! >= 30_000) it.source.refresh() }; publishStaleness() } } }

    // Clearing active and bumping generation and navigationVersion first makes callbacks and
    // lookups already in flight discard their results.
    fun pause() { active = false; generation += 1; navigationVersion += 1; revisionJob?.cancel(); revisionJob = null; refreshJob?.cancel(); refreshJob = null; navigationJob?.cancel(); navigationJob = null; opening.value = false; sessions.keys.toList().forEach(::removeSession); closePicker() } }
