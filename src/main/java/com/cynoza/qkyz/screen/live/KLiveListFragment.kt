/*
 * Shows a paged feed of live-room cards, either for a category or filtered to followed rooms, and
 * reports an exposure event and a click event for each card. The refresh layout's callback asks
 * the view model for a page. The observed LivePageData is optionally sorted and filtered,
 * deduplicated by identity key, and mapped to LiveCardItem models carrying scene and rank.
 * Clashing models already in the adapter are pruned before the page is appended. Binding a card
 * loads its images or a gradient fallback and attaches listeners that fire exposure once the card
 * is half visible.
 */
package com.cynoza.qkyz.screen.live

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import coil3.dispose
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentLiveListBinding
import com.cynoza.qkyz.binding.KItemLiveCardBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.dorvetor.qyty.data.LiveCardItem
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LivePageData
import java.util.Locale
import unnamed.ExposureAttachListener
import unnamed.ExposurePreDrawListener
import unnamed.TrackReporter
import unnamed.buildLiveTrackParams
import unnamed.exposeIfVisible

class KLiveListFragment : KShyBaseFragment<KLiveViewModel, KFragmentLiveListBinding>() {

    /**
     * Read lazily from the fragment arguments and falls back to 0 when they are missing, which
     * requestRecScene treats as the home feed.
     */
    val classId by lazy { arguments?.getInt(ARG_CLASS_ID, 0) ?: 0 }
    val followOnly by lazy { arguments?.getBoolean(ARG_FOLLOW_ONLY, false) ?: false }
    private val pageSize = 10
    /**
     * Fallback cover gradients picked by layout position modulo the list size, so position 5 uses
     * the pair at index 1.
     */
    private val coverColors = listOf(
        intArrayOf(-4274216, -8155224),
        intArrayOf(-408872, -5739110),
        intArrayOf(-13948365, -10202567),
        intArrayOf(-6964007, -10584158)
    )
    /**
     * Reuses the BindingAdapter already on the RecyclerView and runs setup only on first access;
     * initView touches this property so setup happens before any data arrives.
     */
    private val adapter get() = binding.rvLive.adapter as? BindingAdapter ?: binding.rvLive.setup {
        addType<LiveCardItem>(R.layout.item_live_card)
        onBind {
            val item = getModel<LiveCardItem>()
            val cardBinding = getBinding<KItemLiveCardBinding>()
            cardBinding.tvTitle.text = item.displayTitle()
            cardBinding.tvAuthor.text = item.author
            cardBinding.tvHot.text = item.hot
            cardBinding.ivAvatar.loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
            if (item.cover.isNotBlank()) {
                cardBinding.ivCover.loadImg(KUrlUtils.fullUrl(item.cover))
            } else {
                // Cancels any image load still pending on a recycled view so it cannot land on top
                // of the gradient fallback.
                cardBinding.ivCover.dispose()
                cardBinding.ivCover.setImageDrawable(null)
                val colors = coverColors[layoutPosition % coverColors.size]
                cardBinding.ivCover.background = GradientDrawable(
                    GradientDrawable.Orientation.BL_TR,
                    colors
                ).apply {
                    cornerRadius = 14f * cardBinding.root.resources.displayMetrics.density
                }
            }
            // Uses the server rank when it is positive, otherwise the 1-based position, so recRank
            // 0 at position 3 becomes 4.
            val rank = item.recRank.takeIf { it > 0 } ?: (layoutPosition + 1)
            val trackedItem = item.copy(recRank = rank)
            // The scene falls back from the item to the fragment's scene to "live_list", and in
            // follow mode requestRecScene is empty, so it reaches "live_list". A home item ranked
            // 4 then tracks as "live_home_rank_4".
            val baseRecScene = item.recScene.ifBlank { requestRecScene().ifBlank { "live_list" } }
            val recScene = "${baseRecScene}_rank_$rank"
            val page = PAGE_NAME
            val visibleData = buildLiveTrackParams(page, baseRecScene, recScene, trackedItem)
            // Report the exposure once the card is at least half visible
            val onVisible = { TrackReporter.track("live_room_exposure", visibleData) }
            // Not yet attached means waiting for attach. If already attached, exposure fires at
            // once when exposeIfVisible returns true; otherwise a pre-draw listener keeps checking
            // and is removed on detach.
            if (!itemView.isAttachedToWindow) {
                itemView.addOnAttachStateChangeListener(ExposureAttachListener(0.5f, onVisible))
            } else if (!exposeIfVisible(itemView, 0.5f, onVisible)) {
                val preDrawListener = ExposurePreDrawListener(itemView, 0.5f, onVisible)
                itemView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}

                    override fun onViewDetachedFromWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                    }
                })
            }
            // The click event reuses the exposure parameters, so both events carry the same page,
            // scene and rank.
            itemView.click {
                TrackReporter.trackLiveRoomClick(visibleData)
                KLiveDetailActivity.start(
                    requireContext(),
                    liveId = item.id,
                    title = item.title,
                    recRequestId = item.requestId,
                    recScene = baseRecScene,
                    recRank = rank,
                    algorithmVersion = item.algorithmVersion,
                    sourcePage = page,
                    sourcePosition = recScene
                )
            }
        }
    }

    /**
     * Returns null instead of propagating the exception when reading binding throws, for example
     * after the view is gone.
     */
    fun bindingOrNull(): KFragmentLiveListBinding? = runCatching { binding }.getOrNull()

    override fun initObserve() {
        viewModel.liveList.observe(viewLifecycleOwner) { data: LivePageData? ->
            if (data == null) {
                binding.page.showError()
            } else {
                // Follow mode sorts by rankScore and then keeps only followed rooms; other modes
                // keep the server order.
                val list = if (followOnly) data.list.sortRecommendList().filter { it.isFollow } else data.list
                val distinctList = list.distinctByLiveIdentity()
                val responseScene = data.resolvedRecScene.ifBlank { requestRecScene() }
                val responseVersion = data.resolvedAlgorithmVersion
                // Ranks fall back to the 1-based index after deduplication, so gaps left by
                // removed duplicates are not counted.
                val models: List<LiveCardItem> = distinctList.mapIndexed { index, item ->
                    item.toCardItem(
                        recRequestId = data.resolvedRequestId,
                        recScene = responseScene,
                        recRank = item.resolvedRank.takeIf { it > 0 } ?: (index + 1),
                        algorithmVersion = responseVersion
                    )
                }
                // Any page index at or before the layout's start index is treated as a refresh.
                val isRefresh = data.page <= PageRefreshLayout.startIndex
                // Must run before addData so that rooms repeated across pages are not shown twice.
                prepareLiveCardModelsForRender(models, isRefresh)
                binding.page.addData(
                    models,
                    hasMore = { data.hasMore }
                )
            }
        }
    }

    override fun initView(binding: KFragmentLiveListBinding) {
        binding.rvLive.setHasFixedSize(true)
        binding.rvLive.setItemViewCacheSize(LIVE_LIST_VIEW_CACHE_SIZE)
        binding.rvLive.itemAnimator = null
        adapter
        binding.page.onRefresh {
            // Follow mode asks for 50 items per page, which the client then filters to followed
            // rooms; other modes request pageSize, which is 10.
            val requestSize = if (followOnly) 50 else pageSize
            viewModel.fetchLiveList(
                type = classId,
                page = index,
                pageSize = requestSize,
                matchKeyword = requestRecScene()
            )
        }.autoRefresh()
    }

    /**
     * On refresh, removes every LiveCardItem and keeps models of other types. On load-more,
     * removes only the cards whose identity key also appears in the incoming page, so the new copy
     * replaces the old one. Returns early when there is no view, no adapter, no current models, or
     * an empty load-more page. Models are reassigned only when something was actually removed.
     */
    fun prepareLiveCardModelsForRender(responseList: List<LiveCardItem>, isRefresh: Boolean) {
        val layout = bindingOrNull() ?: return
        val currentAdapter = layout.rvLive.adapter as? BindingAdapter ?: return
        val currentModels = currentAdapter.models?.filterNotNull() ?: emptyList()
        if (currentModels.isEmpty()) return

        val removedModels = if (isRefresh) {
            currentModels.filter { it !is LiveCardItem }
        } else {
            val responseIds = responseList.map { it.liveIdentityKey() }.toSet()
            if (responseIds.isEmpty()) return
            currentModels.filter { model ->
                model !is LiveCardItem || model.liveIdentityKey() !in responseIds
            }
        }
        if (removedModels.size != currentModels.size) {
            currentAdapter.models = removedModels
        }
    }

    /**
     * Follow mode yields an empty scene, a positive classId yields "live_class_<id>", and
     * everything else yields "live_home".
     */
    fun requestRecScene(): String {
        if (followOnly) {
            return ""
        }
        return if (classId > 0) "live_class_$classId" else "live_home"
    }

    /**
     * Keeps the first item for each key and preserves the original order.
     */
    private fun List<LiveItem>.distinctByLiveIdentity(): List<LiveItem> {
        if (size <= 1) return this
        val seen = LinkedHashSet<String>()
        return filter { seen.add(it.liveIdentityKey()) }
    }

    private fun List<LiveItem>.sortRecommendList(): List<LiveItem> {
        return sortedWith(
            compareByDescending<LiveItem> { it.rankScore() }
                .thenByDescending { it.startTime }
                .thenByDescending { it.id }
        )
    }

    /**
     * Weights are spaced so a live room outranks any non-live one. Example: a live NBA room with
     * 2000 viewers, 100 followers, followed: 10,000,000,000 + 1,200,000,000 + 2,000,000 + 1,000 +
     * 500,000 = 11,202,501,000. Ties are then broken by startTime and id in descending order.
     */
    private fun LiveItem.rankScore(): Long {
        val live = if (isLive) 10_000_000_000L else 0L
        val league = leaguePriority().toLong() * 10_000_000L
        val heat = viewers.coerceAtLeast(0) * 1_000L
        val follower = displayFollowersCount.coerceAtLeast(0L) * 10L
        val follow = if (isFollow) 500_000L else 0L
        return live + league + heat + follower + follow
    }

    /**
     * Competition, league and title are joined and lowercased with Locale.ROOT, so "NBA" also
     * matches. The first matching check wins, in the order listed.
     */
    private fun LiveItem.leaguePriority(): Int {
        val text = "${competitionName} ${leagueName} $title".lowercase(Locale.ROOT)
        return when {
            text.contains("nba") -> 120
            text.contains("cba") -> 110
            text.contains("英超") -> 100
            text.contains("欧冠") -> 95
            text.contains("西甲") -> 90
            text.contains("意甲") -> 85
            text.contains("德甲") -> 80
            else -> 0
        }
    }

    /**
     * Picks the first available key: id, then chatroom, then uid, then title with startTime. The
     * last resort is the item's hashCode.
     */
    private fun LiveItem.liveIdentityKey(): String {
        return when {
            id > 0 -> "id:$id"
            chatroomId.isNotBlank() -> "room:${chatroomId}"
            uid > 0 -> "uid:$uid"
            title.isNotBlank() -> "title:${title}:${startTime}"
            else -> "empty:${hashCode()}"
        }
    }

    /**
     * The title key here omits startTime, so a title-only key from this type never equals one
     * built from a LiveItem.
     */
    private fun LiveCardItem.liveIdentityKey(): String {
        return when {
            id > 0 -> "id:$id"
            chatroomId.isNotBlank() -> "room:${chatroomId}"
            anchorUid > 0 -> "uid:$anchorUid"
            title.isNotBlank() -> "title:${title}"
            else -> "empty:${hashCode()}"
        }
    }

    companion object {
        const val ARG_CLASS_ID = "arg_class_id"
        const val ARG_FOLLOW_ONLY = "arg_follow_only"
        const val PAGE_NAME = "LiveListFragment"
        const val LIVE_LIST_VIEW_CACHE_SIZE = 8
        /**
         * Category feed with followOnly false; newFollowInstance below fixes classId at 0 and
         * followOnly at true.
         */
        fun newInstance(classId: Int): KLiveListFragment = KLiveListFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_CLASS_ID, classId)
                putBoolean(ARG_FOLLOW_ONLY, false)
            }
        }

        fun newFollowInstance(): KLiveListFragment = KLiveListFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_CLASS_ID, 0)
                putBoolean(ARG_FOLLOW_ONLY, true)
            }
        }
    }
}
