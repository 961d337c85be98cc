package com.cynoza.qkyz.screen.event

import android.widget.TextView
import com.cynoza.qkyz.binding.KFragmentFootballDetailBinding
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KFootballDetailViewModel
import com.dorvetor.qyty.data.MatchItem

/** The "situation" tab: key events, momentum and the technical stats of a football match. */
class KFootballSituationFragment : KFootballDetailBaseFragment<KFootballDetailViewModel, KFragmentFootballDetailBinding>() {

    companion object {
        fun newInstance(item: MatchItem): KFootballSituationFragment = KFootballSituationFragment().apply {
            arguments = newContentArguments(item)
        }
    }

    override val needsTrendPayload: Boolean get() = true
    override val needsMatchIncidentsPayload: Boolean get() = true

    override fun setupContent(binding: KFragmentFootballDetailBinding) {
        binding.layoutSituationContent.visible()
    }

    override fun renderContent(binding: KFragmentFootballDetailBinding) {
        val events = localData.keyEvents.sortedByDescending { it.occurTime }
        if (events.isEmpty()) binding.tvKeyEventsEmpty.visible() else binding.tvKeyEventsEmpty.gone()
        binding.layoutSituationTimeline.removeAllViews()
        events.forEach { e ->
            binding.layoutSituationTimeline.addView(TextView(requireContext()).apply {
                text = "${formatMinute(e.occurTime)} ${e.content}"
                textAlignment = if (e.team == 2) TextView.TEXT_ALIGNMENT_VIEW_END else TextView.TEXT_ALIGNMENT_VIEW_START
            })
        }
        val s = localData.stats
        binding.tvPossessionHome.text = "${s.possessionHome}%"
        binding.tvPossessionAway.text = "${s.possessionAway}%"
        binding.tvShotHome.text = s.shotsHome.toString()
        binding.tvShotAway.text = s.shotsAway.toString()
        binding.tvShotTargetHome.text = s.shotsOnTargetHome.toString()
        binding.tvShotTargetAway.text = s.shotsOnTargetAway.toString()
        binding.tvAttackHome.text = s.attackHome.toString()
        binding.tvAttackAway.text = s.attackAway.toString()
        binding.tvDangerAttackHome.text = s.dangerAttackHome.toString()
        binding.tvDangerAttackAway.text = s.dangerAttackAway.toString()
    }
}
