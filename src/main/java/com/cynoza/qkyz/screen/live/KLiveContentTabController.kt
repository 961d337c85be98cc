/*
 * Drives the tab strip of a live-detail screen: it works out which content tabs exist, restyles
 * them around one selected tab, and scrolls that tab into view. setup wires each tab's click to
 * onSelectTab and then selects CHAT. renderState takes the selected tab and redraws the strip.
 * Availability is read fresh from matchPanelController and the hasPrivateChatTab lambda on every
 * call, so nothing is cached between renders. A resource boolean switches both styling and
 * scrolling into a separate shell mode.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.gone

class KLiveContentTabController(
    val context: Context,
    val binding: KActivityLiveDetailBinding,
    val matchPanelController: KLiveMatchPanelController,
    val hasPrivateChatTab: () -> Boolean,
    val hasPrivateChatUnread: () -> Boolean,
    val noticeController: KLiveNoticeController,
    val onInputBarVisibilityChanged: () -> Unit,
    val onSelectTab: (KLiveContentTab) -> Unit,
    val onTrackMatchTabClick: (KLiveContentTab) -> Unit,
) {
    /**
     * Order is fixed: CHAT first and SCHEDULE last, with MATCH and PRIVATE_CHAT between them only
     * when available; LINEUP is never added. For example, match data without private chat gives
     * CHAT, MATCH, SCHEDULE.
     */
    fun availableTabs(): List<KLiveContentTab> {
        return buildList {
            add(KLiveContentTab.CHAT)
            if (matchPanelController.hasMatchDataTab) {
                add(KLiveContentTab.MATCH)
            }
            if (hasPrivateChatTab()) {
                add(KLiveContentTab.PRIVATE_CHAT)
            }
            add(KLiveContentTab.SCHEDULE)
        }
    }

    fun renderState(tab: KLiveContentTab) {
        val hasMatchDataTab = matchPanelController.hasMatchDataTab
        val hasPrivateChatTab = this.hasPrivateChatTab()
        // The match tab's parent is treated as its whole row, so the row disappears when there is
        // no match data; if the parent is not a View the cast gives null and the row is left as it
        // is.
        val tabRow = binding.tvTabMatch.parent as? View

        tabRow?.isVisible = hasMatchDataTab
        binding.layoutTabPrivateChat.isVisible = hasPrivateChatTab
        (binding.tvTabLineup.parent as? View)?.isVisible = false
        (binding.tvTabSchedule.parent as? View)?.isVisible = true

        binding.tvTabMatch.isVisible = hasMatchDataTab
        binding.tvTabPrivateChat.isVisible = hasPrivateChatTab
        binding.tvTabSchedule.isVisible = true
        // The dot shows only while the private chat tab exists, has unread messages and is not the
        // selected tab, so selecting that tab hides the dot on this render.
        binding.viewTabPrivateChatUnreadDot.isVisible =
            hasPrivateChatTab && hasPrivateChatUnread() && tab != KLiveContentTab.PRIVATE_CHAT
        binding.tvTabLineup.isVisible = false
        // The sport is compared case-insensitively, so "Basketball" and "basketball" both pick the
        // basketball label.
        binding.tvTabLineup.text = if (matchPanelController.matchSport.equals("basketball", ignoreCase = true)) {
            context.getString(R.string.fragment_basketball_detail_text_2)
        } else {
            context.getString(R.string.activity_live_detail_text_6)
        }

        setTabStyle(
            binding.tvTabChat,
            binding.tabIndicatorChat,
            selected = tab == KLiveContentTab.CHAT
        )
        if (hasMatchDataTab) {
            setTabStyle(
                binding.tvTabMatch,
                binding.tabIndicatorMatch,
                selected = tab == KLiveContentTab.MATCH
            )
        } else {
            // setTabStyle is skipped for a missing tab, so its indicator is hidden here to avoid
            // keeping a state left over from an earlier render.
            binding.tabIndicatorMatch.gone()
        }
        if (hasPrivateChatTab) {
            setTabStyle(
                binding.tvTabPrivateChat,
                binding.tabIndicatorPrivateChat,
                selected = tab == KLiveContentTab.PRIVATE_CHAT
            )
        } else {
            binding.tabIndicatorPrivateChat.gone()
        }
        setTabStyle(
            binding.tvTabSchedule,
            binding.tabIndicatorSchedule,
            selected = tab == KLiveContentTab.SCHEDULE
        )
        binding.tabIndicatorLineup.gone()

        // These run after styling so they see the updated tab views for this selection.
        keepSelectedTabVisible(tab)
        noticeController.applyVisibilityForState()
        onInputBarVisibilityChanged()
    }

    fun setup() {
        binding.tvTabChat.click { onSelectTab(KLiveContentTab.CHAT) }
        // Clicks on an unavailable MATCH or PRIVATE_CHAT tab do nothing; for MATCH, tracking fires
        // before selection.
        binding.tvTabMatch.click {
            if (matchPanelController.hasMatchDataTab) {
                onTrackMatchTabClick(KLiveContentTab.MATCH)
                onSelectTab(KLiveContentTab.MATCH)
            }
        }
        binding.tvTabPrivateChat.click {
            if (hasPrivateChatTab()) {
                onSelectTab(KLiveContentTab.PRIVATE_CHAT)
            }
        }
        binding.tvTabSchedule.click { onSelectTab(KLiveContentTab.SCHEDULE) }
        // Lineup clicks depend on hasLineupTab, a different flag from hasMatchDataTab.
        binding.tvTabLineup.click {
            if (matchPanelController.hasLineupTab) {
                onTrackMatchTabClick(KLiveContentTab.LINEUP)
                onSelectTab(KLiveContentTab.LINEUP)
            }
        }
        // The initial CHAT selection goes through the same callback a click uses.
        onSelectTab(KLiveContentTab.CHAT)
    }

    fun keepSelectedTabVisible(tab: KLiveContentTab) {
        // In shell mode the strip is never scrolled.
        if (context.resources.getBoolean(R.bool.live_detail_qkk_shell_enabled)) {
            return
        }

        val selectedTabView = when (tab) {
            KLiveContentTab.CHAT -> binding.tvTabChat
            KLiveContentTab.MATCH -> binding.tvTabMatch
            // The container is measured rather than the label, so the bounds cover the unread dot
            // as well.
            KLiveContentTab.PRIVATE_CHAT -> binding.layoutTabPrivateChat
            KLiveContentTab.SCHEDULE -> binding.tvTabSchedule
            KLiveContentTab.LINEUP -> binding.tvTabLineup
        }
        // Posting defers measuring until after layout, so left and width reflect the visibility
        // changes just made in renderState.
        binding.scrollLiveTabs.post {
            // Scroll just enough to bring the selected tab fully into view, keeping some padding.
            val parentLeft = (selectedTabView.parent as? View)?.left ?: 0
            val left = parentLeft + selectedTabView.left
            val right = left + selectedTabView.width
            val padding = 14.dp
            val visibleLeft = binding.scrollLiveTabs.scrollX
            val visibleRight = visibleLeft + binding.scrollLiveTabs.width
            when {
                // With padding at 14 px, a view 300 wide and scrollX 100, a tab spanning 90 to 150
                // fails 90 < 114, so it scrolls to 76; a tab spanning 380 to 440 passes 440 > 386
                // and scrolls to 154.
                left < visibleLeft + padding -> {
                    binding.scrollLiveTabs.smoothScrollTo((left - padding).coerceAtLeast(0), 0)
                }

                right > visibleRight - padding -> {
                    binding.scrollLiveTabs.smoothScrollTo(
                        right - binding.scrollLiveTabs.width + padding,
                        0
                    )
                }
            }
        }
    }

    /**
     * Both modes bold the selected label. Shell mode uses a background drawable, stretches the tab
     * to its parent's width and always hides the indicator. The other mode shows the indicator
     * only when selected.
     */
    fun setTabStyle(view: TextView, indicator: View, selected: Boolean) {
        if (context.resources.getBoolean(R.bool.live_detail_qkk_shell_enabled)) {
            val selectedColor = ContextCompat.getColor(context, R.color.white)
            val defaultColor = ContextCompat.getColor(context, R.color.qkk_shell_text_muted)
            view.setTextColor(if (selected) selectedColor else defaultColor)
            view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            view.background = if (selected) {
                ContextCompat.getDrawable(context, R.drawable.bg_qkk_live_room_tab_selected)
            } else {
                null
            }
            // Assigning layoutParams back, rather than only mutating them, makes the view request
            // a new layout with the new width.
            view.layoutParams = view.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            indicator.gone()
            return
        }

        val selectedColor = ContextCompat.getColor(context, R.color.color_4CC0FF)
        val defaultColor = ContextCompat.getColor(context, R.color.detail_text_mid)
        view.setTextColor(if (selected) selectedColor else defaultColor)
        view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        indicator.isVisible = selected
    }
}
