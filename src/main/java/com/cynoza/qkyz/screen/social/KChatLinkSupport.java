/*
 * Turns URLs in chat text into clickable spans that open inside the app's restricted web page
 * instead of the default handler. bindText lets Linkify find links, replaces each URLSpan with a
 * ClickableSpan over the same range and flags that calls open() with the span's visible text, then
 * sets link color and movement method. open() drops taps that come too soon after the last one and
 * starts KLocalWebActivity with the chat page title.
 */
package com.cynoza.qkyz.screen.social;

import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cynoza.qkyz.R;
import com.cynoza.qkyz.screen.KLocalWebActivity;

public final class KChatLinkSupport {

    public static final KChatLinkSupport INSTANCE = new KChatLinkSupport();
    /**
     * Time of the last accepted open on the elapsed-realtime clock; Long.MIN_VALUE means nothing
     * has been opened yet. It is static, so the limit applies across all views.
     */
    public static long lastOpenAt = Long.MIN_VALUE;

    public static final void bindText(TextView textView, CharSequence text) {
        textView.getClass();
        text.getClass();

        CharSequence charSequence = text;
        SpannableString spannable = new SpannableString(charSequence);
        boolean hasLinks = Linkify.addLinks(spannable, 1);
        Object[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        spans.getClass();
        Object[] urlSpans = spans;

        // Swap each URL span for one that opens the link through open()
        for (Object element : urlSpans) {
            URLSpan span = (URLSpan) element;
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            // The shown text of the span is used as the target, not the URLSpan's own URL.
            String sourceText = spannable.subSequence(start, end).toString();
            spannable.removeSpan(span);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.getClass();
                    KChatLinkSupport.INSTANCE.open(widget, sourceText);
                }
            };
            spannable.setSpan(clickableSpan, start, end, flags);
        }
        CharSequence linkedText = spannable;
        textView.setText(linkedText);
        // Links take the view's current text color instead of a separate link color.
        textView.setLinkTextColor(textView.getCurrentTextColor());
        textView.setLinksClickable(hasLinks);
        // The link movement method is set only when links were found, so plain text gets no
        // movement method.
        MovementMethod movementMethod = hasLinks ? LinkMovementMethod.getInstance() : null;
        textView.setMovementMethod(movementMethod);
    }

    public static final void open(View view, String url) {
        view.getClass();
        url.getClass();
        long nowElapsedTime = SystemClock.elapsedRealtime();
        long lastElapsedTime = lastOpenAt;
        // Taps within 500 ms of the last accepted open are ignored. Example: an open at 10000
        // blocks a tap at 10300 but allows one at 10600. elapsedRealtime is monotonic, so clock
        // changes do not affect this.
        if (lastElapsedTime != Long.MIN_VALUE && nowElapsedTime - lastElapsedTime < 500) {
            return;
        }
        lastOpenAt = nowElapsedTime;
        KLocalWebActivity.Companion companion = KLocalWebActivity.Companion;
        Context context = view.getContext();
        context.getClass();
        String string = view.getContext().getString(R.string.web_chat_page_title);
        string.getClass();
        companion.startRestrictedUrl(context, string, url);
    }

}
