/*
 * Shows a paged list of notices of one type, taken from an intent extra, and lets the user open
 * notices and mark them read. initView sets the title, the mark-all-read button, the row binding
 * and a refresh callback that asks the view model for a page. initObserve receives each page from
 * noticePage, drops notices hidden by the live-feature rule and appends the rest to the page
 * container. Marking read, for all notices or for one, posts MessageUnreadChangedEvent and then
 * calls autoRefresh. The title and the empty-preview text are both chosen from the same notice
 * type string.
 */
package com.cynoza.qkyz.screen.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivitySystemNoticeBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KMessagePageViewModel
import com.cynoza.qkyz.presentation.KSubscriptionNoticeReadPolicy
import com.cynoza.qkyz.screen.event.KMatchNoticeNavigator
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.LiveMessageVisibility
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.ChannelConfig
import unnamed.RetentionTracker

class KSystemNoticeActivity : KShyBaseActivity<KMessagePageViewModel, KActivitySystemNoticeBinding>() {

    /**
     * Read once, on first access; a missing or blank extra falls back to "system", so later
     * comparisons never see null.
     */
    val noticeType by lazy {
        intent?.getStringExtra(EXTRA_NOTICE_TYPE)?.takeUnless { it.isBlank() } ?: "system"
    }

    private fun formatTime(updatedAt: Long): String {
        // Zero or a negative value means no known time, so the row shows an empty string.
        if (updatedAt <= 0L) {
            return ""
        }
        // Timestamps below 10^12 are in seconds
        val millis = if (updatedAt < 1000000000000L) {
            // A value such as 1700000000 is treated as seconds and becomes 1700000000000 ms;
            // values of 10^12 or more pass through unchanged as milliseconds.
            updatedAt * 1000L
        } else {
            updatedAt
        }
        // The formatter uses the device time zone, and a new one is made on each call, so no
        // formatter state is shared.
        return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(millis))
    }

    override fun initObserve() {
        viewModel.noticePage.observe(this) { page ->
            if (page == null) {
                binding.page.showError()
                return@observe
            }
            // Filtering happens before binding, but paging below is judged on the unfiltered list,
            // so a page whose items are all hidden still lets paging continue.
            val visibleNotices = page.list.filter {
                LiveMessageVisibility.noticeVisible(
                    it,
                    ChannelConfig.canUseLiveFeatures(),
                )
            }
            binding.page.addData(visibleNotices) {
                // More pages load only when the server reports more and the raw page was
                // non-empty; an empty page stops paging even when hasMore is true.
                page.hasMore && page.list.isNotEmpty()
            }
        }
    }

    override fun initView(binding: KActivitySystemNoticeBinding) {
        setStatusBar(binding.titleLayout)
        binding.tvTitle.text = noticePageTitle()
        binding.ivBack.click { finish() }
        // Fans notices, and types that the subscription policy marks read on entry, get no bulk
        // read button.
        if (isFansNotice() || KSubscriptionNoticeReadPolicy.readsOnEntry(noticeType)) {
            binding.tvMarkAllRead.gone()
        } else {
            binding.tvMarkAllRead.click {
                viewModel.markNoticesRead(noticeType) { success ->
                    runOnUiThread {
                        if (success) {
                            RetentionTracker.trackUnreadClearWithDefaults(
                                0,
                                12,
                                "SystemNoticeActivity",
                                "notice_$noticeType",
                                null
                            )
                            showToast(appString(R.string.systemnoticeactivity_code_text_1))
                            // The event is posted before autoRefresh, so the list reloads and its
                            // unread dots follow the new server state.
                            KFlowEvent.postNow(MessageUnreadChangedEvent)
                            binding.page.autoRefresh()
                        } else {
                            showToast(appString(R.string.systemnoticeactivity_code_text_2))
                        }
                    }
                }
            }
        }

        binding.rvNotices.setup {
            addType<ImMessageSummary>(R.layout.item_system_notice_message)
            onBind {
                val item = getModel<ImMessageSummary>()
                val title = itemView.findViewById<TextView>(R.id.tvNoticeTitle)
                val content = itemView.findViewById<TextView>(R.id.tvNoticeContent)
                val time = itemView.findViewById<TextView>(R.id.tvNoticeTime)
                val unreadDot = itemView.findViewById<ImageView>(R.id.ivUnreadDot)

                // A blank title falls back to the page title. Title and preview both go through
                // richText, so HTML markup in them is rendered.
                val titleText = item.title.takeUnless { it.isBlank() } ?: noticePageTitle()
                title.text = titleText.richText()
                val preview = item.preview.takeUnless { it.isBlank() }
                content.text = (preview ?: noticeEmptyText()).richText()
                time.text = formatTime(item.updatedAt)
                // INVISIBLE rather than GONE keeps the dot's space, so rows keep the same layout
                // whether read or unread.
                unreadDot.visibility = if (item.unread > 0) View.VISIBLE else View.INVISIBLE

                itemView.click {
                    RetentionTracker.trackNoticeCardClick(
                        item.unread,
                        noticeType
                    )
                    val opened = openNoticeTarget(item)
                    // markNoticeRead skips items with no unread count, so opening an already-read
                    // notice sends no request.
                    if (opened || item.unread > 0) {
                        markNoticeRead(item)
                    }
                }
            }
        }

        binding.page.onRefresh {
            // Results do not come back here; they arrive through noticePage and are handled in
            // initObserve.
            viewModel.fetchNotices(noticeType, index)
        }.autoRefresh()
    }

    private fun markNoticeRead(item: ImMessageSummary) {
        // Ids of zero or below are never sent, and items that are already read need no request.
        if (item.id <= 0L || item.unread <= 0) {
            return
        }
        // Only this one id is sent, as a string; on failure nothing is shown.
        viewModel.markNoticesRead(noticeType, item.id.toString()) { success ->
            if (success) {
                RetentionTracker.trackUnreadClear(
                    item.unread,
                    "SystemNoticeActivity",
                    "notice_$noticeType",
                    item.id.toString()
                )
                KFlowEvent.postNow(MessageUnreadChangedEvent)
                binding.page.autoRefresh()
            }
        }
    }

    private fun openNoticeTarget(item: ImMessageSummary): Boolean {
        // No target means nothing was opened; otherwise the navigator's own result decides whether
        // the item gets marked read.
        val target = item.target ?: return false
        return KMatchNoticeNavigator.openFromNoticeTarget(
            this,
            target.type,
            target.url
        )
    }

    private fun String.richText(): Spanned {
        // Tags and entities become styled text; plain text passes through as it is.
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }

    fun isFansNotice(): Boolean {
        // Both singular and plural spellings match, in any letter case.
        return noticeType.equals("fans", ignoreCase = true) ||
                noticeType.equals("fan", ignoreCase = true)
    }

    fun noticeEmptyText(): String {
        // Fans is checked first; for example "Like" gives the likes empty text, and an unlisted
        // type such as "system" falls to social_chat_notice.
        return when {
            isFansNotice() -> getString(R.string.message_entry_fans_empty)
            noticeType.equals("likes", ignoreCase = true) ||
                    noticeType.equals("like", ignoreCase = true) -> getString(R.string.message_entry_likes_empty)

            noticeType.equals("comments", ignoreCase = true) ||
                    noticeType.equals("comment", ignoreCase = true) -> getString(R.string.message_entry_comments_empty)

            noticeType.equals("match", ignoreCase = true) -> getString(R.string.social_match_notice_empty)
            noticeType.equals("all", ignoreCase = true) -> getString(R.string.social_message_empty)
            else -> getString(R.string.social_chat_notice)
        }
    }

    fun noticePageTitle(): String {
        // Uses the same type mapping as noticeEmptyText, so the two must change together; for
        // example "COMMENT" gives message_entry_comments, and "system" gives
        // social_system_notice_title.
        return when {
            isFansNotice() -> getString(R.string.message_entry_fans)
            noticeType.equals("likes", ignoreCase = true) ||
                    noticeType.equals("like", ignoreCase = true) -> getString(R.string.message_entry_likes)

            noticeType.equals("comments", ignoreCase = true) ||
                    noticeType.equals("comment", ignoreCase = true) -> getString(R.string.message_entry_comments)

            noticeType.equals("match", ignoreCase = true) -> getString(R.string.social_match_notice_title)
            noticeType.equals("all", ignoreCase = true) -> getString(R.string.social_message_center)
            else -> getString(R.string.social_system_notice_title)
        }
    }

    companion object {
        const val EXTRA_NOTICE_TYPE = "notice_type"

        fun createIntent(context: Context, noticeType: String = "system"): Intent {
            return Intent(context, KSystemNoticeActivity::class.java)
                .putExtra(EXTRA_NOTICE_TYPE, noticeType)
                .also {
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    if (context !is Activity) {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
        }

        fun start(context: Context, noticeType: String = "system") {
            context.startActivity(createIntent(context, noticeType))
        }

        fun start(
            context: Context,
            fallbackNoticeType: String = "system",
            item: ImMessageSummary,
        ) {
            // Order of precedence is the non-blank fallback, then the item's category, then
            // "system"; with the default fallback, the category is used only when the caller
            // passes a blank string.
            val noticeType = fallbackNoticeType.takeUnless { it.isBlank() }
                ?: item.category.takeUnless { it.isBlank() }
                ?: "system"
            context.startActivity(createIntent(context, noticeType))
        }
    }
}
