package com.cynoza.qkyz.screen.social;

import android.view.View;
import android.widget.TextView;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.data.SocialChatMessage;

import unnamed.StringUtils;

public final class KChatReplyBinderKt {
    /**
     * Shows a quoted-reply preview on a chat message row, choosing the mine or other side view.
     * Both views are hidden first, so a reused row never keeps an earlier reply; system messages
     * and messages without a reply show none. A missing sender is replaced by a fixed placeholder
     * label, and the text is the sender and reply summary on two lines.
     */
    public static final void bindReplySnapshot(View view, SocialChatMessage message) {
        view.getClass();
        message.getClass();

        TextView tvMineReply = (TextView) view.findViewById(R.id.tvMineReply);
        TextView tvOtherReply = (TextView) view.findViewById(R.id.tvOtherReply);
        tvMineReply.setVisibility(View.GONE);
        tvOtherReply.setVisibility(View.GONE);

        if (!message.getHasReply() || message.isSystem()) {
            return;
        }

        String sender = message.getReplySender();
        if (StringUtils.isNullOrEmpty(sender)) {
            sender = "原消息";
        }
        TextView targetView = message.isMine() ? tvMineReply : tvOtherReply;
        targetView.setText(sender + "\n" + message.getReplySummary());
        targetView.setVisibility(View.VISIBLE);
    }
}
