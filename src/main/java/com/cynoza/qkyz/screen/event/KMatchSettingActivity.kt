/*
 * Shows a settings screen for match display and goal alerts. It reads current values from
 * MatchDisplaySettingStore into switches and a two-option range segment, then writes each user
 * change straight back to the store and reports it through AnalyticsTracker. initView runs the
 * binders in a fixed order: preview, stored values, then listeners. Because of that order, the
 * initial isChecked assignments happen before any listener is attached, so they cause no store
 * writes or analytics events. Turning goal alerts off dims and disables the nested alert options
 * and stops any playing goal sound.
 */
package com.cynoza.qkyz.screen.event

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityMatchSettingBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.support.KGoalSoundPlayer
import com.dorvetor.qyty.data.MatchDisplaySettingStore

import unnamed.AnalyticsTracker
import unnamed.ResourceIds

class KMatchSettingActivity : KShyBaseActivity<KBaseViewModel, KActivityMatchSettingBinding>() {

    companion object {
        /**
         * Launches with no extras, because the screen takes all of its state from
         * MatchDisplaySettingStore.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, KMatchSettingActivity::class.java))
        }
    }

    override fun initView(binding: KActivityMatchSettingBinding) {
        binding.ivBack.click { finish() }
        bindGoalPreview(binding)
        bindStoreValues(binding)
        bindActions(binding)
    }

    /**
     * Fills the goal preview with fixed sample strings. Newlines in the score resource become
     * hyphens, so a two-line value such as "2\n1" shows as "2-1". Only the away indicator is left
     * visible.
     */
    fun bindGoalPreview(binding: KActivityMatchSettingBinding) {
        binding.layoutGoalPreview.apply {
            tvGoalMinute.text = getString(R.string.match_setting_preview_minute)
            tvGoalHome.text = getString(R.string.match_setting_preview_home)
            tvGoalAway.text = getString(R.string.match_setting_preview_away)
            tvGoalScore.text = getString(R.string.match_setting_preview_score).replace('\n', '-')
            tvGoalHomeIndicator.visibility = View.GONE
            tvGoalAwayIndicator.visibility = View.VISIBLE
            ivGoalIcon.setImageResource(R.drawable.ic_goal_football)
        }
    }

    fun bindStoreValues(binding: KActivityMatchSettingBinding) {
        val store = MatchDisplaySettingStore
        binding.swTeamRank.isChecked = store.showTeamRank
        binding.swCards.isChecked = store.showCards
        binding.swGoalAlert.isChecked = store.goalAlertEnabled
        binding.swSound.isChecked = store.goalSoundEnabled
        binding.swAnimation.isChecked = store.goalAnimationEnabled
        // Restyles the range segment from the stored flag. The next line applies the enabled
        // state, so the options already appear dimmed on launch when alerts are off.
        renderRangeSegment(store.goalAlertAllMatches)
        syncGoalOptionsEnabled(binding, store.goalAlertEnabled)
    }

    fun bindActions(binding: KActivityMatchSettingBinding) {
        binding.swTeamRank.setOnCheckedChangeListener { _, checked ->
            MatchDisplaySettingStore.showTeamRank = checked
            AnalyticsTracker.track("team_rank", checked.toString())
        }
        binding.swCards.setOnCheckedChangeListener { _, checked ->
            MatchDisplaySettingStore.showCards = checked
            AnalyticsTracker.track("cards", checked.toString())
        }
        binding.swGoalAlert.setOnCheckedChangeListener { _, checked ->
            MatchDisplaySettingStore.goalAlertEnabled = checked
            // Switching alerts off also stops a goal sound that may be playing, not just future
            // ones.
            if (!checked) KGoalSoundPlayer.stop()
            AnalyticsTracker.track("goal_alert", checked.toString())
            syncGoalOptionsEnabled(binding, checked)
        }
        // Each tap writes and tracks the value even if that segment is already selected, so
        // repeated taps send repeated events.
        binding.tvRangeFollow.click {
            MatchDisplaySettingStore.goalAlertAllMatches = false
            AnalyticsTracker.track("goal_alert_range", "follow")
            renderRangeSegment(false)
        }
        binding.tvRangeAll.click {
            MatchDisplaySettingStore.goalAlertAllMatches = true
            AnalyticsTracker.track("goal_alert_range", "all")
            renderRangeSegment(true)
        }
        binding.swSound.setOnCheckedChangeListener { _, checked ->
            MatchDisplaySettingStore.goalSoundEnabled = checked
            if (!checked) KGoalSoundPlayer.stop()
            AnalyticsTracker.track("goal_sound", checked.toString())
        }
        binding.swAnimation.setOnCheckedChangeListener { _, checked ->
            MatchDisplaySettingStore.goalAnimationEnabled = checked
            AnalyticsTracker.track("goal_animation", checked.toString())
        }
    }

    /**
     * Treats the two segments as an exclusive pair. With true, "all" gets the selected background
     * and white text while "follow" gets the normal background and hint text. With false, the
     * styling is mirrored.
     */
    fun renderRangeSegment(allMatches: Boolean) = with(binding) {
        val selectedText = ContextCompat.getColor(this@KMatchSettingActivity, ResourceIds.Color2.white)
        val normalText = ContextCompat.getColor(this@KMatchSettingActivity, ResourceIds.Color2.text_hint)
        tvRangeFollow.setBackgroundResource(if (allMatches) R.drawable.bg_match_setting_segment_normal else R.drawable.bg_match_setting_segment_selected)
        tvRangeAll.setBackgroundResource(if (allMatches) R.drawable.bg_match_setting_segment_selected else R.drawable.bg_match_setting_segment_normal)
        tvRangeFollow.setTextColor(if (allMatches) normalText else selectedText)
        tvRangeAll.setTextColor(if (allMatches) selectedText else normalText)
    }

    fun syncGoalOptionsEnabled(binding: KActivityMatchSettingBinding, enabled: Boolean) {
        // Alpha gives the whole group its disabled look, while the recursive call stops each child
        // from taking input.
        binding.layoutGoalAlertOptions.alpha = if (enabled) 1f else 0.45f
        setEnabledRecursive(binding.layoutGoalAlertOptions, enabled)
    }

    /**
     * Walks depth-first, setting isEnabled on the view and then on every descendant. Disabling a
     * ViewGroup alone leaves its children clickable.
     */
    fun setEnabledRecursive(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                setEnabledRecursive(view.getChildAt(index), enabled)
            }
        }
    }
}
