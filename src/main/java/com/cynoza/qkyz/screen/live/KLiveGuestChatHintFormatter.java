/*
 * Builds the guest chat hint as one spannable string: the login part is coloured with the live red
 * colour and the suffix after it with the hint text colour.
 */
package com.cynoza.qkyz.screen.live;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;

import unnamed.ResourceIds;

public final class KLiveGuestChatHintFormatter {
    public static final KLiveGuestChatHintFormatter INSTANCE = new KLiveGuestChatHintFormatter();

    public static final CharSequence build(Context context) {
        String string = context.getString(R.string.live_guest_chat_hint_login);
        String string2 = context.getString(R.string.live_guest_chat_hint_suffix);
        SpannableString spannableString = new SpannableString(string + string2);
        // Both span ranges split at the login text's length, so the two colours meet exactly where
        // the suffix starts.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds.Color2.detail_live_red)), 0, string.length(), 33);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds.Color2.text_hint)), string.length(), spannableString.length(), 33);
        return spannableString;
    }
}
