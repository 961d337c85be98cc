/*
 * Runs one of many unrelated deferred tasks, picked by taskType when run() executes; payload holds
 * the object that case works on and must be of the class the case casts it to, or the cast throws
 * ClassCastException. Cases 0 and 8 run per frame: they post this same instance again with
 * postOnAnimation until one of their own stop checks returns without posting. The other cases run
 * once. They cover UI work such as bottom sheet settling, scrollbar fading, menu rebuilding, popup
 * re-showing and LiveData delivery, and push-service jobs such as disabling a receiver, reporting
 * reachability, scheduling uploads and running sync jobs.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.xiaomi.push.service.XMPushService;

import java.util.List;
import java.util.WeakHashMap;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the case in run(); values 0 to 25 have their own cases and every other value runs
     * the default branch.
     */
    public final int taskType;
    /**
     * The object the chosen case casts and works on; its class must match that case.
     */
    public final Object payload;

    public DispatchRunnable2(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                ListAutoScroller halfCircleAnimator = (ListAutoScroller) payload;
                View recyclerView = halfCircleAnimator.target;
                ScrollRamp listFlingAdjustAnimator = halfCircleAnimator.scroller;
                // When animating is false the runnable returns without posting again, which ends
                // the per-frame loop.
                if (!halfCircleAnimator.animating) {
                    return;
                }
                // A pending reset restarts timing from now: startTime and lastDeltaTime both get
                // the current animation time, stopTime -1 means no stop is set, and stopValue
                // becomes 0.5.
                if (halfCircleAnimator.needsReset) {
                    halfCircleAnimator.needsReset = false;
                    listFlingAdjustAnimator.startTime = AnimationUtils.currentAnimationTimeMillis();
                    listFlingAdjustAnimator.stopTime = -1L;
                    listFlingAdjustAnimator.lastDeltaTime = listFlingAdjustAnimator.startTime;
                    listFlingAdjustAnimator.stopValue = 0.5f;
                }
                // Once a stop time is set, the loop runs on for rampDownDuration after it and then
                // ends; e.g. stopTime 1000 and rampDownDuration 500 end it on the first frame
                // after 1500.
                if (listFlingAdjustAnimator.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > listFlingAdjustAnimator.stopTime + listFlingAdjustAnimator.rampDownDuration) {
                    halfCircleAnimator.animating = false;
                    return;
                }
                if (!halfCircleAnimator.shouldAnimate()) {
                    halfCircleAnimator.animating = false;
                    return;
                }
                // A one-time synthetic ACTION_CANCEL at 0,0 is sent to target, so the touch stream
                // it was handling is cancelled before the list is scrolled in code; the event is
                // recycled once delivered.
                if (halfCircleAnimator.needsCancel) {
                    halfCircleAnimator.needsCancel = false;
                    long uptime = SystemClock.uptimeMillis();
                    MotionEvent motionEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    recyclerView.onTouchEvent(motionEvent);
                    motionEvent.recycle();
                }
                // A zero lastDeltaTime means timing was never started; otherwise this branch
                // scrolls by one step and posts again.
                if (listFlingAdjustAnimator.lastDeltaTime != 0) {
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    float f2 = listFlingAdjustAnimator.valueAt(currentTime);
                    long dt = currentTime - listFlingAdjustAnimator.lastDeltaTime;
                    listFlingAdjustAnimator.lastDeltaTime = currentTime;
                    // The factor 4f(1-f) is 0 at f = 0 and f = 1 and peaks at 1 when f = 0.5; e.g.
                    // f = 0.5, dt = 16 and targetVelocity 2 give a step of 32, and the int cast
                    // truncates any fraction toward zero.
                    float dpos = (dt * (-4 * f2 * f2 + 4 * f2)) * listFlingAdjustAnimator.targetVelocity;
                    halfCircleAnimator.list.scrollListBy((int) dpos);
                    // static read that makes sure the view helper class is initialised
                    WeakHashMap registry = ViewCompatHelper2.registry;
                    // Posting this instance for the next animation frame keeps scrolling until one
                    // of the returns above is taken.
                    recyclerView.postOnAnimation(this);
                    return;
                }
                // Reached only with a zero lastDeltaTime; the message goes to ExceptionThrower and
                // nothing is posted again.
                ExceptionThrower.throwRuntimeMessage("Cannot compute scroll delta before calling start()");
                return;
            case 1:
                SettlingTracker halfCircleAnimationHelper = (SettlingTracker) payload;
                // posted is cleared at the start of the run, before any step that may post the
                // helper again.
                halfCircleAnimationHelper.posted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) halfCircleAnimationHelper.behavior;
                DragHelper mViewDragHelper = bottomSheetBehavior.O;
                if (mViewDragHelper != null && mViewDragHelper.continueSettling()) {
                    halfCircleAnimationHelper.continueSettlingToState(halfCircleAnimationHelper.targetState);
                } else if (bottomSheetBehavior.N == BottomSheetBehavior.STATE_SETTLING) {
                    bottomSheetBehavior.I(halfCircleAnimationHelper.targetState);
                }
                return;
            case 2:
                FullyDrawnReporter conditionalState = (FullyDrawnReporter) payload;
                // Two known failures are swallowed, matched on the exact message with
                // TextUtils.equals, which also accepts a null message; the same exception types
                // with any other message are rethrown.
                try {
                    FullyDrawnReporter.access$001(conditionalState);
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e) {
                    if (TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e;
                }
                return;
            case 3:
                DialogFragment dialogFragment = (DialogFragment) payload;
                // mOnDismissListener must already be set when this runs; it receives the current
                // mDialog.
                dialogFragment.mOnDismissListener.onDismiss(dialogFragment.mDialog);
                return;
            case 4:
                ScrollbarFader waveAnimationHelper = (ScrollbarFader) payload;
                ValueAnimator mVolumeAnimator = waveAnimationHelper.fadeAnimator;
                // State 1 cancels the running animator before fading, state 2 fades directly, and
                // any other state returns without touching the animator.
                int animationState = waveAnimationHelper.animationState;
                if (animationState == 1) {
                    mVolumeAnimator.cancel();
                } else if (animationState != 2) {
                    return;
                }
                // State 3 is recorded, then the animator runs from its current value to 0 over 500
                // ms; e.g. state 1 at 0.8 cancels, then animates from 0.8 to 0. getAnimatedValue
                // must be a Float for the cast to work.
                waveAnimationHelper.animationState = 3;
                mVolumeAnimator.setFloatValues((Float) mVolumeAnimator.getAnimatedValue(), 0.0f);
                mVolumeAnimator.setDuration(500);
                mVolumeAnimator.start();
                return;
            case 5:
                androidx.fragment.app.h backStackRecord = (androidx.fragment.app.h) payload;
                if (!backStackRecord.b.isEmpty()) {
                    backStackRecord.e();
                    return;
                }
                return;
            case 6:
                ((androidx.fragment.app.x) payload).A(true);
                return;
            case 7:
                FragmentGarbageCollector fragmentManager = (FragmentGarbageCollector) payload;
                // The grace flag is cleared before gcFragments, so that pass runs with
                // mIsInGracePeriod false.
                fragmentManager.mIsInGracePeriod = false;
                fragmentManager.gcFragments();
                return;
            case 8:
                SwipeCallbackItem mRecoverAnimation = (SwipeCallbackItem) payload;
                DragCallback mBackgroundAnimator = mRecoverAnimation.callback;
                // With no selected item nothing is being dragged, so the loop ends without posting
                // again.
                if (mRecoverAnimation.selected == null) {
                    return;
                }
                long l = System.currentTimeMillis();
                // Elapsed time since drag scrolling began, or 0 while dragScrollStartTime is unset
                // (Long.MIN_VALUE), as on the first scrolling tick.
                long mRecoverAnimation2 = mRecoverAnimation.dragScrollStartTime != Long.MIN_VALUE ? l - mRecoverAnimation.dragScrollStartTime : 0;
                RecyclerView.LayoutManager mRecoverAnimation3 = mRecoverAnimation.recyclerView.getLayoutManager();
                // tmpRect is created once and reused on every later tick.
                if (mRecoverAnimation.tmpRect == null) {
                    mRecoverAnimation.tmpRect = new Rect();
                }
                int mRecoverAnimation4 = 0;
                int recoverAnimation = 0;
                mRecoverAnimation3.calculateItemDecorationsForChild(mRecoverAnimation.selected.itemView, mRecoverAnimation.tmpRect);
                // Horizontal overshoot, where the item's left edge is selectedStartX + dX. Moving
                // left past the padded, decorated left edge yields that negative offset. Moving
                // right yields how far the right edge passes the padded width, clamped at 0; e.g.
                // width 100, left 250, rect.right 0 and list width 300 with no padding give 50. A
                // dX of 0 gives 0.
                if (mRecoverAnimation3.canScrollHorizontally()) {
                    int mBackgroundAnimator2 = (int) (mRecoverAnimation.selectedStartX + mRecoverAnimation.dX);
                    int leftOffset = mBackgroundAnimator2 - mRecoverAnimation.tmpRect.left - mRecoverAnimation.recyclerView.getPaddingLeft();
                    if (!(mRecoverAnimation.dX < 0 && leftOffset < 0)) {
                        if (mRecoverAnimation.dX > 0) {
                            recoverAnimation = mRecoverAnimation.selected.itemView.getWidth() + mBackgroundAnimator2 + mRecoverAnimation.tmpRect.right - (mRecoverAnimation.recyclerView.getWidth() - mRecoverAnimation.recyclerView.getPaddingRight());
                            if (recoverAnimation <= 0) {
                                recoverAnimation = 0;
                            }
                        } else {
                            recoverAnimation = 0;
                        }
                    } else {
                        recoverAnimation = leftOffset;
                    }
                }
                // The same rule applies vertically with dY, the top and bottom edges and the
                // height; a dY of 0 leaves the value at 0.
                if (mRecoverAnimation3.canScrollVertically()) {
                    int currentY = (int) (mRecoverAnimation.selectedStartY + mRecoverAnimation.dY);
                    int mRecoverAnimation5 = currentY - mRecoverAnimation.tmpRect.top - mRecoverAnimation.recyclerView.getPaddingTop();
                    if (!(mRecoverAnimation.dY < 0 && mRecoverAnimation5 < 0)) {
                        if (mRecoverAnimation.dY > 0) {
                            mRecoverAnimation4 = mRecoverAnimation.selected.itemView.getHeight() + currentY + mRecoverAnimation.tmpRect.bottom - (mRecoverAnimation.recyclerView.getHeight() - mRecoverAnimation.recyclerView.getPaddingBottom());
                            if (mRecoverAnimation4 <= 0) {
                                mRecoverAnimation4 = 0;
                            }
                        }
                    } else {
                        mRecoverAnimation4 = mRecoverAnimation5;
                    }
                }
                // Each non-zero overshoot is reshaped by the callback from the item size, the list
                // size and the elapsed drag-scroll time.
                if (recoverAnimation != 0) {
                    recoverAnimation = mBackgroundAnimator.interpolateOutOfBoundsScroll(mRecoverAnimation.recyclerView, mRecoverAnimation.selected.itemView.getWidth(), recoverAnimation, mRecoverAnimation.recyclerView.getWidth(), mRecoverAnimation2);
                }
                if (mRecoverAnimation4 != 0) {
                    mRecoverAnimation4 = mBackgroundAnimator.interpolateOutOfBoundsScroll(mRecoverAnimation.recyclerView, mRecoverAnimation.selected.itemView.getHeight(), mRecoverAnimation4, mRecoverAnimation.recyclerView.getHeight(), mRecoverAnimation2);
                }
                // With nothing to scroll, the start time is reset to Long.MIN_VALUE so the next
                // overshoot counts from 0 again, and the loop ends.
                if (recoverAnimation == 0 && mRecoverAnimation4 == 0) {
                    mRecoverAnimation.dragScrollStartTime = Long.MIN_VALUE;
                    return;
                }
                // The first scrolling tick records its time, so later ticks see a growing elapsed
                // value.
                if (mRecoverAnimation.dragScrollStartTime == Long.MIN_VALUE) {
                    mRecoverAnimation.dragScrollStartTime = l;
                }
                mRecoverAnimation.recyclerView.scrollBy(recoverAnimation, mRecoverAnimation4);
                if (mRecoverAnimation.selected != null) {
                    mRecoverAnimation.moveIfNecessary(mRecoverAnimation.selected);
                }
                // Any queued scrollRunnable is removed before this instance is posted for the next
                // frame; the loop goes on until a tick has no selection or nothing to scroll.
                mRecoverAnimation.recyclerView.removeCallbacks(mRecoverAnimation.scrollRunnable);
                // static read that makes sure the view helper class is initialised
                WeakHashMap registry2 = ViewCompatHelper2.registry;
                mRecoverAnimation.recyclerView.postOnAnimation(this);
                return;
            case 9:
                ListPopupWindow androidxAppcompatListPopupWindow = (ListPopupWindow) payload;
                // The popup is shown again only when its list c exists, is attached, has more
                // adapter items than child views, and has at most m children.
                if (androidxAppcompatListPopupWindow.c != null && androidxAppcompatListPopupWindow.c.isAttachedToWindow() && androidxAppcompatListPopupWindow.c.getCount() > androidxAppcompatListPopupWindow.c.getChildCount() && androidxAppcompatListPopupWindow.c.getChildCount() <= androidxAppcompatListPopupWindow.m) {
                    androidxAppcompatListPopupWindow.z.setInputMethodMode(2);
                    androidxAppcompatListPopupWindow.show();
                }
                return;
            case 10:
                Object newValue;
                // The pending value is read and reset to NOT_SET under dataLock, and setValue runs
                // after the lock is released.
                synchronized (((ObservableLiveData) payload).dataLock) {
                    newValue = ((ObservableLiveData) payload).pendingData;
                    ((ObservableLiveData) payload).pendingData = ObservableLiveData.NOT_SET;
                }
                ((ObservableLiveData) payload).setValue(newValue);
                return;
            case 11:
                ((StaggeredGridLayoutManager) payload).checkForGaps();
                return;
            case 12:
                ((Toolbar) payload).u();
                return;
            case 13:
                ToolbarActionBar toolbarActionBar = (ToolbarActionBar) payload;
                Window.Callback cb = toolbarActionBar.windowCallback;
                Menu menu = toolbarActionBar.ensureMenu();
                // Item updates are paused only for a MenuBuilder and resumed in finally, so they
                // resume even if a callback throws.
                MenuBuilder mb = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (mb != null) {
                    mb.pauseItemUpdates();
                }
                try {
                    menu.clear();
                    // If the window callback declines to create or prepare the options panel menu,
                    // the menu is cleared and left empty; onPreparePanel is skipped when creation
                    // already returned false, and gets a null view otherwise.
                    if (!cb.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) || !cb.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (mb != null) {
                        mb.resumeItemUpdates();
                    }
                }
                return;
            case 14:
                ((DragHelper) payload).setDragState(0);
                return;
            case 15:
                Context context = (XMPushService) payload;
                try {
                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    Context applicationContext = context.getApplicationContext();
                    ComponentName componentName = new ComponentName(applicationContext, "com.xiaomi.push.service.receivers.PingReceiver");
                    // The receiver is disabled only if it is not already disabled; DONT_KILL_APP
                    // keeps the app process running through the change, and any Throwable is
                    // logged instead of propagated.
                    if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                } catch (Throwable th) {
                    Logger.logMessage("[Alarm] disable ping receiver may be failure. " + th);
                }
                return;
            case 16:
                ConnectionTask barrierResolver = (ConnectionTask) ((ConnectionTaskHolder) payload).task;
                int state = ConnectionTask.state;
                barrierResolver.performPrimary();
                return;
            // Same as case 16 except that performSecondary runs on the held task.
            case 17:
                ConnectionTask barrierResolver2 = (ConnectionTask) ((ConnectionTaskHolder) payload).task;
                int state2 = ConnectionTask.state;
                barrierResolver2.performSecondary();
                return;
            case 18:
                ((ScheduledPushTask) payload).run();
                return;
            // Identical to case 18.
            case 19:
                ((ScheduledPushTask) payload).run();
                return;
            case 20:
                // A fixed host is probed first, then each listed url; the || short-circuits, so
                // once a host answers the rest are not probed. E.g. first host down and list [a,
                // b] with a reachable: b is skipped and value is 1.
                boolean availability = HostProbe.isReachable("www.baidu.com:80");
                for (final String url : (List<String>) payload) {
                    availability = availability || HostProbe.isReachable(url);
                }
                // 1 when any host answered, 2 otherwise
                final int value = availability ? 1 : 2;
                int metric = StatsDefaults.code;
                final StatsReporter reporter = StatsReporterHolder.reporter;
                // A CHANNEL_STATS_COUNTER event carrying value is built and sent through the
                // shared reporter.
                StatsEvent eventRecord = reporter.newEvent();
                eventRecord.setEventType(StatsEventType.CHANNEL_STATS_COUNTER.getCode());
                eventRecord.setValue(value);
                reporter.report(eventRecord);
                return;
            case 21:
                // Any Throwable from the wrapped runnable is logged with the current thread's name
                // and not rethrown.
                try {
                    ((Runnable) payload).run();
                } catch (Throwable t) {
                    Logger.logError(Thread.currentThread().getName(), t);
                }
                return;
            case 22:
                // Jobs run in the map's value order; an Exception from one stops the remaining
                // jobs, and in both cases running is cleared afterwards.
                try {
                    for (final SyncJob job : ((SyncJobQueue) payload).jobs.values()) {
                        job.run();
                    }
                } catch (Exception e) {
                    NetUtils.logWithPrefix(e, new StringBuilder("Sync job exception :"));
                }
                ((SyncJobQueue) payload).running = false;
                return;
            case 23:
                NotificationUploader uploader = (NotificationUploader) payload;
                // The notification data is serialized and passed to the push service when one is
                // set; otherwise only a log line is written.
                byte[] bytes = PerfRecords.serialize(ResultKt.buildMessage(uploader.packageName, uploader.content, uploader, ActionKind.Notification, true));
                XMPushService xMPushService = PushServiceHolder.service;
                if (xMPushService != null) {
                    xMPushService.a(uploader.packageName, bytes, true);
                } else {
                    Logger.logMessage("UNDatas UploadNotificationDatas failed because not xmsf");
                }
                return;
            case 24:
                InsetsBehaviorHolder communicator = (InsetsBehaviorHolder) payload;
                Context context2 = (Context) communicator.context;
                PushManagerRegistry registry3 = PushManagerRegistry.getInstance(context2);
                OnlineConfig config = OnlineConfig.getInstance(context2);
                SharedPreferences preferences = context2.getSharedPreferences("mipush_extra", 0);
                long now = System.currentTimeMillis();
                // getLong defaults to now, so a missing key reads back as now and is then stored;
                // the first run therefore sees a gap of 0 and does nothing further.
                long firstTry = preferences.getLong("first_try_ts", now);
                if (firstTry == now) {
                    preferences.edit().putLong("first_try_ts", now).commit();
                }
                // only after two days since the first attempt
                if (Math.abs(now - firstTry) >= 172800000) {
                    // updateJobs runs with false before, and with true after, the storage,
                    // inspection and activity-timestamp steps.
                    communicator.updateJobs(config, registry3, false);
                    if (config.getBoolean(ConfigKey.StorageCollectionSwitch.getId(), true)) {
                        // The interval defaults to 86400 and is raised to at least 60; e.g. a
                        // configured 30 becomes 60.
                        int uploadInterval = config.getInt(ConfigKey.StorageCollectionFrequency.getId(), 86400);
                        uploadInterval = Math.max(60, uploadInterval);
                        StatUploader statUploader = new StatUploader();
                        statUploader.interval = uploadInterval;
                        statUploader.context = context2;
                        registry3.schedule(statUploader, uploadInterval, 0);
                    }
                    Checks.inspect(context2);
                    // Activity timestamps are collected only when this switch is on, and it
                    // defaults to off; resumeTimestamp is the current time in whole seconds.
                    if (config.getBoolean(ConfigKey.ActivityTSSwitch.getId(), false)) {
                        try {
                            // The callbacks go on the Application, which is the context itself if
                            // it is one and its application context otherwise; any Exception here
                            // is logged.
                            Application application = context2 instanceof Application ? (Application) context2 : (Application) context2.getApplicationContext();
                            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                            ActivityTimeReporter lifecycleCallbacks = new ActivityTimeReporter();
                            lifecycleCallbacks.appContext = context2;
                            lifecycleCallbacks.resumeTimestamp = timestamp;
                            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                    communicator.updateJobs(config, registry3, true);
                    return;
                }
                return;
            case 25:
                ConnectionRegistry.getInstance().update((String) payload, true);
                return;
            default:
                // Every taskType without its own case lands here with payload used as a Context;
                // the method is invoked reflectively only when the named system service exists,
                // and any Throwable is logged.
                try {
                    Logger.logMessage("try to trigger the wifi digest broadcast.");
                    Object miuiWifiService = ((Context) payload).getSystemService("MiuiWifiService");
                    if (miuiWifiService != null) {
                        ReflectionHelper.invoke(miuiWifiService, "sendCurrentWifiDigestInfo");
                    }
                } catch (Throwable th) {
                    Logger.logWithTag("Wi-Fi", "Failed to trigger DIGEST_INFORMATION_CHANGED broadcast, because: " + th);
                }
        }
    }
}
