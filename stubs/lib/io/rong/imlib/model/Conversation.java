// Stand-in for RongCloud IMLib (not served by the registry): a conversation as the local store reports it.
package io.rong.imlib.model;

public class Conversation {
    /**
     * Four types only. RongCloud's enum also has DISCUSSION, CUSTOMER_SERVICE and others, each
     * with getValue().
     */
    public enum ConversationType { PRIVATE, GROUP, CHATROOM, SYSTEM }

    private final ConversationType conversationType;
    private final String targetId;
    private final int unreadMessageCount;
    private final MessageContent latestMessage;
    private final long sentTime;

    public Conversation(ConversationType type, String targetId, int unread, MessageContent latest, long sentTime) {
        this.conversationType = type;
        this.targetId = targetId;
        this.unreadMessageCount = unread;
        this.latestMessage = latest;
        this.sentTime = sentTime;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public long getSentTime() { return sentTime; }
}
