/*
 * Caches the IM SDK's group and private conversation list, indexed by type and target id, so many
 * preview lookups share one request. get() answers at once from a snapshot younger than a second;
 * otherwise it queues the callback and starts a load if none is running. Loads finish on the main
 * thread through get$complete, which ignores results from an older generation or another account,
 * rebuilds the index, and runs every queued callback. invalidate() bumps the generation and clears
 * all state, and get() calls it when the signed-in account changes.
 */
package com.cynoza.qkyz.screen.social;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorvetor.tybase.cache.UserCache;
import com.dorvetor.tybase.model.AccountIdentity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionCallback;
import unnamed.CollectionUtils;
import unnamed.MapCapacity;
import unnamed.UnitValue;

public final class KConversationPreviewSnapshot {
    /**
     * Completions are posted here, so index updates and queued callbacks run on the main looper.
     */
    public final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Incremented by invalidate(); a load keeps the value it started with to detect being
     * superseded.
     */
    public long generation;
    /**
     * Account the cached data belongs to.
     */
    public AccountIdentity owner = UserCache.Companion.getInstance().identitySnapshot();
    public Map<String, ? extends Conversation> indexed = Collections.emptyMap();
    public long loadedAt;
    public boolean loading;
    /**
     * Callbacks waiting for the running load; all run together when it finishes.
     */
    public final ArrayList<ActionCallback> pending = new ArrayList<>();

    public final String key(Conversation.ConversationType type, String targetId) {
        // Index key such as "PRIVATE:<targetId>", so equal ids of different types stay distinct.
        return type.name() + ":" + targetId;
    }

    /**
     * Clearing pending and loading drops waiting callbacks and lets the next get() start a fresh
     * load.
     */
    public final void invalidate() {
        this.generation++;
        this.owner = UserCache.Companion.getInstance().identitySnapshot();
        this.loading = false;
        this.loadedAt = 0L;
        this.indexed = Collections.emptyMap();
        this.pending.clear();
    }

    public final void get(Conversation.ConversationType type, String targetId, kotlin.jvm.functions.Function1<? super Conversation, kotlin.Unit> callback) {
        type.getClass();
        targetId.getClass();
        callback.getClass();

        boolean current = UserCache.Companion.getInstance().isCurrentIdentity(this.owner);
        if (!current) {
            invalidate();
        }

        // The callback receives null when the conversation is not in the snapshot.
        ActionCallback run = () -> get$lambda$0(callback, this, type, targetId);
        // A snapshot younger than a second is answered directly
        if (this.loadedAt > 0 && SystemClock.elapsedRealtime() - this.loadedAt < 1000) {
            run.invoke();
            return;
        }

        this.pending.add(run);
        // A load is already running, so this callback just waits for it.
        if (this.loading) {
            return;
        }

        this.loading = true;
        // Generation and owner are captured so the completion can tell whether it is still
        // current.
        long flight = this.generation;
        AccountIdentity requestOwner = this.owner;
        Throwable failure = null;
        try {
            RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<? extends Conversation>>() {
                @Override
                public void onSuccess(List<? extends Conversation> conversations) {
                    // A null list from the SDK counts as empty.
                    KConversationPreviewSnapshot.get$complete(KConversationPreviewSnapshot.this, flight, requestOwner,
                            conversations == null ? Collections.emptyList() : conversations);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Errors are treated as an empty list, so waiting callbacks still run, with
                    // null results.
                    KConversationPreviewSnapshot.get$complete(KConversationPreviewSnapshot.this, flight, requestOwner,
                            Collections.emptyList());
                }
            }, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE);
        } catch (Throwable e) {
            failure = e;
        }
        // A synchronous throw from the SDK call completes the same way as an error, so loading
        // does not stay true.
        if (failure != null) {
            get$complete(this, flight, requestOwner, Collections.emptyList());
        }
    }

    public static final UnitValue get$lambda$0(kotlin.jvm.functions.Function1<? super Conversation, kotlin.Unit> callback, KConversationPreviewSnapshot snapshot, Conversation.ConversationType type, String targetId) {
        callback.invoke(snapshot.indexed.get(snapshot.key(type, targetId)));
        return UnitValue.INSTANCE;
    }

    public static final void get$complete(KConversationPreviewSnapshot snapshot, long flight, AccountIdentity requestOwner,
            List<? extends Conversation> conversations) {
        // Posting moves index updates off the SDK callback thread onto the main looper.
        snapshot.main.post(() -> get$complete$lambda$3(flight, snapshot, requestOwner, conversations));
    }

    public static final void get$complete$lambda$3(long flight, KConversationPreviewSnapshot snapshot, AccountIdentity requestOwner,
            List<? extends Conversation> conversations) {
        // Results of a superseded load or of another account are dropped
        if (flight != snapshot.generation || !UserCache.Companion.getInstance().isCurrentIdentity(requestOwner)) {
            return;
        }

        int capacity = MapCapacity.capacityFor(conversations.size());
        // Pre-sized from the conversation count with a floor of 16; a later conversation with the
        // same key replaces an earlier one.
        Map<String, Conversation> byKey = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Conversation conversation : conversations) {
            Conversation.ConversationType conversationType = conversation.getConversationType();
            conversationType.getClass();
            String targetId = conversation.getTargetId();
            targetId.getClass();
            byKey.put(snapshot.key(conversationType, targetId), conversation);
        }
        snapshot.indexed = byKey;
        // Marks the snapshot fresh for the next second, even when it came from a failed load.
        snapshot.loadedAt = SystemClock.elapsedRealtime();
        snapshot.loading = false;

        // Callbacks run from a copy after pending is cleared, so a callback calling get() again
        // does not change the list being iterated.
        Iterable callbacks = CollectionUtils.copyOf(snapshot.pending);
        snapshot.pending.clear();
        for (ActionCallback callback : (Iterable<ActionCallback>) callbacks) {
            callback.invoke();
        }
    }


}
