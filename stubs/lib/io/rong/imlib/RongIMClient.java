// Stand-in for the RongCloud IM client (io.rong.imlib, not served by the registry): an in-process IM.
// Messages are kept in memory for the life of the process and delivered to every connected client
// object in this JVM. The token is opaque; the user id is the part after its last ':' (or the whole
// token). Callbacks and listeners run on the main looper. Group membership lives in the app's backend,
// so a group message reaches every user connected here or already holding that group conversation; a private or
// system message reaches the user it is sent to, filed under the sender's id.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final Object LOCK = new Object();
    /** owner, type and target id -> that owner's copy of the conversation; chat rooms have the owner "". */
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final List<RongIMClient> ONLINE = new ArrayList<>();
    private static final Map<String, Set<RongIMClient>> ROOMS = new HashMap<>();
    private static final RongIMClient DEFAULT = new RongIMClient();
    private static String appKey;
    private static int nextId;
    private static long lastTime;

    private String userId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private ConnectionStatusListener statusListener;
    private final List<OnReceiveMessageListener> receivers = new CopyOnWriteArrayList<>();

    private static final class Store {
        final List<Message> messages = new ArrayList<>();
        long readUpTo;
        boolean listed = true;
    }

    /** Further clients stand for other devices or users in the same process. */
    public RongIMClient() {}

    public static RongIMClient getInstance() { return DEFAULT; }

    public static void init(Context context, String key) { appKey = key; }

    public static String userIdOf(String token) {
        int i = token.lastIndexOf(':');
        return i >= 0 ? token.substring(i + 1) : token;
    }

    public void connect(String token, ConnectCallback cb) {
        String t = token == null ? "" : token.trim();
        String id = userIdOf(t);
        if (appKey == null || id.isEmpty()) {
            post(() -> cb.onError(appKey == null ? ConnectionErrorCode.UNKNOWN : ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        synchronized (LOCK) {
            leave();
            userId = id;
            ONLINE.add(this);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(() -> cb.onSuccess(id));
    }

    public void disconnect() {
        synchronized (LOCK) { leave(); }
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    private void leave() {
        ONLINE.remove(this);
        for (Set<RongIMClient> room : ROOMS.values()) room.remove(this);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        ConnectionStatusListener l = statusListener;
        if (l != null) post(() -> l.onChanged(s));
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    /** The user of the last connection; the local store stays readable after a disconnect. */
    public String getCurrentUserId() { return userId; }

    public void setConnectionStatusListener(ConnectionStatusListener listener) { statusListener = listener; }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) { receivers.add(listener); }

    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback cb) {
        List<Message> recent;
        synchronized (LOCK) {
            if (!online()) { fail(cb, ErrorCode.RC_NET_CHANNEL_INVALID); return; }
            ROOMS.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(this);
            List<Message> all = store("", ConversationType.CHATROOM, roomId).messages;
            recent = new ArrayList<>(all.subList(Math.max(0, all.size() - Math.max(0, defMessageCount)), all.size()));
        }
        post(cb::onSuccess);
        for (int i = 0; i < recent.size(); i++) receive(recent.get(i), recent.size() - 1 - i);
    }

    public void quitChatRoom(String roomId, OperationCallback cb) {
        synchronized (LOCK) {
            Set<RongIMClient> room = ROOMS.get(roomId);
            if (room != null) room.remove(this);
        }
        if (cb != null) post(cb::onSuccess);
    }

    /** Stores the message for its sender and every recipient and hands it to the recipients' clients. */
    public void sendMessage(Message message, SendMessageCallback cb) {
        ConversationType type = message.getConversationType();
        String target = message.getTargetId();
        Map<RongIMClient, Message> deliveries = new HashMap<>();
        synchronized (LOCK) {
            ErrorCode error = !online() ? ErrorCode.RC_NET_CHANNEL_INVALID
                : target == null || target.isEmpty() || message.getContent() == null ? ErrorCode.PARAMETER_ERROR
                : type == ConversationType.CHATROOM && !ROOMS.getOrDefault(target, Set.of()).contains(this) ? ErrorCode.NOT_IN_CHATROOM
                : null;
            if (error != null) { post(() -> cb.onError(message, error)); return; }
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            message.setSenderUserId(userId);
            message.setSentTime(lastTime);
            message.setUId(UUID.randomUUID().toString());
            if (type == ConversationType.CHATROOM) {
                record("", message);
                for (RongIMClient c : ROOMS.get(target)) if (c != this) deliveries.put(c, message);
            } else {
                record(userId, message);
                Set<String> recipients = new LinkedHashSet<>();
                if (type != ConversationType.GROUP) recipients.add(target);
                else {
                    for (RongIMClient c : ONLINE) recipients.add(c.userId);
                    String suffix = "\u0001" + type + "\u0001" + target;
                    for (String k : STORES.keySet()) if (k.endsWith(suffix)) recipients.add(k.substring(0, k.length() - suffix.length()));
                }
                recipients.remove(userId);
                for (String r : recipients) {
                    Message copy = Message.obtain(type != ConversationType.GROUP ? userId : target, type, message.getContent());
                    copy.setSenderUserId(userId);
                    copy.setSentTime(lastTime);
                    copy.setUId(message.getUId());
                    record(r, copy);
                    for (RongIMClient c : ONLINE) if (r.equals(c.userId)) deliveries.put(c, copy);
                }
            }
        }
        post(() -> cb.onSuccess(message));
        for (Map.Entry<RongIMClient, Message> d : deliveries.entrySet()) d.getKey().receive(d.getValue(), 0);
    }

    /** Up to count messages older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> cb) {
        List<Message> out = new ArrayList<>();
        synchronized (LOCK) {
            List<Message> all = store(owner(type), type, targetId).messages;
            for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
                if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) out.add(all.get(i));
            }
        }
        post(() -> cb.onSuccess(out));
    }

    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> cb) {
        Conversation c;
        synchronized (LOCK) {
            Store s = STORES.get(key(owner(type), type, targetId));
            c = listed(s) ? snapshot(type, targetId, s) : null;
        }
        post(() -> cb.onSuccess(c));
    }

    /** This user's listed conversations of the given types, latest first. */
    public void getConversationList(ResultCallback<? super List<Conversation>> cb, ConversationType... types) {
        List<Conversation> out = new ArrayList<>();
        synchronized (LOCK) {
            for (ConversationType type : types) {
                String prefix = owner(type) + "\u0001" + type + "\u0001";
                for (Map.Entry<String, Store> e : STORES.entrySet()) {
                    if (e.getKey().startsWith(prefix) && listed(e.getValue())) {
                        out.add(snapshot(type, e.getKey().substring(prefix.length()), e.getValue()));
                    }
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        post(() -> cb.onSuccess(out));
    }

    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        synchronized (LOCK) { store(owner(type), type, targetId).messages.clear(); }
        done(cb);
    }

    /** Drops the conversation from the list; its next message lists it again. */
    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        synchronized (LOCK) { store(owner(type), type, targetId).listed = false; }
        done(cb);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        synchronized (LOCK) { store(owner(type), type, targetId).readUpTo = lastTime; }
        done(cb);
    }

    /** Marks as read what was sent up to timestamp. */
    public void clearMessagesUnreadStatus(ConversationType type, String targetId, long timestamp, OperationCallback cb) {
        synchronized (LOCK) {
            Store s = store(owner(type), type, targetId);
            s.readUpTo = Math.max(s.readUpTo, timestamp);
        }
        post(cb::onSuccess);
    }

    private static boolean listed(Store s) { return s != null && s.listed && !s.messages.isEmpty(); }

    private boolean online() { return ONLINE.contains(this); }

    private String owner(ConversationType type) {
        return type == ConversationType.CHATROOM ? "" : String.valueOf(userId);
    }

    private static String key(String owner, ConversationType type, String targetId) {
        return owner + "\u0001" + type + "\u0001" + targetId;
    }

    private static Store store(String owner, ConversationType type, String targetId) {
        return STORES.computeIfAbsent(key(owner, type, targetId), k -> new Store());
    }

    private static void record(String owner, Message m) {
        Store s = store(owner, m.getConversationType(), m.getTargetId());
        m.setMessageId(++nextId);
        s.messages.add(m);
        s.listed = true;
    }

    private Conversation snapshot(ConversationType type, String targetId, Store s) {
        int unread = 0;
        for (Message m : s.messages) if (m.getSentTime() > s.readUpTo && !m.getSenderUserId().equals(userId)) unread++;
        Message last = s.messages.isEmpty() ? null : s.messages.get(s.messages.size() - 1);
        return new Conversation(type, targetId, unread, last == null ? null : last.getContent(), last == null ? 0 : last.getSentTime());
    }

    private void receive(Message m, int left) {
        post(() -> { for (OnReceiveMessageListener l : receivers) l.onReceived(m, left); });
    }

    private static void done(ResultCallback<Boolean> cb) {
        if (cb != null) post(() -> cb.onSuccess(true));
    }

    private static void fail(OperationCallback cb, ErrorCode code) { post(() -> cb.onError(code)); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);
        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);
        public abstract void onError(ConnectionErrorCode e);
    }

    public interface SendMessageCallback {
        void onSuccess(Message message);
        void onError(Message message, ErrorCode e);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages of the same batch follow. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus { CONNECTED, UNCONNECTED }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_CONN_TOKEN_INCORRECT(31004);

        private final int value;

        ConnectionErrorCode(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum ErrorCode {
        NOT_IN_CHATROOM(23406, "not in chat room"), FORBIDDEN_IN_CHATROOM(23408, "forbidden in chat room"),
        KICKED_FROM_CHATROOM(23409, "kicked from chat room"), RC_NET_CHANNEL_INVALID(30001, "not connected"),
        PARAMETER_ERROR(33003, "bad parameter");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }
        public String getMessage() { return message; }
    }
}
