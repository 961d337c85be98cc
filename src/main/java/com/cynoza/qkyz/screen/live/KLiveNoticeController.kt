/*
 * Fills the live screen's notice strip, turns web addresses in its text into tappable https links,
 * and slowly scrolls text taller than a one-to-two-line viewport up and down. Both render and
 * applyVisibilityForState end in syncAutoScroll, which starts or stops one ObjectAnimator on the
 * scroll view's scrollY. Touches pause the animator, and a delayed Runnable restarts it. The
 * closed flag, set by the close button, overrides every other condition. setup wires the close
 * button and the touch handling.
 */
package com.cynoza.qkyz.screen.live

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.support.KAppStoreUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast

/**
 * The two lambdas are read at every check, not cached, so orientation or tab changes take effect
 * at the next render or applyVisibilityForState call.
 */
class KLiveNoticeController(
    private val context: Context,
    private val binding: KActivityLiveDetailBinding,
    private val isLandscapeMode: () -> Boolean,
    private val currentTab: () -> KLiveContentTab
) {

    /**
     * Only the close button sets this, and nothing here clears it, so once closed the notice stays
     * hidden even through later render calls.
     */
    private var closed = false

    private var noticeScrollAnimator: ObjectAnimator? = null

    private data class NoticeLink(val start: Int, val end: Int, val url: String)

    fun render(text: String) {
        if (closed) {
            stopAutoScroll()
            binding.layoutNotice.gone()
            return
        }

        stopAutoScroll()
        val content = text.trim().ifBlank { context.getString(R.string.live_notice_text) }
        binding.tvNotice.text = buildSpannable(content)
        /**
         * LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
         * keeps a tapped link from being tinted.
         */
        binding.tvNotice.movementMethod = LinkMovementMethod.getInstance()
        binding.tvNotice.highlightColor = Color.TRANSPARENT
        applyVisibilityForState()
    }

    fun applyVisibilityForState() {
        val visible = !closed && !isLandscapeMode() && currentTab() == KLiveContentTab.CHAT
        binding.layoutNotice.visibility = if (visible) View.VISIBLE else View.GONE
        syncAutoScroll()
    }

    fun setup(){
        with(binding){
            ivNoticeClose.click {
                closed = true
                stopAutoScroll()
                binding.layoutNotice.gone()
            }
            // Pause auto scroll while the user touches the notice, resume after a delay
            scrollNotice.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Pausing without reset keeps the current position, so the user drags from
                        // where the animation stopped.
                        stopAutoScroll(reset = false)
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        // Removing first leaves only one pending restart, 2.5 s after the last
                        // release.
                        binding.scrollNotice.removeCallbacks(restartNoticeAutoScrollRunnable)
                        binding.scrollNotice.postDelayed(
                            restartNoticeAutoScrollRunnable,
                            AUTO_SCROLL_RESUME_DELAY_MS
                        )
                    }
                }
                // Returning false lets the scroll view still handle the touch, so manual scrolling
                // works while paused.
                false
            }
        }
    }

    /**
     * One stored instance lets removeCallbacks cancel exactly the restart that was posted.
     */
    private val restartNoticeAutoScrollRunnable = Runnable {
        startAutoScrollIfNeeded()
    }

    private fun startAutoScrollIfNeeded() {
        with(binding){
            scrollNotice.removeCallbacks(restartNoticeAutoScrollRunnable)
            noticeScrollAnimator?.cancel()
            noticeScrollAnimator = null

            if (closed || isLandscapeMode() || currentTab() != KLiveContentTab.CHAT || binding.layoutNotice.visibility != View.VISIBLE) {
                return
            }

            // Posting waits for layout so tvNotice reports its measured line height and height;
            // each posted block repeats the state check because the notice may be closed or hidden
            // in between.
            scrollNotice.post {
                if (closed || isLandscapeMode() || currentTab() != KLiveContentTab.CHAT || binding.layoutNotice.visibility != View.VISIBLE) {
                    return@post
                }

                val lineHeight = tvNotice.lineHeight
                    .takeIf { it > 0 }
                    ?: tvNotice.textSize.toInt()
                val fallbackViewportHeight = lineHeight + 2.dp
                val maxViewportHeight = lineHeight * 2 + 2.dp
                val targetViewportHeight = tvNotice.height
                    .takeIf { it > 0 }
                    ?: fallbackViewportHeight
                // The viewport is held between one line and two lines plus 2.dp; with lineHeight
                // 40 and 2.dp equal to 6, a 200-tall text gives 86 and a 30-tall text gives 46.
                val constrainedViewportHeight = targetViewportHeight.coerceIn(
                    fallbackViewportHeight,
                    maxViewportHeight
                )
                if (scrollNotice.layoutParams.height != constrainedViewportHeight) {
                    scrollNotice.layoutParams = scrollNotice.layoutParams.apply {
                        height = constrainedViewportHeight
                    }
                }

                // Posted again so the new layoutParams height is applied before the scroll range
                // is measured.
                scrollNotice.post {
                    if (closed || isLandscapeMode() || currentTab() != KLiveContentTab.CHAT || binding.layoutNotice.visibility != View.VISIBLE) {
                        return@post
                    }

                    val maxScrollY = (tvNotice.height - scrollNotice.height).coerceAtLeast(0)
                    // Text that overflows by at most 2.dp stays at the top with no animation.
                    if (maxScrollY <= 1.dp) {
                        scrollNotice.scrollTo(0, 0)
                        return@post
                    }

                    scrollNotice.scrollTo(0, 0)
                    noticeScrollAnimator = ObjectAnimator.ofInt(scrollNotice, "scrollY", 0, maxScrollY).apply {
                        startDelay = AUTO_SCROLL_START_DELAY_MS
                        // At 24 ms per pixel of overflow, 100 px gives 2400, raised to 4500 ms;
                        // 500 px gives 12000 ms; 1000 px gives 24000, cut to 18000 ms.
                        duration = (maxScrollY * AUTO_SCROLL_MS_PER_PX)
                            .coerceIn(AUTO_SCROLL_MIN_DURATION_MS, AUTO_SCROLL_MAX_DURATION_MS)
                        repeatCount = ObjectAnimator.INFINITE
                        repeatMode = ObjectAnimator.REVERSE
                        interpolator = LinearInterpolator()
                        start()
                    }
                }
            }
        }
    }

    fun stopAutoScroll(reset: Boolean = true) {
        binding.scrollNotice.removeCallbacks(restartNoticeAutoScrollRunnable)
        noticeScrollAnimator?.cancel()
        noticeScrollAnimator = null
        // reset = false pauses in place for touch and hiding, while the default jumps back to the
        // top.
        if (reset) {
            binding.scrollNotice.scrollTo(0, 0)
        }
    }

    private fun syncAutoScroll() {
        if (binding.layoutNotice.visibility == View.VISIBLE) {
            startAutoScrollIfNeeded()
        } else {
            stopAutoScroll(reset = false)
        }
    }

    private fun buildSpannable(text: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        val linkColor = ContextCompat.getColor(context, R.color.color_4CC0FF)
        extractNoticeLinks(text).forEach { link ->
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openNoticeLink(widget, link.url)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = linkColor
                        ds.isUnderlineText = true
                    }
                },
                link.start,
                link.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    private fun extractNoticeLinks(text: String): List<NoticeLink> {
        val links = mutableListOf<NoticeLink>()
        NOTICE_URL_PATTERN.findAll(text).forEach { match ->
            val cleanedValue = trimNoticeUrl(match.value)
            val normalizedUrl = normalizeNoticeUrl(cleanedValue)
            if (normalizedUrl.isNotBlank()) {
                links += NoticeLink(
                    start = match.range.first,
                    end = match.range.first + cleanedValue.length,
                    url = normalizedUrl
                )
            }
        }
        return links
    }

    // Every detected link is opened over https
    private fun normalizeNoticeUrl(url: String): String {
        val trimmed = trimNoticeUrl(url)
        if (trimmed.isBlank()) return ""
        return when {
            trimmed.startsWith("https://", ignoreCase = true) -> trimmed
            trimmed.startsWith("http://", ignoreCase = true) -> "https://" + trimmed.substringAfter("://", trimmed)
            trimmed.startsWith("//") -> "https:$trimmed"
            else -> "https://$trimmed"
        }
    }

    // Drops trailing punctuation that is not part of the link
    private fun trimNoticeUrl(url: String): String {
        // Walks the end back over any run of URL_TRAILING_CHARS, so "example.com)." yields
        // example.com; a match that is all such characters becomes blank and gets no span.
        var end = url.trim().length
        val trimmedUrl = url.trim()
        while (end > 0 && trimmedUrl[end - 1] in URL_TRAILING_CHARS) {
            end -= 1
        }
        return trimmedUrl.substring(0, end)
    }

    private fun openNoticeLink(view: View, url: String) {
        // The browser is opened with the tapped view's context, and a false result shows a failure
        // toast.
        if (!KAppStoreUtils.openBrowser(view.context, url)) {
            showToast(context.getString(R.string.live_notice_open_link_failed))
        }
    }

    companion object {
        private const val VISIBLE_LINES = 2

        private const val AUTO_SCROLL_MS_PER_PX = 24L

        private const val AUTO_SCROLL_MIN_DURATION_MS = 4_500L

        private const val AUTO_SCROLL_MAX_DURATION_MS = 18_000L

        private const val AUTO_SCROLL_START_DELAY_MS = 1_200L

        private const val AUTO_SCROLL_RESUME_DELAY_MS = 2_500L

        /**
         * Includes full-width punctuation such as 。 and ）, so a link ending a sentence in that
         * script loses its closing mark.
         */
        const val URL_TRAILING_CHARS = ".,;:!?，。！？；：、)）]】}\"'"

        val NOTICE_URL_PATTERN = Regex(
            "(?i)\\b((?:(?:https?://|//|www\\.)[^\\s<>\"'，。！？；：、（）()【】\\[\\]{}]+)|(?:(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?)\\.)+[a-z]{2,24}(?:/[^\\s<>\"'，。！？；：、（）()【】\\[\\]{}]*)?)"
        )
    }
}
