/*
 * Image view that supports pinch zoom, double-tap zoom and drag panning, all done through the
 * view's own scale, pivot and translation properties. Both detectors and the pan logic share
 * currentScale. applyTransform and resetZoom write it to the view. clampTranslation bounds the
 * pan, and it runs again after each scale change and each pan step.
 */
package com.cynoza.qkyz.screen.social;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ConstructorMarker;

//@formatter:off
public final class KZoomableImageView extends AppCompatImageView {
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * Zoom factor, kept between MIN_SCALE and MAX_SCALE; 1 means the unzoomed fit-center size.
     */
    public  float currentScale;
    /**
     * Pointer position from the previous down or move event, used to compute each pan delta.
     */
    public  float lastX;
    public  float lastY;
    /**
     * True from a down until an up or cancel.
     */
    public  boolean dragging;

    public KZoomableImageView(Context context)  {
        super(context);

        this.currentScale = 1f;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener(){

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                detector.getClass();
                // The factor accumulates over the gesture and is clamped; 3.0 times a factor of
                // 1.5 gives 4.5, stored as 4.0.
                KZoomableImageView.this.currentScale = kotlin.ranges.RangesKt.coerceIn(KZoomableImageView.this.currentScale * detector.getScaleFactor(), KZoomableImageView.MIN_SCALE, KZoomableImageView.MAX_SCALE);
                // Moving the pivot to the pinch focus makes zoom grow around the fingers rather
                // than the view centre.
                KZoomableImageView.this.setPivotX(detector.getFocusX());
                KZoomableImageView.this.setPivotY(detector.getFocusY());
                KZoomableImageView.this.applyTransform();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                detector.getClass();
                KZoomableImageView.this.setPivotX(detector.getFocusX());
                KZoomableImageView.this.setPivotY(detector.getFocusY());
                return true;
            }
        });
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onDown(MotionEvent event) {
                event.getClass();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                event.getClass();
                // Above 1.05x a double tap resets the zoom. At or below it, the view zooms to 2.5x
                // around the tapped point.
                if(KZoomableImageView.this.currentScale > MIN_SCALE + 0.05f) {
                    KZoomableImageView.this.resetZoom();
                } else {
                    KZoomableImageView.this.setPivotX(event.getX());
                    KZoomableImageView.this.setPivotY(event.getY());
                    KZoomableImageView.this.currentScale = DOUBLE_TAP_SCALE;
                    KZoomableImageView.this.applyTransform();
                }
                return true;
            }
        });
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Being clickable lets the view receive the full stream of touch events.
        setClickable(true);
    }
//@formatter:on

    public final void applyTransform() {
        // Near-unity scales, up to 1.01, snap back to the reset state, which also clears any
        // leftover translation.
        if(this.currentScale <= MIN_SCALE + 0.01f) {
            resetZoom();
            return;
        }
        setScaleX(this.currentScale);
        setScaleY(this.currentScale);
        clampTranslation();
    }

    public final void resetZoom() {
        this.currentScale = MIN_SCALE;
        // The pivot goes back to the centre, so the next zoom that does not set its own pivot
        // scales evenly.
        setPivotX((float)getWidth() / 2.0f);
        setPivotY((float)getHeight() / 2.0f);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    // Keeps the scaled image from being panned past its edges; non-finite limits allow no panning.
    public final void clampTranslation() {
        // Math.abs(x) <= Float.MAX_VALUE is false for NaN and for infinity.
        if(!(Math.abs(this.currentScale) <= Float.MAX_VALUE) || this.currentScale <= MIN_SCALE) {
            this.setTranslationX(0f);
            this.setTranslationY(0f);
            return;
        }

        // The limit is half the extra width. With a width of 1000 and a scale of 3, that is
        // 1000*(3-1)/2 = 1000 px each way.
        float maxTranslateX = (float)this.getWidth() * (this.currentScale - MIN_SCALE) / 2.0f;
        // A negative or non-finite limit becomes 0, so the pan is pinned to 0.
        float translateLimitX = Math.abs(maxTranslateX) <= Float.MAX_VALUE ? Math.max(maxTranslateX, 0f) : 0f;

        float maxTranslateY = (float)this.getHeight() * (this.currentScale - MIN_SCALE) / 2.0f;
        float translateLimitY = Math.abs(maxTranslateY) <= Float.MAX_VALUE ? Math.max(maxTranslateY, 0f) : 0f;
        this.setTranslationX(kotlin.ranges.RangesKt.coerceIn(this.getTranslationX(), -translateLimitX, translateLimitX));
        this.setTranslationY(kotlin.ranges.RangesKt.coerceIn(this.getTranslationY(), -translateLimitY, translateLimitY));
    }

    @Override
    public  boolean
    onTouchEvent(MotionEvent event) {
        event.getClass();

        // Keep the parent from intercepting zoom and pan gestures.
        ViewParent parent = this.getParent();

        if(parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        // Each event reaches both detectors before the pan logic, so isInProgress reflects this
        // event.
        this.gestureDetector.onTouchEvent(event);
        this.scaleDetector.onTouchEvent(event);
        // Action codes: 0 down, 2 move, 1 up, 3 cancel.
        switch(event.getActionMasked()) {
            case 0:
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.dragging = true;
                break;
            case 2:
                // Panning is skipped during a pinch and below 1.05x. lastX and lastY advance on
                // every move, skipped ones included, so each step adds only the new delta.
                if(this.dragging && !this.scaleDetector.isInProgress() && this.currentScale > MIN_SCALE + 0.05f) {
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    this.setTranslationX(this.getTranslationX() + dx);
                    this.setTranslationY(this.getTranslationY() + dy);
                    this.clampTranslation();
                }
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            case 1:
            case 3:
                this.dragging = false;
        }

        // Every touch is consumed, so views below this one receive none.
        return true;
    }

    public /*companion*/
    static final
    class Companion
    {

        public Companion() {
        }

        public /*synthetic*/
        Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Scale bounds and the double-tap target used by the zoom and pan logic above.
     */
    @Deprecated
    public static final float MIN_SCALE = 1.0f;

    @Deprecated
    public static final float MAX_SCALE = 4.0f;

    @Deprecated
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    public /*companion*/
    static final
    Companion
    Companion = new Companion((ConstructorMarker)null);


}
