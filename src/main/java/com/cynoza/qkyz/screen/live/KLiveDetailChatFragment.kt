/*
 * Shows a live room's chat in a RecyclerView and keeps a time-sorted, deduplicated list of
 * messages that outlives the view. Messages from the anchor or admins can appear as wide notice
 * cards, depending on LiveChatStyleStore. All other messages appear as one styled line with level
 * and role badges, a coloured name and tappable URLs. New messages go through appendMessages,
 * which filters them by key and may trim the list, then collapses redraws into one posted render
 * that keeps the reader's scroll position. A custom long-press timer on each row opens a
 * report/block menu, which passes the message to callbacks the host sets. A separate entry hint
 * banner stays visible for a fixed time, even if it was set before the view existed.
 */
package com.cynoza.qkyz.screen.live

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentLiveDetailChatBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.clearClick
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.screen.social.KChatLinkSupport
import com.cynoza.qkyz.support.appColor
import com.dorvetor.qyty.data.LiveChatStyleStore
import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KLiveDetailChatFragment : KShyBaseFragment<KBaseViewModel, KFragmentLiveDetailChatBinding>() {
    /**
     * The master list. It is sorted by normalizedMessageTime before each render, and the adapter
     * receives a toList() snapshot rather than this mutable list.
     */
    private val chatMessages = mutableListOf<LiveChatMessage>()
    /**
     * Holds one messageKey per entry in chatMessages and is used for duplicate checks. It must be
     * rebuilt whenever chatMessages is pruned or removed from, or removed messages would still
     * block re-adds.
     */
    private val chatMessageKeys = LinkedHashSet<String>()
    /**
     * Exists only while the view exists: it is created in initView and closed and nulled in
     * onDestroyView, so every `?.` call on it is a no-op between views.
     */
    private var chatScroll: KLiveChatScrollController? = null
    /**
     * True while a render is queued on the RecyclerView, so a burst of appends produces one post
     * instead of many.
     */
    private var renderPending = false
    /**
     * Incremented by onDestroyView and clearMessages. A queued render compares this against the
     * value it captured and drops itself if they differ.
     */
    private var renderGeneration = 0
    /**
     * Called from the popup menu. If it is left null, the menu item still counts as handled but
     * does nothing.
     */
    var onBlockSender: ((LiveChatMessage) -> Unit)? = null
    var onReportMessage: ((LiveChatMessage) -> Unit)? = null
    /**
     * The hint text and its expiry are kept even without a view, so initView can show whatever
     * time is left on a hint set earlier. The expiry uses elapsedRealtime and is unaffected by
     * wall-clock changes.
     */
    private var entryHintText = ""
    private var entryHintExpiresAtMs = 0L
    private var entryHintJob: Job? = null

    /**
     * Messages are kept across view recreation. Only render, scroll and hint state tied to the old
     * view is dropped, and the generation bump makes any already-posted render return early.
     */
    override fun onDestroyView() {
        renderGeneration++
        renderPending = false
        chatScroll?.close()
        chatScroll = null
        entryHintJob?.cancel()
        entryHintJob = null
        super.onDestroyView()
    }

    /**
     * The fragment styles the status bar itself unless a resource flag says the hosting screen
     * owns it.
     */
    override fun shouldConfigureStatusBar(): Boolean {
        return !resources.getBoolean(R.bool.live_detail_host_owns_status_bar)
    }

    /**
     * Each bind picks either the card layout or the text layout for a recycled row, then rebinds
     * the long-press handlers, because a row may still hold listeners from its previous message.
     */
    override fun initView(binding: KFragmentLiveDetailChatBinding) {
        binding.rvChat.linear().setup {
            addType<LiveChatMessage>(R.layout.item_live_chat_message)
            onBind {
                val tvMessage = findView<TextView>(R.id.tvMessage)
                val cardContainer = findView<View>(R.id.layoutNoticeCard)
                val viewAccent = findView<View>(R.id.viewNoticeAccent)
                val ivIcon = findView<ImageView>(R.id.ivNoticeIcon)
                val tvNoticeTitle = findView<TextView>(R.id.tvNoticeTitle)
                val tvNoticeContent = findView<TextView>(R.id.tvNoticeContent)

                val msg = getModel<LiveChatMessage>()
                if (shouldUsePrivilegedCard(msg)) {
                    cardContainer.visible()
                    tvMessage.gone()
                    bindPrivilegedCard(msg, cardContainer, viewAccent, ivIcon, tvNoticeTitle, tvNoticeContent)
                } else {
                    cardContainer.gone()
                    tvMessage.visible()
                    // Setting a movement method lets ClickableSpan links receive taps. It also
                    // marks the TextView clickable, so the next line turns that flag back off.
                    tvMessage.movementMethod = LinkMovementMethod.getInstance()
                    tvMessage.isClickable = false
                    tvMessage.text = buildMessageSpannable(msg)
                }

                // Hidden views are included too, so listeners left over from the other layout are
                // cleared as well.
                bindMessageActionsOnLongClick(
                    message = msg,
                    anchor = itemView,
                    targets = arrayOf(itemView, tvMessage, cardContainer, tvNoticeTitle, tvNoticeContent)
                )
            }
        }
        // Renders replace the whole model list, so no change animations run between renders.
        binding.rvChat.itemAnimator = null
        // The controller reports an unread count. For example, 7 shows "7" and 150 shows "99+". A
        // count of zero hides the button.
        chatScroll = KLiveChatScrollController(binding.rvChat) { unreadCount ->
            binding.tvNewMessages.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            binding.tvNewMessages.text = getString(
                R.string.live_chat_new_messages,
                if (unreadCount > 99) "99+" else unreadCount.toString()
            )
        }
        binding.tvNewMessages.click {
            chatScroll?.jumpToLatest()
        }

        // Messages appended before the view existed are sorted and shown directly here, without
        // going through scheduleRenderMessages.
        chatMessages.sortBy { normalizedMessageTime(it) }
        rebuildMessageKeys()
        binding.rvChat.models = chatMessages.toList()
        renderEntryHintIfActive()
    }

    /**
     * The checks run in order. System messages and non-privileged roles never get a card. If the
     * store disables cards, none get one. In notice-only mode, only privileged notices get a card.
     */
    private fun shouldUsePrivilegedCard(msg: LiveChatMessage): Boolean {
        return when {
            msg.isSystem -> false
            !msg.role.isPrivileged -> false
            !LiveChatStyleStore.privilegedCardEnabled -> false
            LiveChatStyleStore.privilegedCardNoticeOnly -> msg.isNotice
            else -> true
        }
    }

    private fun bindPrivilegedCard(
        msg: LiveChatMessage,
        cardContainer: View,
        viewAccent: View,
        ivIcon: ImageView,
        tvNoticeTitle: TextView,
        tvNoticeContent: TextView
    ) {
        // Only ANCHOR gets the red style. Any other privileged role gets the admin style.
        val isAnchor = msg.role == ChatRole.ANCHOR
        val accentColor = ContextCompat.getColor(
            requireContext(),
            if (isAnchor) R.color.detail_live_red else R.color.detail_live_blue
        )
        val contentColor = ContextCompat.getColor(
            requireContext(),
            if (isAnchor) R.color.chat_anchor_content else R.color.detail_text_dark
        )

        cardContainer.setBackgroundResource(
            if (isAnchor) R.drawable.bg_live_chat_notice_card_anchor
            else R.drawable.bg_live_chat_notice_card_admin
        )
        
        // 动态设置卡片宽度为屏幕的 86%
        val screenWidth = resources.displayMetrics.widthPixels
        // The width is 86% of the screen, truncated: for example, 1080 px becomes 928. The cast
        // requires the card's layout params to be FrameLayout.LayoutParams.
        val targetWidth = (screenWidth * NOTICE_CARD_WIDTH_RATIO).toInt()
        (cardContainer.layoutParams as android.widget.FrameLayout.LayoutParams).let {
            it.width = targetWidth
            cardContainer.layoutParams = it
        }

        viewAccent.setBackgroundColor(accentColor)
        ivIcon.imageTintList = ColorStateList.valueOf(accentColor)

        val roleLabel = if (isAnchor) {
            getString(R.string.live_chat_role_anchor)
        } else {
            getString(R.string.live_chat_role_admin)
        }
        // The trimmed name is appended after the role label. A blank name leaves the label on its
        // own.
        val nameText = msg.name.trim()
        tvNoticeTitle.text = if (nameText.isNullOrBlank()) {
            roleLabel
        } else {
            "$roleLabel $nameText"
        }
        tvNoticeTitle.setTextColor(accentColor)

        tvNoticeContent.movementMethod = LinkMovementMethod.getInstance()
        tvNoticeContent.isClickable = false
        tvNoticeContent.text = buildNoticeContentSpannable(msg.content, contentColor)
    }

    private fun bindMessageActionsOnLongClick(
        message: LiveChatMessage,
        anchor: View,
        targets: Array<View>
    ) {
        // System messages and messages with blank content get no actions. Their targets are only
        // cleaned of any earlier handlers.
        val supportsAction = !message.isSystem && !message.content.isBlank()
        targets.forEach { target ->
            cancelPendingLongPress(target)
            target.clearClick()
            if (supportsAction) {
                bindReliableLongPress(target, anchor, message)
            } else {
                target.setOnTouchListener(null)
                target.setOnLongClickListener(null)
            }
        }
    }

    /**
     * Implements long press with its own timer instead of the platform's. The runnable is stored
     * in a view tag, and when it fires it checks the tag still holds this exact runnable. If the
     * row was rebound or cancelled in the meantime, the stale task does nothing. DOWN and MOVE
     * return false, so links and other touch handling still get the events.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindReliableLongPress(target: View, anchor: View, message: LiveChatMessage) {
        val touchSlop = ViewConfiguration.get(target.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var longPressTriggered = false
        // Declared lateinit because the runnable must refer to itself for the identity check.
        lateinit var longPressTask: Runnable
        longPressTask = Runnable {
            if (target.getTag(R.id.tag_live_chat_long_press_runnable) !== longPressTask) return@Runnable
            longPressTriggered = true
            target.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            showMessageActions(anchor, message)
        }

        target.setTag(R.id.tag_live_chat_long_press_runnable, longPressTask)
        target.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    longPressTriggered = false
                    target.removeCallbacks(longPressTask)
                    target.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout().toLong())
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - downX
                    val dy = event.y - downY
                    // Squared distances are compared to avoid a square root. With a slop of 8 px
                    // the limit is 64, so a move of (6, 6) gives 72 and cancels the timer.
                    if (dx * dx + dy * dy > touchSlop * touchSlop) {
                        target.removeCallbacks(longPressTask)
                    }
                    false
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    target.removeCallbacks(longPressTask)
                    // Once the menu has opened, the following UP is consumed so a link under the
                    // finger is not also opened.
                    longPressTriggered
                }

                else -> false
            }
        }
        // The platform's own long-click is reported as handled so it triggers nothing further. The
        // timer above is the only source of the menu.
        target.setOnLongClickListener { true }
    }

    /**
     * Removes a queued long-press task and clears the tag, so that task fails its identity check
     * if it still runs.
     */
    private fun cancelPendingLongPress(target: View) {
        val runnable = target.getTag(R.id.tag_live_chat_long_press_runnable) as? Runnable ?: return
        target.removeCallbacks(runnable)
        target.setTag(R.id.tag_live_chat_long_press_runnable, null)
    }

    /**
     * Report is always offered. Block is added only when the message has a non-blank sender id.
     */
    private fun showMessageActions(anchor: View, message: LiveChatMessage) {
        val popup = PopupMenu(requireContext(), anchor, Gravity.NO_GRAVITY)
        popup.menu.add(Menu.NONE, ACTION_REPORT, 0, getString(R.string.social_report))
        if (!message.senderId.isNullOrBlank()) {
            popup.menu.add(Menu.NONE, ACTION_BLOCK, 1, getString(R.string.live_chat_action_block_user))
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                ACTION_REPORT -> {
                    onReportMessage?.invoke(message)
                    true
                }

                ACTION_BLOCK -> {
                    onBlockSender?.invoke(message)
                    true
                }

                else -> false
            }
        }
        popup.show()
    }

    /**
     * A system message becomes one red "name: content" run with no badges or links. Any other
     * message is built as an optional level badge, an optional role badge, a blue "name: " and
     * then the content in its role colour. URL spans are applied to the content only.
     */
    private fun buildMessageSpannable(msg: LiveChatMessage): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        return when {
            msg.isSystem -> {
                builder.append("${msg.name}: ${msg.content}")
                builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.detail_live_red)),
                    0,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder
            }

            else -> {
                val level = parseMessageLevel(msg.level)
                if (level > 0) {
                    appendLevelBadge(builder, level)
                }

                if (msg.role == ChatRole.ADMIN) {
                    // The role badge labels are fixed strings, not string resources.
                    appendRoleBadge(builder, "管理", appColor(R.color.color_FF2196F3))
                } else if (msg.role == ChatRole.ANCHOR) {
                    appendRoleBadge(builder, "主播", appColor(R.color.color_FFFF4081))
                }

                val nameColor = ContextCompat.getColor(requireContext(), R.color.chat_name_blue)
                val nameStart = builder.length
                builder.append("${msg.name}: ")
                builder.setSpan(
                    ForegroundColorSpan(nameColor),
                    nameStart,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val colorRes = when (msg.role) {
                    ChatRole.ANCHOR -> R.color.chat_anchor_content
                    else -> R.color.text_primary
                }
                val contentStart = builder.length
                builder.append(msg.content)
                builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), colorRes)),
                    contentStart,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                applyUrlSpans(builder, contentStart)
                builder
            }
        }
    }

    /**
     * Empty text gets no colour span and no links.
     */
    private fun buildNoticeContentSpannable(text: String, contentColor: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        if (builder.isNotEmpty()) {
            builder.setSpan(
                ForegroundColorSpan(contentColor),
                0,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            applyUrlSpans(builder, 0)
        }
        return builder
    }

    /**
     * The regex runs on the substring from startOffset onward, and match positions are shifted
     * back by startOffset. For example, with "Bob: " (length 5) before the content, a URL found at
     * index 3 of the content is spanned from 8. Each span holds its own url and opens it through
     * KChatLinkSupport.
     */
    private fun applyUrlSpans(builder: SpannableStringBuilder, startOffset: Int) {
        val matcher = URL_PATTERN.toPattern().matcher(builder.subSequence(startOffset, builder.length).toString())
        val linkColor = ContextCompat.getColor(requireContext(), R.color.chat_name_blue)
        while (matcher.find()) {
            val start = startOffset + matcher.start()
            val end = startOffset + matcher.end()
            val url = matcher.group()
            builder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        KChatLinkSupport.open(view, url)
                    }

                    override fun updateDrawState(paint: TextPaint) {
                        paint.color = linkColor
                        paint.isUnderlineText = true
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Takes the first run of digits in the text: "Lv12" gives 12. No digits, "0", or a value too
     * large for Int (toIntOrNull returns null) all give 0, which means no badge.
     */
    private fun parseMessageLevel(levelText: String): Int {
        val match = LEVEL_REGEX.find(levelText) ?: return 0
        val level = match.value.toIntOrNull() ?: 0
        return level.takeIf { it > 0 } ?: 0
    }

    /**
     * The level is clamped to 1..MAX_LEVEL first, so 73 is shown as 50 and uses the top tier. The
     * span draws over the formatted text, and the trailing space is added outside the span.
     */
    private fun appendLevelBadge(builder: SpannableStringBuilder, level: Int) {
        val safeLevel = level.coerceIn(1, MAX_LEVEL)
        val text = getString(R.string.user_level_badge_format, safeLevel)
        val tier = levelTier(safeLevel)
        val start = builder.length
        builder.append(text)
        builder.setSpan(
            LevelBadgeSpan(
                context = requireContext(),
                iconRes = tier.iconRes,
                bgColor = ContextCompat.getColor(requireContext(), tier.bgColorRes),
                textColor = ContextCompat.getColor(requireContext(), tier.textColorRes),
                label = text
            ),
            start,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(" ")
    }

    /**
     * Tiers cover ten levels each: 1–10 maps to index 0 and 31–40 to index 3. Anything above 40
     * falls to the last tier.
     */
    private fun levelTier(level: Int): LevelTier {
        return when (level) {
            in 1..10 -> LEVEL_TIERS[0]
            in 11..20 -> LEVEL_TIERS[1]
            in 21..30 -> LEVEL_TIERS[2]
            in 31..40 -> LEVEL_TIERS[3]
            else -> LEVEL_TIERS[4]
        }
    }

    /**
     * A single live message asks the scroll controller to react. Batches default to no
     * auto-scroll.
     */
    fun appendMessage(msg: LiveChatMessage) {
        appendMessages(listOf(msg), true)
    }

    /**
     * Messages with blank content are skipped. A message is added only if its key is new, which
     * also drops duplicates within the same batch. The scroll controller is told the number added
     * only when autoScroll is set. Trimming runs before the render is scheduled. Without a view,
     * the list is still updated, ready for initView.
     */
    fun appendMessages(messages: List<LiveChatMessage>, autoScroll: Boolean = false) {
        var addedCount = 0
        for (msg in messages) {
            if (msg.content.isBlank()) continue
            val key = messageKey(msg)
            if (chatMessageKeys.add(key)) {
                chatMessages.add(msg)
                addedCount++
            }
        }

        if (addedCount == 0) return
        if (autoScroll) {
            chatScroll?.onMessagesAdded(addedCount)
        }
        trimMessagesIfNeeded()

        // 延迟刷新，避免频繁操作
        if (isAdded && view != null) {
            scheduleRenderMessages()
        }
    }

    /**
     * A blank id changes nothing. Ids are compared after trimming. Keys are rebuilt so a removed
     * message could be appended again later.
     */
    fun removeMessagesFromSender(senderId: String) {
        val targetId = senderId.trim().ifBlank { return }
        val changed = chatMessages.removeAll { it.senderId.trim() == targetId }
        if (changed) {
            rebuildMessageKeys()
            if (isAdded && view != null) {
                scheduleRenderMessages()
            }
        }
    }

    /**
     * Replaces any current hint and restarts the 3 s window from now. Without a view, it is only
     * stored.
     */
    fun showEntryHint(message: String) {
        val normalizedMessage = message.trim().ifBlank { return }
        entryHintText = normalizedMessage
        entryHintExpiresAtMs = SystemClock.elapsedRealtime() + ENTRY_HINT_DURATION_MS
        if (isAdded && view != null) {
            renderEntryHintIfActive()
        }
    }

    /**
     * Clears both the data and the hint state immediately and invalidates any queued render. The
     * adapter is emptied directly instead of waiting for a post.
     */
    fun clearMessages() {
        renderGeneration++
        renderPending = false
        chatScroll?.reset()
        chatMessages.clear()
        chatMessageKeys.clear()
        entryHintJob?.cancel()
        entryHintJob = null
        entryHintText = ""
        entryHintExpiresAtMs = 0L
        if (isAdded && view != null) {
            (binding.rvChat.adapter as? BindingAdapter)?.models = emptyList<LiveChatMessage>()
            binding.tvEntryHint.gone()
        }
    }

    /**
     * A non-positive sentTime sorts last. sortBy is stable, so undated messages keep their arrival
     * order at the end.
     */
    private fun normalizedMessageTime(message: LiveChatMessage): Long {
        return if (message.sentTime > 0L) message.sentTime else Long.MAX_VALUE
    }

    /**
     * A non-blank uid wins. Otherwise the key is trimmed sender, time, name and content joined by
     * "|", for example "u1|5000|Ann|hi". Because 0 and -1 both normalise to Long.MAX_VALUE, two
     * undated messages with the same other fields count as duplicates.
     */
    private fun messageKey(message: LiveChatMessage): String {
        message.messageUid.trim().ifBlank { null }?.let {
            return "uid:$it"
        }
        return listOf(
            message.senderId.trim(),
            normalizedMessageTime(message).toString(),
            message.name.trim(),
            message.content.trim()
        ).joinToString("|")
    }

    private fun rebuildMessageKeys() {
        chatMessageKeys.clear()
        chatMessages.forEach { chatMessageKeys.add(messageKey(it)) }
    }

    /**
     * Captures the view and the generation, so the post drops itself after clearMessages or view
     * recreation. The first visible message and its top offset are read before models are
     * replaced, because positions then refer to the new list. If the reader is not following the
     * latest message, the same message is scrolled back to the same offset after sorting.
     * Otherwise the controller handles the change.
     */
    private fun scheduleRenderMessages() {
        if (renderPending) return

        renderPending = true
        val rv = binding.rvChat
        val renderView = view
        val generation = renderGeneration
        rv.post {
            if (generation != renderGeneration || view != renderView) return@post
            renderPending = false
            if (!isAdded || view == null) return@post

            val layoutManager = rv.layoutManager as? LinearLayoutManager
            val adapter = rv.adapter as? BindingAdapter
            val firstVisible = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            val anchorMessage = adapter?.models?.getOrNull(firstVisible) as? LiveChatMessage
            val anchorKey = anchorMessage?.let { messageKey(it) }
            val offset = layoutManager?.findViewByPosition(firstVisible)?.top ?: 0

            chatMessages.sortBy { normalizedMessageTime(it) }
            rebuildMessageKeys()
            adapter?.models = chatMessages.toList()

            if (chatScroll?.followingLatest == false) {
                val anchorKeyResolved = anchorKey
                if (anchorKeyResolved != null) {
                    val targetIndex = chatMessages.indexOfFirst { messageKey(it) == anchorKeyResolved }
                    if (targetIndex >= 0) {
                        layoutManager?.scrollToPositionWithOffset(targetIndex, offset)
                    }
                }
            } else {
                chatScroll?.onListChanged()
            }
        }
    }

    /**
     * Trimming is skipped while chatScroll reports the reader is not following the latest message,
     * so rows they are reading stay. With no view (chatScroll null), trimming still runs. Above
     * the cap, the oldest are dropped from the front after sorting: 153 messages lose their 3
     * earliest. Undated messages sort last, so they are kept.
     */
    private fun trimMessagesIfNeeded() {
        if (chatScroll != null && chatScroll?.followingLatest == false) {
            return
        }
        if (chatMessages.size <= MAX_MESSAGE_COUNT) {
            return
        }
        chatMessages.sortBy { normalizedMessageTime(it) }
        while (chatMessages.size > MAX_MESSAGE_COUNT) {
            chatMessages.removeAt(0)
        }
        rebuildMessageKeys()
    }

    /**
     * Any earlier hide job is cancelled first, and the remaining time is worked out from the
     * stored expiry. For example, a hint set 1200 ms before the view was created shows for 1800 ms
     * more. An expired or blank hint clears the stored state and hides the banner.
     */
    private fun renderEntryHintIfActive() {
        entryHintJob?.cancel()
        entryHintJob = null
        val remaining = entryHintExpiresAtMs - SystemClock.elapsedRealtime()
        if (entryHintText.isBlank() || remaining <= 0L) {
            entryHintText = ""
            entryHintExpiresAtMs = 0L
            binding.tvEntryHint.gone()
            return
        }

        binding.tvEntryHint.text = entryHintText
        binding.tvEntryHint.visible()
        // Runs in the view lifecycle scope, so it ends with the view. onDestroyView also cancels
        // it.
        entryHintJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(remaining)
            entryHintJob = null
            entryHintText = ""
            entryHintExpiresAtMs = 0L
            if (isAdded && view != null) {
                binding.tvEntryHint.gone()
            }
        }
    }

    /**
     * Spaces pad the role text inside the span, and a separate trailing space follows it.
     */
    private fun appendRoleBadge(builder: SpannableStringBuilder, roleText: String, bgColor: Int) {
        val text = " $roleText "
        val start = builder.length
        builder.append(text)
        builder.setSpan(
            RoundedBadgeSpan(
                bgColor = bgColor,
                textColor = Color.WHITE,
                radius = 8f,
                sizeScale = 0.78f
            ),
            start,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(" ")
    }

    /**
     * Draws its text range as a bold, scaled-down label on a rounded rectangle. getSize leaves the
     * font metrics alone, so the line height is unchanged. The width is the scaled text width plus
     * one radius on each side: 30 px of text with radius 8 gives 46.
     */
    private class RoundedBadgeSpan(
        private val bgColor: Int,
        private val textColor: Int,
        private val radius: Float,
        private val sizeScale: Float
    ) : ReplacementSpan() {

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val badgePaint = Paint(paint)
            badgePaint.textSize = paint.textSize * sizeScale
            badgePaint.typeface = Typeface.DEFAULT_BOLD
            val textWidth = badgePaint.measureText(text, start, end)
            return (textWidth + radius * 2).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val badgePaint = Paint(paint)
            badgePaint.textSize = paint.textSize * sizeScale
            badgePaint.typeface = Typeface.DEFAULT_BOLD
            val textWidth = badgePaint.measureText(text, start, end)
            val badgeWidth = textWidth + radius * 2
            val fm = badgePaint.fontMetrics
            val textHeight = fm.descent - fm.ascent
            val badgeHeight = textHeight + radius * 0.8f
            val originalFm = paint.fontMetrics
            // The badge is centred on the middle of the line's own glyphs, found from the baseline
            // y plus half of ascent + descent.
            val centerY = y + (originalFm.descent + originalFm.ascent) / 2f
            val rectTop = centerY - badgeHeight / 2f
            val rectBottom = centerY + badgeHeight / 2f

            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor }
            val rectF = RectF(x, rectTop, x + badgeWidth, rectBottom)
            canvas.drawRoundRect(rectF, radius, radius, bgPaint)

            badgePaint.color = textColor
            val textY = centerY - (fm.descent + fm.ascent) / 2f
            canvas.drawText(text, start, end, x + radius, textY, badgePaint)
        }
    }

    /**
     * Draws an icon whose right edge overlaps a rounded pill by 4.5 dp. The label is drawn at a
     * fixed 9.5 sp, whatever the line's text size. The width is (11 − 4.5) dp + 9 dp + label width
     * + 5 dp. At density 3, the pill starts 19.5 px after x and the text starts 27 px after that.
     * The label is drawn from the stored string, not from the spanned characters.
     */
    private class LevelBadgeSpan(
        context: Context,
        iconRes: Int,
        private val bgColor: Int,
        private val textColor: Int,
        private val label: String
    ) : ReplacementSpan() {
        private val density = context.resources.displayMetrics.density
        private val textSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            9.5f,
            context.resources.displayMetrics
        )
        /**
         * mutate() gives this drawable its own state, so changes to it are not shared with other
         * uses of the same resource. A missing resource leaves the icon null and only the pill is
         * drawn.
         */
        private val icon = ContextCompat.getDrawable(context, iconRes)?.mutate()
        private val iconWidth = 11f * density
        private val iconHeight = 14f * density
        private val pillHeight = 14f * density
        private val iconOverlap = 4.5f * density
        private val textPaddingStart = 9f * density
        private val textPaddingEnd = 5f * density
        private val radius = 7f * density

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return measureWidth(paint).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val badgeWidth = measureWidth(paint)
            val textPaint = createTextPaint(paint)
            val fontMetrics = paint.fontMetrics
            val centerY = y + (fontMetrics.ascent + fontMetrics.descent) / 2f
            val pillLeft = x + iconWidth - iconOverlap
            val pillRightEdge = x + badgeWidth
            val pillTop = centerY - pillHeight / 2f
            val pillBottom = centerY + pillHeight / 2f

            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor }
            canvas.drawRoundRect(
                RectF(pillLeft, pillTop, pillRightEdge, pillBottom),
                radius,
                radius,
                bgPaint
            )

            val iconLeft = x
            val iconTop = centerY - iconHeight / 2f
            icon?.setBounds(iconLeft.toInt(), iconTop.toInt(), (x + iconWidth).toInt(), (iconTop + iconHeight).toInt())
            icon?.draw(canvas)

            val textY = centerY - (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2f
            canvas.drawText(label, pillLeft + textPaddingStart, textY, textPaint)
        }

        private fun measureWidth(paint: Paint): Float {
            val textPaint = createTextPaint(paint)
            return iconWidth - iconOverlap + textPaddingStart + textPaint.measureText(label) + textPaddingEnd
        }

        private fun createTextPaint(basePaint: Paint): Paint {
            return Paint(basePaint).apply {
                isAntiAlias = true
                color = textColor
                textSize = textSizePx
                typeface = Typeface.DEFAULT
            }
        }
    }

    /**
     * Holds the icon, background colour and text colour for one band of levels, chosen by
     * levelTier.
     */
    private data class LevelTier(
        @DrawableRes val iconRes: Int,
        @ColorRes val bgColorRes: Int,
        @ColorRes val textColorRes: Int
    )

    companion object {
        /**
         * Cap applied by trimMessagesIfNeeded, only while the reader is following the latest
         * message.
         */
        private const val MAX_MESSAGE_COUNT = 150
        /**
         * Menu item ids, matched in the popup's click listener.
         */
        private const val ACTION_REPORT = 1
        private const val ACTION_BLOCK = 2
        private const val ENTRY_HINT_DURATION_MS = 3000L
        private const val NOTICE_CARD_WIDTH_RATIO = 0.86f
        private const val MAX_LEVEL = 50
        /**
         * Matches the first run of digits found anywhere in the level text.
         */
        private val LEVEL_REGEX = "\\d+".toRegex()
        private val URL_PATTERN = Regex(
            "(?i)\\b((?:https?://|www\\.)[^\\s<>\"'，。！？；：、（）()【】\\[\\]{}]+)"
        )
        private val LEVEL_TIERS = listOf(
            LevelTier(R.drawable.ic_user_level_1, R.color.user_level_badge_bg_1, R.color.user_level_badge_text_1),
            LevelTier(R.drawable.ic_user_level_2, R.color.user_level_badge_bg_2, R.color.user_level_badge_text_2),
            LevelTier(R.drawable.ic_user_level_3, R.color.user_level_badge_bg_3, R.color.user_level_badge_text_3),
            LevelTier(R.drawable.ic_user_level_4, R.color.user_level_badge_bg_4, R.color.user_level_badge_text_4),
            LevelTier(R.drawable.ic_user_level_5, R.color.user_level_badge_bg_5, R.color.user_level_badge_text_5)
        )
    }
}
