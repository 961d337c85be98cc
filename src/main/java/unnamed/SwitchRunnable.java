/*
 * Runs one of many unrelated actions on its target, chosen by an integer kind that is fixed with
 * the target at construction. Most cases pass the target, cast to the type that case expects, to a
 * static helper or call one method on it. Kind 1 recreates an activity, either through
 * Activity.recreate() or through a reflective relaunch on the activity thread with lifecycle
 * callbacks posted to the main handler. Kind 5 advances every registered spring animation by one
 * frame, finishes those that settle, and posts the handler's frame runnable to the Choreographer
 * again while any animation remains.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.emoji2.emojipicker.EmojiView;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.ui.DefaultTimeBar;

import cn.rongcloud.wrapper.watchdog.ANRWatchDog;

import com.drake.brv.BindingAdapter;
import com.drake.net.scope.DialogCoroutineScope;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.cynoza.qkyz.binding.KFragmentBasketballDetailBinding;
import com.cynoza.qkyz.screen.database.KDatabasePageFragment;
import com.cynoza.qkyz.screen.database.KDatabasePageFragment$statusBarOwnerCallback$1;
import com.cynoza.qkyz.screen.event.KBasketballDetailFragment;
import com.cynoza.qkyz.screen.event.KBasketballMatchFragment;
import com.cynoza.qkyz.screen.event.KEventPageFragment;
import com.cynoza.qkyz.screen.live.KAnchorLiveFragment;
import com.cynoza.qkyz.screen.login.KAliyunOneKeyLoginManager;

import io.rong.imlib.thread.IAction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds a selector and an argument, both final, so each run() call takes the same branch on the
 * same object.
 */
public final class SwitchRunnable implements Runnable {

    /**
     * Picks the branch in run(): 0 through 28 have their own cases, and any other value, negatives
     * included, takes the default branch.
     */
    public final int kind;

    /**
     * Its runtime type must match what the chosen case casts it to, or run() throws
     * ClassCastException.
     */
    public final Object target;

    public SwitchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case returns on its own, so no case falls through into the next.
        switch (this.kind) {
            case 0:
                ANRWatchDog.a((ANRWatchDog) this.target);
                return;
            case 1:
                Activity activity = (Activity) this.target;
                // An activity that is already finishing is left untouched.
                if (activity.isFinishing()) {
                    return;
                }
                Handler handler = ActivityRecreateCompat.mainHandler;
                Method method = ActivityRecreateCompat.requestRelaunchActivityMethod;
                // From API 28 on, plain recreate() is always used and the reflective handles are
                // never read.
                if (Build.VERSION.SDK_INT >= 28) {
                    activity.recreate();
                    return;
                }
                // Falls back to recreate() on API 26 or 27 when the relaunch method was not found,
                // or on any version when neither performStopActivity variant was found. For
                // example, API 26 with a null method goes straight to recreate().
                if ((method == null && (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27)) || (ActivityRecreateCompat.performStopActivity3ParamsMethod == null && ActivityRecreateCompat.performStopActivity2ParamsMethod == null)) {
                    activity.recreate();
                    return;
                }
                try {
                    // The token and activity thread are read by reflection, and a null for either
                    // leaves nothing to relaunch, so recreate() is used.
                    Object token = ActivityRecreateCompat.tokenField.get(activity);
                    if (token == null) {
                        activity.recreate();
                        return;
                    }
                    Object activityThread = ActivityRecreateCompat.activityThreadField.get(activity);
                    if (activityThread == null) {
                        activity.recreate();
                        return;
                    }
                    Application application = activity.getApplication();
                    // The callbacks are registered with the application before any relaunch or
                    // recreate. A PostedAction of kind 2 carrying them and the token is then
                    // queued on the main handler, so it runs only after this run() has returned.
                    RecreateLifecycleCallbacks recreateLifecycleCallbacks = new RecreateLifecycleCallbacks(activity);
                    application.registerActivityLifecycleCallbacks(recreateLifecycleCallbacks);
                    handler.post(new PostedAction(recreateLifecycleCallbacks, token, 2));
                    // API 26 and 27 relaunch through the activity thread instead of recreate()
                    boolean relaunchDirectly = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27;
                    try {
                        if (relaunchDirectly) {
                            // Passes the token plus fixed null, zero and false arguments. The
                            // return ends the case, but the finally block below still runs.
                            method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                            return;
                        } else {
                            activity.recreate();
                            return;
                        }
                    } finally {
                        // Runs on both branches and also when invoke throws, so once the callbacks
                        // are registered a kind-3 PostedAction for the application and callbacks
                        // is always queued. An exception from invoke then reaches the catch below.
                        handler.post(new PostedAction(application, recreateLifecycleCallbacks, 3));
                    }
                } catch (Throwable unused) {
                    // Any reflective failure, including one thrown after the finally block has
                    // queued its action, ends in a plain recreate().
                    activity.recreate();
                    return;
                }
            case 2:
                AdsMediaSource.d((AdsMediaSource) this.target);
                return;
            case 3:
                KAliyunOneKeyLoginManager.scheduleStartAfterClose$lambda$46((KAliyunOneKeyLoginManager) this.target);
                return;
            case 4:
                KAnchorLiveFragment.reservationTabStyleRunnable$lambda$0((KAnchorLiveFragment) this.target);
                return;
            case 5:
                // Steps every registered animation by one frame
                AnimationHandler animationHandler = (AnimationHandler) ((AnimationHandler) this.target).callbackDispatcher.handler;
                // Two uptime readings are taken: frameTime feeds the per-animation time deltas,
                // and currentTime is used only to check delayed starts.
                long frameTime = SystemClock.uptimeMillis();
                ArrayList callbacks = animationHandler.callbacks;
                long currentTime = SystemClock.uptimeMillis();
                // size() is read on each pass and null slots are skipped. Finished animations are
                // set to null instead of removed, so indices stay valid during the loop.
                for (int index = 0; index < callbacks.size(); index++) {
                    DynamicAnimation animation = (DynamicAnimation) callbacks.get(index);
                    if (animation != null) {
                        ArrayMap delayedStartTimes = animationHandler.delayedStartTimes;
                        Long startTime = (Long) delayedStartTimes.get(animation);
                        // A delayed animation is skipped until its start time is strictly before
                        // currentTime. Its entry is then removed so later frames skip this check.
                        if (startTime != null) {
                            if (startTime.longValue() >= currentTime) {
                                continue;
                            } else {
                                delayedStartTimes.remove(animation);
                            }
                        }
                        long lastFrameTime = animation.lastFrameTime;
                        // A zero lastFrameTime marks the first frame. Only the time is recorded
                        // and the current value pushed to the property, with no physics step.
                        if (lastFrameTime == 0) {
                            animation.lastFrameTime = frameTime;
                            animation.setPropertyValue(animation.value);
                        } else {
                            animation.lastFrameTime = frameTime;
                            float durationScale = DynamicAnimation.getAnimationHandler().durationScale;
                            // The real elapsed time is divided by the duration scale. For example,
                            // 16 ms at scale 0.5 gives 32 ms. A scale of 0 gives Integer.MAX_VALUE
                            // ms instead of dividing by zero.
                            long deltaTime = durationScale == 0.0f ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
                            boolean endRequested = animation.endRequested;
                            float pendingPosition = animation.pendingPosition;
                            boolean finished;
                            // An end request adopts any pending target, snaps the value to the
                            // final position with zero velocity and finishes, whatever the spring
                            // state.
                            if (endRequested) {
                                // Float.MAX_VALUE serves as the "no pending target" sentinel and
                                // is restored once the pending value is adopted.
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animation.spring.finalPosition = pendingPosition;
                                    animation.pendingPosition = Float.MAX_VALUE;
                                }
                                animation.value = (float) animation.spring.finalPosition;
                                animation.velocity = 0.0f;
                                animation.endRequested = false;
                                finished = true;
                            } else {
                                SpringForce springForce = animation.spring;
                                float value = animation.value;
                                float velocity = animation.velocity;
                                if (pendingPosition != Float.MAX_VALUE) {
                                    // Half a frame towards the old target, half towards the pending one
                                    long halfDelta = deltaTime / 2;
                                    FloatPair firstHalf = springForce.updateValues(value, velocity, halfDelta);
                                    SpringForce updatedSpring = animation.spring;
                                    updatedSpring.finalPosition = animation.pendingPosition;
                                    animation.pendingPosition = Float.MAX_VALUE;
                                    FloatPair secondHalf = updatedSpring.updateValues(firstHalf.first, firstHalf.second, halfDelta);
                                    animation.value = secondHalf.first;
                                    animation.velocity = secondHalf.second;
                                } else {
                                    FloatPair fullStep = springForce.updateValues(value, velocity, deltaTime);
                                    animation.value = fullStep.first;
                                    animation.velocity = fullStep.second;
                                }
                                // The value is clamped into [minValue, maxValue] before the rest
                                // test, so a spring that overshoots a bound is tested at the
                                // bound.
                                animation.value = Math.max(animation.value, animation.minValue);
                                animation.value = Math.min(animation.value, animation.maxValue);
                                float currentValue = animation.value;
                                float currentVelocity = animation.velocity;
                                SpringForce thresholdSpring = animation.spring;
                                // Both conditions must hold. For example, with thresholds 0.1 for
                                // velocity and 0.01 for value, a velocity of 0.05 at distance
                                // 0.005 snaps to the final position, while the same velocity at
                                // distance 0.02 keeps running.
                                if (Math.abs(currentVelocity) < thresholdSpring.velocityThreshold && Math.abs(currentValue - ((float) thresholdSpring.finalPosition)) < thresholdSpring.valueThreshold) {
                                    animation.value = (float) animation.spring.finalPosition;
                                    animation.velocity = 0.0f;
                                    finished = true;
                                } else {
                                    finished = false;
                                }
                            }
                            // Clamped again so the end-request path also respects the range.
                            // Because max is applied last, minValue wins if minValue exceeds
                            // maxValue.
                            float cappedValue = Math.min(animation.value, animation.maxValue);
                            animation.value = cappedValue;
                            float clampedValue = Math.max(cappedValue, animation.minValue);
                            animation.value = clampedValue;
                            animation.setPropertyValue(clampedValue);
                            // Finishing marks the animation stopped, drops any delayed start, and
                            // nulls its slot in the handler's callbacks with listDirty set. The
                            // list is compacted after the loop rather than during it.
                            if (finished) {
                                ArrayList endListeners = animation.endListeners;
                                int listenerIndex = 0;
                                animation.running = false;
                                // The handler is fetched afresh. When it is the one being
                                // iterated, the slot nulled here is skipped by the null check on
                                // any later pass.
                                AnimationHandler activeHandler = DynamicAnimation.getAnimationHandler();
                                activeHandler.delayedStartTimes.remove(animation);
                                ArrayList handlerCallbacks = activeHandler.callbacks;
                                int callbackIndex = handlerCallbacks.indexOf(animation);
                                if (callbackIndex >= 0) {
                                    handlerCallbacks.set(callbackIndex, null);
                                    activeHandler.listDirty = true;
                                }
                                // Resetting lastFrameTime to 0 makes a restarted animation take
                                // the first-frame path again.
                                animation.lastFrameTime = 0L;
                                animation.startValueIsSet = false;
                                // Listeners are visited by index and null entries skipped. Nulls
                                // are removed afterwards, from the back.
                                while (listenerIndex < endListeners.size()) {
                                    if (endListeners.get(listenerIndex) != null) {
                                        TargetHolder targetHolder = (TargetHolder) endListeners.get(listenerIndex);
                                        float endValue = animation.value;
                                        TransitionState transitionState = targetHolder.transitionState;
                                        LayoutGraph layoutGraph = transitionState.graph;
                                        ExceptionThrower exceptionThrower = ExceptionThrower.END;
                                        // A final value below 1 first plays the graph to its end.
                                        // It detaches the root's parent, seeks from the current
                                        // play time to the total duration, records that as the
                                        // play time, runs any reset action, clears the active
                                        // nodes, and then notifies the former parent with true. A
                                        // value of 1 or more only notifies the graph itself, with
                                        // false.
                                        if (endValue < 1.0f) {
                                            long totalDuration = layoutGraph.totalDuration;
                                            GraphNode rootNode = layoutGraph.getNode(0);
                                            GraphNode parentNode = rootNode.parent;
                                            // The parent is kept in a local before being cleared,
                                            // so it can still be notified once seeking is done.
                                            rootNode.parent = null;
                                            layoutGraph.seekTo(-1L, transitionState.currentPlayTime);
                                            layoutGraph.seekTo(totalDuration, -1L);
                                            transitionState.currentPlayTime = totalDuration;
                                            ResetAction resetAction = transitionState.resetAction;
                                            if (resetAction != null) {
                                                resetAction.run();
                                            }
                                            layoutGraph.activeNodes.clear();
                                            if (parentNode != null) {
                                                parentNode.notifyListeners(parentNode, exceptionThrower, true);
                                            }
                                        } else {
                                            layoutGraph.notifyListeners(layoutGraph, exceptionThrower, false);
                                        }
                                    }
                                    listenerIndex++;
                                }
                                // Walking backwards keeps the indices of entries not yet checked
                                // unchanged as nulls are removed.
                                int size = endListeners.size() - 1;
                                while (size >= 0) {
                                    if (endListeners.get(size) == null) {
                                        endListeners.remove(size);
                                    }
                                    size--;
                                }
                            }
                        }
                    }
                }
                // Compaction happens only when some animation finished during this frame.
                if (animationHandler.listDirty) {
                    for (int nullIndex = callbacks.size() - 1; nullIndex >= 0; nullIndex--) {
                        if (callbacks.get(nullIndex) == null) {
                            callbacks.remove(nullIndex);
                        }
                    }
                    // On API 33 and above, the duration-scale listener is unregistered and cleared
                    // once no animations remain.
                    if (callbacks.size() == 0) {
                        if (Build.VERSION.SDK_INT >= 33) {
                            DurationScaleHolder durationScaleHolder = animationHandler.durationScaleHolder;
                            ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) durationScaleHolder.listener);
                            durationScaleHolder.listener = null;
                        }
                    }
                    animationHandler.listDirty = false;
                }
                // While any callback remains, the handler's frame runnable is posted through the
                // Choreographer wrapped in a kind-0 FrameCallback. An empty list ends the frame
                // chain.
                if (callbacks.size() > 0) {
                    ChoreographerHolder choreographerHolder = animationHandler.frameScheduler;
                    SwitchRunnable switchRunnable = animationHandler.frameRunnable;
                    ((Choreographer) choreographerHolder.choreographer).postFrameCallback(new FrameCallback(0, switchRunnable));
                    return;
                }
                return;
            case 6:
                AudioTrackAudioOutput.b((ListenerSet) this.target);
                return;
            case 7:
                ((IAction) this.target).action();
                return;
            case 8:
                KBasketballDetailFragment.initView$lambda$6((KFragmentBasketballDetailBinding) this.target);
                return;
            case 9:
                KBasketballMatchFragment.showSearchBar$lambda$18((KBasketballMatchFragment) this.target);
                return;
            case 10:
                BindingAdapter.b((BindingAdapter) this.target);
                return;
            case 11:
                ((CarouselLayoutManager) this.target).requestLayout();
                return;
            case 12:
                ((com.google.android.material.textfield.b) this.target).s(true);
                return;
            case 13:
                ((MenuHost) this.target).invalidateMenu();
                return;
            case 14:
                CanvasHolder canvasHolder = (CanvasHolder) this.target;
                // The pending runnable runs once and is cleared only after it returns, so if it
                // throws, the field stays set.
                Runnable pendingRunnable = canvasHolder.pendingRunnable;
                if (pendingRunnable != null) {
                    pendingRunnable.run();
                    canvasHolder.pendingRunnable = null;
                    return;
                }
                return;
            case 15:
                ViewHelper.onPosted((ViewHelper) this.target);
                return;
            case 16:
                KDatabasePageFragment.applyDatabaseStatusBar$lambda$4$lambda$3((StatusBarHost) this.target);
                return;
            case 17:
                KDatabasePageFragment$statusBarOwnerCallback$1.onFragmentResumed$lambda$0((KDatabasePageFragment) this.target);
                return;
            case 18:
                DefaultAnalyticsCollector.R((DefaultAnalyticsCollector) this.target);
                return;
            case 19:
                DefaultAudioSink.b((DefaultAudioSink) this.target);
                return;
            case 20:
                DefaultPreloadManager.m((DefaultPreloadManager) this.target);
                return;
            case 21:
                // The holder's element is read at run time, so a function assigned after posting
                // is the one invoked. A null element does nothing.
                Function0 function0 = (Function0) ((ObjectRef) this.target).element;
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
            case 22:
                ListUtils.ensureCapacity((ArrayList) this.target, 4);
                return;
            case 23:
                androidx.fragment.app.g fragmentOperation = (androidx.fragment.app.g) this.target;
                androidx.fragment.app.x.K(2);
                // Every entry in the target's c collection gets its listener's onComplete call
                // with the target as argument, in iteration order.
                Iterator it = fragmentOperation.c.iterator();
                while (it.hasNext()) {
                    ((FragmentTransitionOp) it.next()).listener.onComplete(fragmentOperation);
                }
                return;
            case 24:
                DefaultTimeBar.b((DefaultTimeBar) this.target);
                return;
            case 25:
                DialogCoroutineScope.b((DialogCoroutineScope) this.target);
                return;
            case 26:
                com.google.android.material.textfield.d endIconDelegate = (com.google.android.material.textfield.d) this.target;
                // The popup state is read once, so the call and the stored field both see the same
                // value.
                boolean popupShowing = endIconDelegate.h.isPopupShowing();
                endIconDelegate.s(popupShowing);
                endIconDelegate.m = popupShowing;
                return;
            case 27:
                ((ImageView) this.target).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                return;
            case 28:
                ((EmojiView) this.target).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                return;
            default:
                // Every kind outside 0 to 28 reaches here and must carry a FollowActionCallback
                // target.
                KEventPageFragment.applyStatusBarForCurrentState$lambda$9$lambda$8((FollowActionCallback) this.target);
                return;
        }
    }
}
