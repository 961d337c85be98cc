/*
 * Indexes a chat message list so an incoming group message can be matched to the position of an
 * existing one. rebuild() clears the maps and appends each message with its list index. byId maps
 * the exact group key to an index; two candidate maps group indices by sender uid, sender,
 * content, type, mine flag and sent minute, one for all timed messages and one only for those
 * without a message uid. find() tries the exact key first, then searches the candidate buckets of
 * three neighbouring minutes.
 */
package com.cynoza.qkyz.screen.social;

import com.dorvetor.qyty.data.SocialChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.CollectionFactory;
import unnamed.StringUtils;

public final class KGroupMessageIndex {
    /**
     * A later message with the same group key replaces the earlier index.
     */
    public final HashMap<String, Integer> byId = new HashMap<>();
    public final HashMap<List<String>, List<Integer>> allCandidates = new HashMap<>();
    /**
     * Holds only messages with no message uid.
     */
    public final HashMap<List<String>, List<Integer>> missingIdCandidates = new HashMap<>();

    /**
     * The minute is part of the key, so messages differing only in send minute fall into separate
     * buckets.
     */
    public final List<String> candidateKey(SocialChatMessage message, long minute) {
        return CollectionFactory.listOf(new String[]{
                String.valueOf(message.getSenderUid()),
                message.getSender(),
                message.getContent(),
                message.getMessageType(),
                String.valueOf(message.isMine()),
                String.valueOf(minute)
        });
    }

    public final void rebuild(List<SocialChatMessage> messages) {
        messages.getClass();
        this.byId.clear();
        this.allCandidates.clear();
        this.missingIdCandidates.clear();

        int index = 0;
        Iterator<SocialChatMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            SocialChatMessage message = iterator.next();
            int next = index + 1;
            // Guards against the counter wrapping past the int range on very large lists.
            if (index < 0) {
                CollectionFactory.throwIndexOverflow();
                throw null;
            }
            append(message, index);
            index = next;
        }
    }

    public final void append(SocialChatMessage message, int index) {
        message.getClass();
        this.byId.put(KChatHistoryPolicy.INSTANCE.groupKey(message), index);

        long millis = KChatHistoryPolicy.INSTANCE.millis(message.getSentTime());
        // Messages without a usable sent time are only indexed by group key.
        if (millis <= 0) {
            return;
        }

        // Candidates are bucketed by the minute they were sent in
        List<String> key = candidateKey(message, millis / 60_000);
        List<Integer> all = this.allCandidates.get(key);
        if (all == null) {
            all = new ArrayList<>();
            this.allCandidates.put(key, all);
        }
        // Indices are appended in list order, so each bucket stays ascending when built by
        // rebuild().
        all.add(index);

        if (StringUtils.isNullOrEmpty(message.getMessageUid())) {
            List<Integer> missing = this.missingIdCandidates.get(key);
            if (missing == null) {
                missing = new ArrayList<>();
                this.missingIdCandidates.put(key, missing);
            }
            missing.add(index);
        }
    }

    public final Integer find(SocialChatMessage message, List<SocialChatMessage> messages) {
        message.getClass();
        messages.getClass();

        Number number = (Integer) this.byId.get(KChatHistoryPolicy.INSTANCE.groupKey(message));
        if (number != null) {
            return Integer.valueOf(number.intValue());
        }

        long millis = KChatHistoryPolicy.INSTANCE.millis(message.getSentTime());
        if (millis <= 0) {
            return null;
        }

        // A message without a uid may match any timed candidate; one with a uid is matched only
        // against stored messages lacking a uid.
        HashMap<List<String>, List<Integer>> source = StringUtils.isNullOrEmpty(message.getMessageUid()) ? this.allCandidates : this.missingIdCandidates;
        // Look at the neighbouring minute buckets as well
        long baseMinute = millis / 60_000;
        long start = baseMinute - 1;
        long end = baseMinute + 1;
        long step = 1;

        if (start > end) {
            return null;
        }

        Integer nearest = null;
        while (true) {
            List candidates = source.get(candidateKey(message, start));
            if (candidates == null) {
                candidates = java.util.Collections.emptyList();
            }

            for (Number element : (List<Number>) candidates) {
                int candidate = element.intValue();
                // Takes the first entry in the bucket below the current best that sameGroupMessage
                // accepts; with ascending buckets that is the bucket's lowest match, and the
                // smallest index over all three buckets is returned.
                if ((nearest == null || candidate < nearest)
                        && KChatHistoryPolicy.INSTANCE.sameGroupMessage(messages.get(candidate), message)) {
                    nearest = candidate;
                    break;
                }
            }

            if (start == end) {
                // Returns null when no bucket held a match.
                return nearest;
            }
            start += step;
        }
    }

}
