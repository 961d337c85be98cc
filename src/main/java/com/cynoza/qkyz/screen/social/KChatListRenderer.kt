/*
 * Keeps a RecyclerView's chat message list in step with each new snapshot of messages. render
 * either notifies the adapter directly or works out a DiffUtil result off the main thread and
 * applies it only if no newer render has started since. renderAppended handles the case of exactly
 * one message added at the end. The shared rendered list serves as the adapter's models while this
 * class owns the adapter, and generation marks which render is current. apply saves the first
 * visible item and its offset before changing anything, then either follows the tail or restores
 * that position.
 */
package com.cynoza.qkyz.screen.social

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models
import com.dorvetor.qyty.data.SocialChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KChatListRenderer(
    val view: RecyclerView,
    val scope: CoroutineScope,
    val key: (SocialChatMessage) -> String
) {
    /**
     * Changed in place and never replaced, so the identity check adapter.models === rendered keeps
     * telling whether the adapter still shows this list.
     */
    val rendered = ArrayList<SocialChatMessage>()
    var diffJob: Job? = null
    /**
     * Every render and renderAppended increases this, so a diff that finishes later can tell it is
     * out of date and drop its result.
     */
    var generation = 0L

    fun render(messages: List<SocialChatMessage>, followTail: Boolean = false) {
        val version = ++generation
        diffJob?.cancel()
        diffJob = null
        // Copies are taken so the background diff reads fixed snapshots, even if rendered or the
        // caller's list changes while it runs.
        val next = messages.toList()
        val previous = rendered.toList()
        val adapter = view.adapter as? BindingAdapter ?: return
        // Only when the adapter shows rendered with no header or footer do positions in rendered
        // match adapter positions.
        val rendererOwnsAdapter = adapter.models === rendered &&
            adapter.headerCount == 0 && adapter.footerCount == 0
        if (rendererOwnsAdapter && previous == next) return
        // The new list only adds items after an unchanged prefix.
        val appendOnly = rendererOwnsAdapter && next.size > previous.size &&
            previous.indices.all { previous[it] == next[it] }
        // An empty old or new list is handled with one range insert or remove, and an adapter this
        // class does not own has its models replaced.
        if (!rendererOwnsAdapter || previous.isEmpty() || next.isEmpty() || appendOnly) {
            apply(next, previous, adapter, diff = null, appendOnly = appendOnly, followTail)
            return
        }
        diffJob = scope.launch {
            val result = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(
                    object : DiffUtil.Callback() {
                        override fun getOldListSize(): Int = previous.size
                        override fun getNewListSize(): Int = next.size
                        // Items are matched by key and compared by equals; the true argument makes
                        // DiffUtil look for moves as well.
                        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                            key(previous[oldItemPosition]) == key(next[newItemPosition])

                        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                            previous[oldItemPosition] == next[newItemPosition]
                    },
                    true
                )
            }
            // Drop the result if a newer render started or the adapter was replaced meanwhile.
            if (version != generation || view.adapter !== adapter) return@launch
            apply(next, previous, adapter, result, appendOnly = false, followTail)
            diffJob = null
        }
    }

    fun renderAppended(messages: List<SocialChatMessage>, followTail: Boolean = false) {
        val adapter = view.adapter as? BindingAdapter ?: return
        // Falls back to a full render while a diff is pending, when the adapter is not owned, or
        // when the count is not exactly one more than rendered; only the last message is used.
        if (diffJob?.isActive == true || adapter.models !== rendered ||
            adapter.headerCount != 0 || adapter.footerCount != 0 ||
            messages.size != rendered.size + 1
        ) {
            render(messages, followTail)
            return
        }
        val manager = view.layoutManager as? LinearLayoutManager
        // Checked before the insert, because the new row lets the list scroll further.
        val wasAtBottom = (manager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION) >= 0 &&
            !view.canScrollVertically(1)
        // Makes any diff that is still running drop its result.
        generation++
        val inserted = rendered.size
        rendered += messages.last()
        adapter.notifyItemInserted(inserted)
        if (followTail && wasAtBottom) view.scrollToPosition(inserted)
    }

    fun apply(
        next: List<SocialChatMessage>,
        previous: List<SocialChatMessage>,
        adapter: BindingAdapter?,
        diff: DiffUtil.DiffResult?,
        appendOnly: Boolean,
        followTail: Boolean
    ) {
        val manager = view.layoutManager as? LinearLayoutManager
        val oldFirst = manager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        // The anchor is found by key so it can be located again after items move.
        val anchorKey = previous.getOrNull(oldFirst)?.let(key)
        val anchorTop = manager?.findViewByPosition(oldFirst)
            ?.let { child -> manager.getDecoratedTop(child) - view.paddingTop }
        val wasAtBottom = oldFirst >= 0 && !view.canScrollVertically(1)
        rendered.clear()
        rendered += next
        when {
            appendOnly -> adapter?.notifyItemRangeInserted(previous.size, next.size - previous.size)
            diff != null && adapter != null -> diff.dispatchUpdatesTo(adapter)
            previous.isEmpty() && adapter?.models === rendered ->
                adapter?.notifyItemRangeInserted(0, next.size)
            next.isEmpty() && adapter?.models === rendered ->
                adapter?.notifyItemRangeRemoved(0, previous.size)
            else -> view.models = rendered
        }
        if (next.isEmpty()) return
        if (followTail && wasAtBottom) {
            view.scrollToPosition(next.lastIndex)
        } else if (anchorKey != null && anchorTop != null) {
            // Keep the previously first visible item at the same offset.
            val anchor = next.indexOfFirst { key(it) == anchorKey }.takeIf { it >= 0 }
                ?: oldFirst.coerceAtMost(next.lastIndex)
            manager?.scrollToPositionWithOffset(anchor, anchorTop)
        }
    }
}
