/*
 * Binds the top banner's pages, each either a match card with team names and logos or a text card
 * with a title. With two or more items the count is Int.MAX_VALUE and realIndex folds each
 * position back onto the list, so the pager can loop. With zero or one item, the count is the
 * plain size.
 */
package com.cynoza.qkyz.screen.live.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil3.load
import coil3.request.fallback
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KItemLiveTopBannerBinding
import com.dorvetor.qyty.data.LiveBannerItem

/** Looping pager adapter of the live tab's top banner; positions map to items through [realIndex]. */
class KAnchorLiveBannerAdapter(
    private val items: () -> List<LiveBannerItem>,
    private val realIndex: (Int) -> Int,
    private val onClick: (LiveBannerItem, Int) -> Unit,
    private val viewTag: (LiveBannerItem) -> String,
    private val trackProps: (LiveBannerItem) -> Map<String, String>,
    private val onShown: (LiveBannerItem) -> Unit,
) : RecyclerView.Adapter<KAnchorLiveBannerAdapter.Holder>() {
    class Holder(val binding: KItemLiveTopBannerBinding) : RecyclerView.ViewHolder(binding.rootView)

    override fun getItemCount(): Int = items().size.let { if (it > 1) Int.MAX_VALUE else it }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(KItemLiveTopBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val index = realIndex(position)
        // An index outside the list leaves the holder as it was.
        val item = items().getOrNull(index) ?: return
        val b = holder.binding
        b.rootView.tag = viewTag(item)
        b.rootView.contentDescription = trackProps(item)["title"]
        b.layoutMatchBanner.isVisible = item.isMatch
        b.layoutLiveBannerText.isVisible = !item.isMatch
        b.tvBannerTitle.text = item.displayTitle()
        // The short competition name is preferred, and the match card repeats the same text.
        b.tvBannerLeague.text = item.competitionShortName.ifBlank { item.competitionName }
        b.tvMatchBannerLeague.text = b.tvBannerLeague.text
        b.tvBannerHomeName.text = item.homeTeamName
        b.tvBannerAwayName.text = item.awayTeamName
        // Blank URLs load null, so the fallback drawable shows instead.
        b.ivBannerCover.load(item.cover.ifBlank { null }) { fallback(R.drawable.live_card_cover_placeholder) }
        b.ivBannerHomeLogo.load(item.homeTeamLogo.ifBlank { null }) { fallback(R.mipmap.ic_team_bg) }
        b.ivBannerAwayLogo.load(item.awayTeamLogo.ifBlank { null }) { fallback(R.mipmap.ic_team_bg) }
        b.rootView.setOnClickListener { onClick(item, index) }
        // Called on every bind, so an item shown again, or rebound after scrolling, reports again.
        onShown(item)
    }
}
