/*
 * Receives the match reminder alarm broadcast and decides on a background coroutine whether to
 * post a pre-match notification. onReceive checks the intent, calls goAsync and runs the injected
 * handler on a shared scope, while a main-thread deadline ends the broadcast after eight seconds;
 * whichever ends first finishes it, and only once. The default handler checks suppression,
 * reservation, visibility and match age, then passes title and text to MatchNotificationHelper.
 */
package com.dorvetor.qyty.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.PushScopeHolder

class MatchAlarmReceiver constructor(
    private val handle: (Context, Intent, () -> Boolean) -> Unit
) : BroadcastReceiver() {

    constructor() : this(Companion::handleReminder)

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null || intent.action != ACTION) return
        val matchId = intent.getStringExtra("match_id") ?: return
        if (matchId.isBlank()) return
        // The pending result keeps the broadcast alive after onReceive returns and must be
        // finished exactly once.
        val pendingResult = goAsync() ?: return
        val finished = AtomicBoolean(false)
        // The flag stops the job's finally and the deadline runnable from both finishing, and this
        // also drops the deadline runnable posted under the pendingResult token.
        val finishPending: () -> Unit = {
            if (finished.compareAndSet(false, true)) {
                deadlineHandler.removeCallbacksAndMessages(pendingResult)
                runCatching { pendingResult.finish() }
                    .onFailure { Log.w(TAG, "finish match reminder broadcast failed", it) }
            }
        }
        // Created lazily and started only after the deadline is posted, so the removal in
        // finishPending cannot run before the runnable exists.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                if (!finished.get()) {
                    handle(
                        context.applicationContext,
                        intent
                    ) { isActive && !finished.get() }
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation from the deadline ends the coroutine as cancelled
                // rather than being logged as a failure.
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "match reminder broadcast failed", e)
            } finally {
                finishPending()
            }
        }
        // Finish the broadcast and cancel the task if it is still running at the deadline.
        deadlineHandler.postAtTime(Runnable {
            finishPending()
            job.cancel()
        }, pendingResult, SystemClock.uptimeMillis() + 8_000L)
        job.start()
    }

    private companion object {
        const val ACTION = "com.dorvetor.qyty.MATCH_REMIND"
        const val TAG = "MatchAlarmReceiver"
        val deadlineHandler = Handler(Looper.getMainLooper())
        /**
         * Shared by all receiver instances, so reminders run one at a time, and SupervisorJob
         * keeps one failed job from cancelling the scope.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

        fun handleReminder(
            context: Context,
            intent: Intent,
            shouldContinue: () -> Boolean
        ) {
            if (!shouldContinue()) return
            if (PushScopeHolder.isSuppressed()) return

            val matchId = intent.getStringExtra("match_id") ?: return
            val sportStr = intent.getStringExtra("sport") ?: "football"
            val homeTeam = intent.getStringExtra("home_team").orEmpty()
            val awayTeam = intent.getStringExtra("away_team").orEmpty()
            val league = intent.getStringExtra("league").orEmpty()
            val sport = if (sportStr == "basketball") MatchSport.BASKETBALL else MatchSport.FOOTBALL

            if (!MatchFollowStore.isReserved(sport, matchId)) return

            val item = MatchFollowStore.getStoredItems(sport).find { it.matchId == matchId }
            if (item != null && WorldCupVisibilityStore.shouldHide(sport, item)) return

            val now = System.currentTimeMillis()
            // match_ts is in seconds. A missing or non-positive extra falls back to the stored
            // item, and 0 turns off the age check. With matchTs 1000, the reminder is skipped once
            // now passes 2_800_000 ms.
            val matchTs = intent.getLongExtra("match_ts", 0L).takeIf { it > 0 } ?: item?.matchTimestamp ?: 0L
            // Skip reminders for matches that started more than 30 minutes ago.
            if (matchTs > 0 && now > matchTs * 1000 + 30 * 60 * 1000) return

            val sportLabel = if (sportStr == "basketball") "篮球" else "足球"
            val title = "$sportLabel 赛前提醒"
            val text = if (!league.isBlank()) {
                "$league $homeTeam vs $awayTeam 即将开赛，提醒时间可能受系统影响"
            } else {
                "$homeTeam vs $awayTeam 即将开赛，提醒时间可能受系统影响"
            }

            // Checked again because the job may have been cancelled or the reservation removed
            // while the text was built.
            if (!shouldContinue() || !MatchFollowStore.isReserved(sport, matchId)) return
            MatchNotificationHelper.postMatchReminder(context, title, text, sportStr, matchId, matchTs)
        }
    }
}
