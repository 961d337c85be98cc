/*
 * Draws a looping rain or snow overlay from a fixed list of particles and schedules its own redraw
 * frames. Attach, size, visibility, focus and window callbacks, plus setEffect and
 * setAnimationSuspended, all call syncAnimationState. It picks a frame delay, rebuilds particles
 * when they are marked dirty, and then posts or cancels frameTask according to canAnimate. Drawing
 * reads the shared progress value to move each particle along a wrapped path, so positions depend
 * only on progress and the particle list. onSizeChanged and setEffect mark particles dirty so the
 * next sync rebuilds them for the current size and effect.
 */
package com.dorvetor.qyty.ui.event.view;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dorvetor.qyty.data.Particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ConstructorMarker;
import unnamed.ExceptionThrower;
import unnamed.FrameTask;
import unnamed.WeatherEffect;

public final class WeatherParticleView extends View {

    /**
     * Shared by both draw paths; each particle sets its own color and stroke width before it is
     * drawn.
     */
    private final Paint paint;

    /**
     * Reseeded in buildParticles, so a given size and effect always produce the same particle
     * layout.
     */
    private final Random random;

    /**
     * Empty while the effect is NONE or the view has no size, and canAnimate refuses to run on an
     * empty list.
     */
    private final List<Particle> particles;

    private WeatherEffect effect;

    /**
     * Set when size or effect changes; syncAnimationState consumes it only while not suspended, so
     * a suspended view keeps the flag until it is resumed.
     */
    private boolean particlesDirty;

    private boolean animationSuspended;

    /**
     * 33 ms normally and 66 ms on low-RAM devices or in power save mode, roughly 30 and 15 frames
     * per second; recomputed on every sync.
     */
    private long frameDelayMs;

    /**
     * Read by both draw methods: one unit of progress moves a particle of speed 1 through one full
     * travel distance and one full snow sway cycle.
     */
    public float progress;

    /**
     * Guards postFrame against queuing frameTask twice; stopFrames clears it.
     */
    public boolean framePosted;

    /**
     * Set to the uptime clock when frames start and reset to 0 when they stop.
     */
    public long lastFrameMs;

    /**
     * Clears and refills the list with random values scaled to the view's pixels and to dp; rain
     * gets 58 particles and every other effect 34, and NONE or a zero dimension leaves the list
     * empty.
     */
    private final void buildParticles() {
        particles.clear();
        if (effect == WeatherEffect.NONE || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Random seededRandom = random;
        // For example, a 1000x2000 view with ordinal 1 seeds 31000 + 34000 + 101 = 65101.
        seededRandom.setSeed((getWidth() * 31L + getHeight() * 17L) + effect.ordinal() * 101L);
        int count = effect == WeatherEffect.RAIN ? 58 : 34;
        for (int index = 0; index < count; index++) {
            particles.add(new Particle(random.nextFloat() * getWidth(), random.nextFloat() * getHeight(), effect == WeatherEffect.RAIN ? (0.5f + (random.nextFloat() * 0.36f)) : (0.25f + (random.nextFloat() * 0.45f)), effect == WeatherEffect.RAIN ? dp((random.nextFloat() * 0.9f) + 0.9f) : dp((random.nextFloat() * 2.6f) + 1.8f), effect == WeatherEffect.RAIN ? random.nextInt(76) + 72 : random.nextInt(90) + 110, random.nextFloat() * 2f * 3.1415927f, dp((random.nextFloat() * 18f) + 8f)));
        }
    }

    /**
     * The animator check is skipped below API 26, where ValueAnimator.areAnimatorsEnabled does not
     * exist, and window visibility 0 means VISIBLE.
     */
    public final boolean canAnimate() {
        return effect != WeatherEffect.NONE && !animationSuspended && (Build.VERSION.SDK_INT < 26 || ValueAnimator.areAnimatorsEnabled()) && isAttachedToWindow() && isShown() && getWindowVisibility() == 0 && hasWindowFocus() && getWidth() > 0 && getHeight() > 0 && !particles.isEmpty();
    }

    private final float dp(float dp) {
        return getResources().getDisplayMetrics().density * dp;
    }

    private final void drawRain(Canvas canvas) {
        // Rain wraps over the height plus 46 dp: at height 1000 px and density 1, a drop at y 500
        // with speed 0.6 at progress 1 lands at (500 + 627.6) % 1046 - 26 = 55.6.
        float travel = getHeight() + dp(46f);
        paint.setStyle(Paint.Style.STROKE);
        for (Particle particle : particles) {
            float y = ((particle.getY() + (particle.getSpeed() * (progress * travel))) % travel) - dp(26f);
            // Drifts right by 12% of the width per unit of progress and wraps over the width plus
            // 24 dp, shifted 12 dp left so streaks enter and leave beyond the edges.
            float x = ((particle.getX() + (progress * getWidth() * 0.12f)) % (getWidth() + dp(24f))) - dp(12f);
            paint.setColor(Color.argb(particle.getAlpha(), 255, 255, 255));
            paint.setStrokeWidth(particle.getSize());
            // Each drop is a short slanted streak ending 4 dp right of and 10 dp below its head.
            canvas.drawLine(x, y, x + dp(4f), y + dp(10f), paint);
        }
    }

    private final void drawSnow(Canvas canvas) {
        float travel = getHeight() + dp(40f);
        paint.setStyle(Paint.Style.STROKE);
        for (Particle particle : particles) {
            float y = ((particle.getY() + (particle.getSpeed() * (progress * travel))) % travel) - dp(20f);
            // One sine cycle per unit of progress, offset by each particle's phase so the flakes
            // don't sway in step; x is not wrapped.
            float sway = (float) Math.sin((float) (progress * 2f * 3.141592653589793 + particle.getPhase()));
            float x = particle.getX() + (particle.getDrift() * sway);
            paint.setColor(Color.argb(particle.getAlpha(), 255, 255, 255));
            // The stroke stays 1 dp; the particle size sets the arm length instead.
            paint.setStrokeWidth(dp(1f));
            drawSnowflake(canvas, x, y, particle.getSize());
        }
    }

    private final void drawSnowflake(Canvas canvas, float x, float y, float size) {
        canvas.drawLine(x - size, y, x + size, y, paint);
        canvas.drawLine(x, y - size, x, y + size, paint);
        // 0.72 times root 2 is about 1.02, so the diagonal arms come out close to the length of
        // the straight arms.
        float diagonal = size * 0.72f;
        canvas.drawLine(x - diagonal, y - diagonal, x + diagonal, y + diagonal, paint);
        canvas.drawLine(x - diagonal, y + diagonal, x + diagonal, y - diagonal, paint);
    }

    /**
     * Posts frameTask once after frameDelayMs; calls made while one is pending are ignored.
     */
    public final void postFrame() {
        if (framePosted) {
            return;
        }
        framePosted = true;
        postDelayed(frameTask, frameDelayMs);
    }

    /**
     * Cancels any pending frameTask and resets the timing state, so the next start records a fresh
     * lastFrameMs.
     */
    private final void stopFrames() {
        removeCallbacks(frameTask);
        framePosted = false;
        lastFrameMs = 0L;
    }

    private final void syncAnimationState() {
        // Slower frame rate on low-RAM devices or in power save mode
        ActivityManager activityManager = getContext().getSystemService(ActivityManager.class);
        long delay;
        if (activityManager == null || !activityManager.isLowRamDevice()) {
            PowerManager powerManager = getContext().getSystemService(PowerManager.class);
            delay = (powerManager != null && powerManager.isPowerSaveMode()) ? 66L : 33L;
        } else {
            delay = 66L;
        }
        frameDelayMs = delay;
        // The rebuild is skipped while suspended, which leaves the dirty flag set for when
        // suspension ends.
        if (!animationSuspended && particlesDirty) {
            buildParticles();
            particlesDirty = false;
        }
        // An already posted frame is left alone, so repeated syncs don't reset lastFrameMs.
        if (canAnimate()) {
            if (!framePosted) {
                lastFrameMs = SystemClock.uptimeMillis();
                postFrame();
                return;
            }
            return;
        }
        stopFrames();
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        syncAnimationState();
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // Frames stop before detaching so no frame stays queued on a detached view.
        stopFrames();
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        // Throws NullPointerException for a null canvas.
        canvas.getClass();
        super.onDraw(canvas);
        // Nothing is drawn while suspended or at zero size, so the invalidate after suspending
        // clears the overlay.
        if (!(effect == WeatherEffect.NONE) && !animationSuspended && getWidth() > 0 && getHeight() > 0) {
            // Ordinal 0 draws nothing, 1 draws rain streaks and 2 draws snowflakes.
            switch (effect.ordinal()) {
                case 0:
                    return;
                case 1:
                    drawRain(canvas);
                    return;
                case 2:
                    drawSnow(canvas);
                    return;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        }
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Particle positions were scaled to the old size, so they must be rebuilt.
        particlesDirty = true;
        syncAnimationState();
    }

    @Override // android.view.View
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        syncAnimationState();
    }

    @Override // android.view.View
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        syncAnimationState();
    }

    @Override // android.view.View
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        syncAnimationState();
    }

    public final void setAnimationSuspended(boolean suspended) {
        if (animationSuspended == suspended) {
            return;
        }
        animationSuspended = suspended;
        syncAnimationState();
        // Redraws so a suspended view clears at once and a resumed one shows its particles.
        invalidate();
    }

    public final void setEffect(WeatherEffect value) {
        // Throws NullPointerException on null.
        value.getClass();
        if (effect == value) {
            return;
        }
        effect = value;
        particlesDirty = true;
        // NONE hides the view as GONE (8), and any other effect makes it VISIBLE (0).
        setVisibility(value == WeatherEffect.NONE ? 8 : 0);
        if (value == WeatherEffect.NONE) {
            // Drops the old particles even when suspension defers the rebuild in
            // syncAnimationState.
            particles.clear();
        }
        syncAnimationState();
        invalidate();
    }

    public WeatherParticleView(Context context) {
        this(context, null);
    }

    private final FrameTask frameTask = new FrameTask(this);

    public WeatherParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps give streaks rounded ends.
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.paint = strokePaint;
        this.random = new Random(20260502L);
        this.particles = new ArrayList<>();
        this.effect = WeatherEffect.NONE;
        this.particlesDirty = true;
        // Default until the first syncAnimationState recomputes it.
        this.frameDelayMs = 33L;
    }

    public /* synthetic */ WeatherParticleView(Context context, AttributeSet attributeSet, int i, ConstructorMarker constructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }
}
