/*
 * Keeps one process-wide KGoalSoundPlayback, built lazily on first play with its own started
 * HandlerThread. Play forwards the application context, and stop does nothing until play has
 * created the playback.
 */
package com.cynoza.qkyz.support;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import kotlin.Lazy;

/**
 * Plays the fixed goal notification sound on a dedicated worker thread.
 */
public final class KGoalSoundPlayer {

    public static final KGoalSoundPlayer INSTANCE = new KGoalSoundPlayer();
    public static final Lazy playback = kotlin.LazyKt.lazy(KGoalSoundPlayer::createPlayback);

    public static final void play(Context ctx) {
        ((KGoalSoundPlayback) playback.getValue())
                .play(ctx.getApplicationContext());
    }

    public static final void stop() {
        if (playback.isInitialized()) {
            ((KGoalSoundPlayback) playback.getValue()).stop();
        }
    }

    public static final KGoalSoundPlayback createPlayback() {
        HandlerThread worker = new HandlerThread("QY-GoalSound");
        worker.start();
        // Mask 6 sets bits 2 and 4, so the null factory and clock become createMediaPlayer and
        // elapsedRealtimeMillis.
        return new KGoalSoundPlayback(new Handler(worker.getLooper()), null, null, 6, null);
    }

}
