/*
 * Holds the rules that decide when two conversations are the same one. isSameConversation compares
 * type first, then trimmed target ids, and falls back to the numeric id when either target id is
 * blank. messageConversationIdentity builds a text key whose prefix depends on the kind of
 * conversation.
 */
package com.cynoza.qkyz.screen.social;

import com.dorvetor.qyty.data.MessageConversation;

import java.util.Locale;

import unnamed.StringMatcher;
import unnamed.StringUtils;

//@formatter:off
public final class KMessageConversationDifferKt {
    public static final boolean isSameConversation(MessageConversation first, MessageConversation second) {
        // Types are lowercased with Locale.ROOT, so "Group" and "group" match; a null type throws
        // here.
        String firstType = first.getType().toLowerCase(Locale.ROOT);
        String secondType = second.getType().toLowerCase(Locale.ROOT);

        if(!(firstType.equals(secondType))) {
            return false;
        }

        // Trimming first means " u1 " and "u1" match. With a blank target id on either side, ids 7
        // and 7 match, while ids of 0 or below never do.
        String firstTargetId = StringUtils.trim(first.getTargetId()).toString();
        String secondTargetId = StringUtils.trim(second.getTargetId()).toString();

        // Group target ids compare case-insensitively; without target ids fall back to the numeric id.
        return !(StringUtils.isBlank(firstTargetId)) && !(StringUtils.isBlank(secondTargetId)) ?
                StringMatcher.equalsIgnoreCase(firstTargetId, secondTargetId, firstType.equals("group")) :
                (first.getId() > 0L) && first.getId() == second.getId();
    }

    public static final String messageConversationIdentity(MessageConversation conversation) {
        conversation.getClass();

        // Branches are tried in order. A group with id 12 gives "group:id:12". A group with id 0
        // and target " AbC " gives "group:target:abc". A private target keeps its case after
        // trimming. Anything else gives type:id:target.
        return StringMatcher.equalsIgnoreCase(conversation.getType(), "group", true) && conversation.getId() > 0L ?
                "group:id:" + conversation.getId() :
                (StringMatcher.equalsIgnoreCase(conversation.getType(), "group", true)
                        && !(StringUtils.isBlank(conversation.getTargetId()))) ?
                        "group:target:".concat(StringUtils.trim(conversation.getTargetId()).toString().toLowerCase(Locale.ROOT)) :
                        (StringMatcher.equalsIgnoreCase(conversation.getType(), "private", true)
                                && !(StringUtils.isBlank(conversation.getTargetId())))
                                ?  "private:".concat(StringUtils.trim(conversation.getTargetId()).toString())
                                : conversation.getType() + ":" + conversation.getId() + ":" + conversation.getTargetId();
    }
}
//@formatter:on
