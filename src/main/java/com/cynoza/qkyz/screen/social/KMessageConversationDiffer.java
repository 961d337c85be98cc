/*
 * Decides, through one shared instance, how a list diff treats conversation rows. Identity uses
 * isSameConversation when both items are MessageConversation, and plain equals otherwise. Contents
 * are the same only when the items are equal. When contents differ, the new conversation is
 * returned as the change payload.
 */
package com.cynoza.qkyz.screen.social;

import com.drake.brv.listener.ItemDifferCallback;
import com.dorvetor.qyty.data.MessageConversation;

import unnamed.StringEquals;

//@formatter:off
public final class KMessageConversationDiffer implements ItemDifferCallback {
    public static final KMessageConversationDiffer INSTANCE = new KMessageConversationDiffer();

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // getClass() on each argument throws NullPointerException on a null item before any
        // comparison runs.
        oldItem.getClass();
        newItem.getClass();
        return !(oldItem instanceof MessageConversation) || !(newItem instanceof MessageConversation)
                ? oldItem.equals(newItem)
                : KMessageConversationDifferKt.isSameConversation((MessageConversation)oldItem, (MessageConversation)newItem);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        oldItem.getClass();
        newItem.getClass();
        // Any field difference, not only the avatar, counts as changed content and leads to
        // getChangePayload.
        return oldItem.equals(newItem);
    }

    /**
     * Items that are not both MessageConversation also get a null payload.
     */
    @Override
    public Object getChangePayload(Object oldItem, Object newItem) {
        oldItem.getClass();
        newItem.getClass();
        // A changed avatar yields no payload, so the item is rebound in full.
        return !(oldItem instanceof MessageConversation) || !(newItem instanceof MessageConversation)
                ? null
                : !StringEquals.safeEquals(((MessageConversation)oldItem).getAvatar(), ((MessageConversation)newItem).getAvatar() )
                ? null
                : (MessageConversation)newItem;
    }
}
//@formatter:on
