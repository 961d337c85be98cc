/*
 * Shows the anchors of one football match as a detail tab, extending KFootballDetailBaseFragment
 * and filling in its setup, render and anchor-update hooks. newInstance packs the match into
 * arguments; setupContent makes the list visible and installs its adapter, after which each
 * onAnchorsChanged call replaces the rows. Each row shows avatar, name, follower count and a live
 * or pending action label. A tap records an analytics event, then either closes the match data
 * panel, opens the live room or opens the anchor's profile.
 */
package com.cynoza.qkyz.screen.event

import androidx.core.content.ContextCompat
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentFootballDetailBinding
import com.cynoza.qkyz.binding.KItemMatchAnchorBinding
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.presentation.KFootballDetailViewModel
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchItem
import unnamed.AnalyticsTracker

class KFootballLiveFragment :
    KFootballDetailBaseFragment<KFootballDetailViewModel, KFragmentFootballDetailBinding>() {

    companion object {
        /**
         * The match goes into fragment arguments via newContentArguments, so it stays available
         * when the system recreates the fragment.
         */
        fun newInstance(item: MatchItem): KFootballLiveFragment = KFootballLiveFragment().apply {
            arguments = newContentArguments(item)
        }
    }

    /**
     * The adapter must be installed here, before onAnchorsChanged assigns any models to the list.
     */
    override fun setupContent(binding: KFragmentFootballDetailBinding) {
        binding.rvLiveAnchorList.visible()
        setupAnchorList()
    }

    override fun onAnchorsChanged(list: List<MatchAnchorItem>) {
        // Assigning models replaces the whole row list on the adapter set up by setupAnchorList.
        binding.rvLiveAnchorList.models = list
    }

    /**
     * Left empty because this tab draws nothing beyond the anchor list.
     */
    override fun renderContent(binding: KFragmentFootballDetailBinding) {
    }

    fun setupAnchorList(): BindingAdapter = binding.rvLiveAnchorList.linear().setup {
        // This is the only row type registered on this list.
        addType<MatchAnchorItem>(R.layout.item_match_anchor)
        onBind {
            val item = getModel<MatchAnchorItem>()
            val itemBinding = getBinding<KItemMatchAnchorBinding>()
            val context = requireContext()
            // True only when the fragment is embedded and this row's anchor is the one already
            // playing; it picks the tap action below.
            val anchorInLivePlayer = isEmbedded() && item.anchorUid == currentAnchorUid
            itemBinding.ivAnchorAvatar.loadImg(
                KUrlUtils.fullUrl(item.anchorAvatar),
                isCircle = true
            )
            // Falls back to the live title when the anchor name is empty or only whitespace.
            itemBinding.tvAnchorName.text = item.anchorName.ifBlank { item.liveTitle }
            // Prefixes the follower count with a fixed text label.
            itemBinding.tvAnchorFans.text = "\u7c89\u4e1d\u6570 ${item.displayFollowersCount}"
            val isLive = item.isLive
            // Live rows get the live label, live button background and highlight colour; other
            // rows get the pending label with the followed-button background.
            if (isLive) {
                itemBinding.tvAnchorAction.text = appString(R.string.follow_live_on)
                itemBinding.tvAnchorAction.setBackgroundResource(R.drawable.bg_anchor_live_btn)
                itemBinding.tvAnchorAction.setTextColor(ContextCompat.getColor(context, R.color.color_4CC0FF))
            } else {
                itemBinding.tvAnchorAction.text = appString(R.string.match_anchor_pending)
                itemBinding.tvAnchorAction.setBackgroundResource(R.drawable.bg_follow_btn_followed)
                itemBinding.tvAnchorAction.setTextColor(ContextCompat.getColor(context, R.color.detail_text_mid))
            }
            // The analytics event fires on every tap before any navigation, even when no branch
            // below applies, for example a row that is not live with anchorUid 0.
            itemView.click {
                AnalyticsTracker.trackAnchorClick(
                    "FootballLiveFragment",
                    "football",
                    buildTrackMatchItem(),
                    item.liveId,
                    item.anchorUid,
                    item.isLive,
                    anchorInLivePlayer
                )
                // Branch order matters: an anchor already in the embedded player only closes the
                // data panel, and nothing happens if the host is not a KLiveDetailActivity.
                // Otherwise a live row with a positive liveId opens the live room. Failing that, a
                // positive anchorUid opens the profile, so a row with isLive true but liveId 0
                // lands on the profile.
                if (anchorInLivePlayer) {
                    (activity as? KLiveDetailActivity)?.closeMatchDataPanel()
                } else if (item.isLive && item.liveId > 0) {
                    KLiveDetailActivity.start(context, item.liveId, item.liveTitle)
                } else if (item.anchorUid > 0) {
                    KAnchorProfileActivity.start(context, item.anchorUid.toLong())
                }
            }
        }
    }
}
