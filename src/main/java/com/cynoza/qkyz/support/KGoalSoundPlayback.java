/*
 * Plays a bundled MP3 asset through one MediaPlayer, with each play or stop request run as a
 * callback on the supplied Handler's thread. Requests share an AtomicLong generation: each new
 * request increments it and cancels the pending one, and work continues only while its generation
 * is still the latest. A play request also expires five seconds after it was made, by the injected
 * clock. The current player is always released before a new one is built.
 */
package com.cynoza.qkyz.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

import unnamed.ActionCallback;
import unnamed.ConstructorMarker;
import unnamed.Function1;
import unnamed.UnitValue;

public final class KGoalSoundPlayback {
    @Deprecated
    public static final String GOAL_SOUND_ASSET = "goal_notification_bell.mp3";

    @Deprecated
    public static final long MAX_PENDING_AGE_MS = 5_000L;

    @Deprecated
    public static final String TAG = "GoalSoundPlayer";

    public static final Companion Companion = new Companion(null);

    public final Handler handler;
    public final ActionCallback createPlayer;
    public final ActionCallback elapsedRealtime;
    public final AtomicLong generation = new AtomicLong();
    public final Object requestLock = new Object();
    /**
     * Tag put on every posted runnable, so enqueue can remove a pending request without touching
     * other messages on the same Handler.
     */
    public final Object requestToken = new Object();
    /**
     * The one live player, or null; listeners compare against it to ignore players that were
     * already replaced or released.
     */
    public MediaPlayer player;

    public KGoalSoundPlayback(Handler handler, ActionCallback createPlayer, ActionCallback elapsedRealtime) {
        this.handler = handler;
        this.createPlayer = createPlayer;
        this.elapsedRealtime = elapsedRealtime;
    }

    // Bits 2 and 4 of defaultsMask select the default player factory and clock.
    public KGoalSoundPlayback(Handler handler, ActionCallback createPlayer, ActionCallback elapsedRealtime, int defaultsMask, ConstructorMarker marker) {
        this(handler,
                (defaultsMask & 2) != 0 ? KGoalSoundPlayback::createMediaPlayer : createPlayer,
                (defaultsMask & 4) != 0 ? KGoalSoundPlayback::elapsedRealtimeMillis : elapsedRealtime);
    }

    public final void play(Context context) {
        Context appContext = context.getApplicationContext();
        // The deadline is fixed when play is called, not when the worker runs: called at 10_000
        // ms, it expires at 15_000 and is dropped if reached at 15_000 or later, since isCurrent
        // uses a strict less-than.
        long expiresAt = ((Number) this.elapsedRealtime.invoke()).longValue() + 5_000L;
        enqueue((expectedGeneration) -> {
            playOnWorker(appContext, ((Number) expectedGeneration).longValue(), expiresAt);
            return UnitValue.INSTANCE;
        });
    }

    public final void stop() {
        // Stop ignores the generation it is given, but enqueueing it still bumps the generation,
        // so a play in progress aborts at its next check.
        enqueue((expectedGeneration) -> {
            releaseCurrent();
            return UnitValue.INSTANCE;
        });
    }

    // Each request bumps the generation and replaces any pending one, so stale requests are skipped.
    public final void enqueue(Function1 callback) {
        // Incrementing and reposting under one lock keeps post order equal to generation order;
        // otherwise an earlier caller could remove a later post and then be skipped itself, so
        // neither request would run.
        synchronized (this.requestLock) {
            long requestGeneration = this.generation.incrementAndGet();
            // Only drops requests not yet started; a request already running sees the new
            // generation at its next isCurrent check.
            this.handler.removeCallbacksAndMessages(this.requestToken);
            this.handler.postAtTime((Runnable) () -> enqueueCallback(this, requestGeneration, callback), this.requestToken, SystemClock.uptimeMillis());
        }
    }

    public static final void enqueueCallback(KGoalSoundPlayback this$0, long requestGeneration, Function1 callback) {
        if (this$0.generation.get() == requestGeneration) {
            callback.invoke(requestGeneration);
        }
    }

    public final boolean isCurrent(long requestGeneration, long expiresAt) {
        return this.generation.get() == requestGeneration && ((Number) this.elapsedRealtime.invoke()).longValue() < expiresAt;
    }

    public final void playOnWorker(Context context, long requestGeneration, long expiresAt) {
        // Releases the previous player before the currency check, so even a stale or expired play
        // stops the old sound.
        releaseCurrent();
        if (!isCurrent(requestGeneration, expiresAt)) return;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = (MediaPlayer) this.createPlayer.invoke();
            this.player = mediaPlayer;
            // Rechecked after each slow step, since another thread can bump the generation while
            // the worker builds and loads the player.
            if (!isCurrent(requestGeneration, expiresAt)) {
                releaseCurrent();
                return;
            }
            MediaPlayer nextPlayer = mediaPlayer;
            nextPlayer.setOnPreparedListener((preparedPlayer) -> {
                // Prepared callbacks from a player that was since replaced or released do nothing.
                if (this.player != preparedPlayer) return;
                if (!isCurrent(requestGeneration, expiresAt)) {
                    releaseCurrent();
                    return;
                }
                try {
                    preparedPlayer.start();
                } catch (Exception e) {
                    releaseCurrent();
                    Log.w("GoalSoundPlayer", "start goal sound failed", e);
                }
            });
            nextPlayer.setOnCompletionListener((completedPlayer) -> {
                releaseIfCurrent(completedPlayer);
            });
            nextPlayer.setOnErrorListener((failedPlayer, what, extra) -> {
                releaseIfCurrent(failedPlayer);
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            });
            AssetFileDescriptor assetFd = context.getAssets().openFd("goal_notification_bell.mp3");
            try {
                AssetFileDescriptor fd = assetFd;
                nextPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } catch (Throwable t) {
                // closeFinally closes the descriptor while keeping the original throwable, which
                // is then rethrown; the normal path closes it below.
                kotlin.io.CloseableKt.closeFinally(assetFd, t);
                throw t;
            }
            assetFd.close();
            if (isCurrent(requestGeneration, expiresAt)) {
                // Returns at once; playback starts later in the prepared listener after one more
                // currency and expiry check.
                nextPlayer.prepareAsync();
            } else {
                releaseCurrent();
            }
        } catch (Exception e) {
            // Any failure while building or loading releases the partly set-up player held in the
            // field and is only logged.
            releaseCurrent();
            Log.w("GoalSoundPlayer", "prepare goal sound failed", e);
        }
    }

    public final void releaseIfCurrent(MediaPlayer player) {
        if (this.player == player) releaseCurrent();
    }

    public final void releaseCurrent() {
        MediaPlayer currentPlayer = this.player;
        if (currentPlayer == null) return;
        // The field is cleared before release, so callbacks from the released player fail their
        // identity checks.
        this.player = null;
        try {
            currentPlayer.release();
        } catch (Exception e) {
            Log.w("GoalSoundPlayer", "release goal sound failed", e);
        }
    }

    public static final MediaPlayer createMediaPlayer() {
        return new MediaPlayer();
    }

    public static final long elapsedRealtimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
