/*
 * Serves many unrelated callback interfaces from one object whose single untyped target is cast,
 * per method, to what that callback needs: a Context for statistics, a CoordinatorLayout for
 * insets, a push service for packets, a ProfileInstallReceiver for install results, and several
 * androidx classes. Whoever builds an instance must give a target of the right type for the
 * methods it will call, or those casts throw ClassCastException. The reporting methods all go
 * through reportStat, which fills an EventItem and passes it to dispatchStats. dispatchStats
 * queues the item on StatsHelper's executor when uploads of that kind are enabled.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.viewpager2.widget.ViewPager2;

import com.xiaomi.push.service.XMPushService;

import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;

public final class ReportingHolder
        implements StateListener2,
        InsetsListener,
        ChildBoundsCallback,
        IndexedConsumer,
        ViewCommand,
        SplitStrategy,
        StatsSink,
        ApplySource,
        PacketListener,
        PageCommand {
    /**
     * Created lazily by getInstance; volatile so that the double-checked lock publishes a fully
     * built holder to other threads.
     */
    public static volatile ReportingHolder instance;
    public Object target;

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static ReportingHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportingHolder.class) {
                if (instance == null) {
                    // The target is set before the holder is assigned to instance, so no thread
                    // can see a shared holder whose target is still null.
                    ReportingHolder reporter = new ReportingHolder();
                    reporter.target = context;
                    instance = reporter;
                }
            }
        }
        return instance;
    }

    @Override
    public int getViewTop(View view) {
        // Gives the outer top edge including the margin: a decorated top of 40 with a top margin
        // of 8 returns 32.
        ItemLayoutParams lp = (ItemLayoutParams) view.getLayoutParams();
        return ((androidx.recyclerview.widget.h) this.target).getDecoratedTop(view) - lp.topMargin;
    }

    @Override
    public View getChildAt(int index) {
        return ((androidx.recyclerview.widget.h) this.target).getChildAt(index);
    }

    @Override
    public int getViewBottom(View view) {
        ItemLayoutParams lp = (ItemLayoutParams) view.getLayoutParams();
        // Adds the bottom margin: a decorated bottom of 200 with a margin of 8 returns 208.
        return ((androidx.recyclerview.widget.h) this.target).getDecoratedBottom(view) + lp.bottomMargin;
    }

    @Override
    public int getContainerPaddingTop() {
        return ((androidx.recyclerview.widget.h) this.target).getPaddingTop();
    }

    @Override
    public int getContentHeight() {
        androidx.recyclerview.widget.h layoutManager = (androidx.recyclerview.widget.h) this.target;
        // Usable content ends above the bottom padding: height 1000 with padding 24 returns 976.
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    /**
     * The boolean is not used; only the menu is passed on.
     */
    @Override
    public void notifyState(MenuModel listener, boolean z) {
        ((androidx.appcompat.app.b) this.target).s(listener);
    }

    @Override
    public boolean isAccepted(MenuModel listener) {
        // Forwards a menu-opened event to the window callback, when there is one; the menu is
        // reported as accepted either way.
        Window.Callback cb = ((androidx.appcompat.app.b) this.target).l.getCallback();
        if (cb != null) {
            cb.onMenuOpened(108, listener);
        }
        return true;
    }

    @Override
    public void onPacketReceived(Packet packet) {
        XMPushService service = (XMPushService) this.target;
        // A PING on channel 0 schedules a report task with last argument 2; any other packet, null
        // included, schedules one with 1. In both cases nothing happens unless KeepAliveCheck is
        // enabled for the service.
        if (packet != null && packet.header.channel == 0 && "PING".equals(packet.header.command)) {
            if (KeepAliveCheck.isEnabled(service)) {
                // The arrival time and the current network state are captured now and handed to
                // the task, which the keep-alive manager runs later.
                long now = System.currentTimeMillis();
                boolean connected = NetworkState.isConnected(service);
                KeepAliveManager.from(service).schedule(0, new PingReportTask(service, now, connected, 2));
            }
        } else if (KeepAliveCheck.isEnabled(service)) {
            long now = System.currentTimeMillis();
            boolean connected = NetworkState.isConnected(service);
            KeepAliveManager.from(service).schedule(0, new PingReportTask(service, now, connected, 1));
        }
    }

    @Override
    public Iterator iterateMatches(SplitPattern matchResult, CharSequence str) {
        // Each call returns a new iterator over str, built with this holder, the pattern and mode
        // 0.
        return new SplitIterator(this, matchResult, str, 0);
    }

    public void reportEvent(int eventMessageType, String category, String eventId, String messageId, String content) {
        // Stamped with the current time; reportStat still drops it when eventId or messageId is
        // empty.
        reportStat(category, eventId, System.currentTimeMillis(), messageId, content, eventMessageType);
    }

    @Override
    public boolean goToPreviousPage(View view) {
        ViewPager2 pager = (ViewPager2) view;
        // The current item is read from the view passed in, but the move to the previous item goes
        // to the pager held in the target's delegate, and only when that pager's r field is true.
        // true is returned either way; at item 0 the requested index is -1.
        KeepAliveManager adapter = (KeepAliveManager) this.target;
        int currentItem = pager.getCurrentItem();
        int i = currentItem - 1;
        ViewPager2 pager2 = (ViewPager2) adapter.delegate;
        if (pager2.r) {
            pager2.e(i, true);
        }
        return true;
    }

    /**
     * A PerfItem is queued with task code 10 when perf upload is on, an EventItem with code 9 when
     * event upload is on, and any other StatsItem is dropped. The task runs on the helper's
     * executor, so this returns before it does.
     */
    public void dispatchStats(StatsItem baseModel) {
        Context context = (Context) this.target;
        if (baseModel instanceof PerfItem) {
            PerfItem perf = (PerfItem) baseModel;
            StatsHelper helper = StatsHelper.getInstance(context);
            if (helper.getConfig().perfUploadEnabled) {
                helper.executor.execute(new StatsTask(helper, perf, 10, false));
            }
        } else if (baseModel instanceof EventItem) {
            EventItem event = (EventItem) baseModel;
            StatsHelper helper2 = StatsHelper.getInstance(context);
            if (helper2.getConfig().eventUploadEnabled) {
                helper2.executor.execute(new StatsTask(helper2, event, 9, false));
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout layout = (CoordinatorLayout) this.target;
        // Equal insets do no work and are returned unchanged, so repeated identical dispatches
        // trigger no further layout.
        if (!Objects.equals(layout.n, insets)) {
            layout.n = insets;
            // A positive top inset marks something to draw; the layout skips drawing only when
            // there is neither that nor a background.
            boolean drawStatusBarBackground = insets.getSystemWindowInsetTop() > 0;
            layout.o = drawStatusBarBackground;
            layout.setWillNotDraw(!drawStatusBarBackground && layout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = layout.getChildAt(i);
                    WeakHashMap weakHashMap = ViewCompatHelper2.viewCache;
                    if (child.getFitsSystemWindows() && ((CoordinatorChildParams) child.getLayoutParams()).behavior != null
                            && impl.isConsumed()) {
                        break;
                    }
                }
            }
            // Any change of insets requests a new layout, and the insets are returned without
            // being consumed.
            layout.requestLayout();
        }
        return insets;
    }

    public void reportMessageIntent(String category, Intent packet, int messageType) {
        // The event name comes from the intent's eventMessageType extra, -1 when absent, passed
        // through StringEquals.typeName; a missing messageId makes reportStat drop the report.
        String messageId = packet.getStringExtra("messageId");
        reportStat(category, StringEquals.typeName(packet.getIntExtra("eventMessageType", -1)), System.currentTimeMillis(), messageId, null, messageType);
    }

    public void reportMessageWithExtra(String category, Intent packet, String content) {
        // A null intent reports nothing; the message type is fixed at 5001, the same as
        // reportInfo.
        if (packet == null) {
            return;
        }
        String messageId = packet.getStringExtra("messageId");
        reportStat(category, StringEquals.typeName(packet.getIntExtra("eventMessageType", -1)), System.currentTimeMillis(), messageId, content, 5001);
    }

    public void reportStat(String category, String eventId, long timestamp, String messageId, String content, int messageType) {
        // TextUtils.isEmpty treats null as empty, so a null or empty eventId or messageId silently
        // drops the report.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(messageId)) {
            return;
        }
        EventItem event = new EventItem();
        // Every event built here carries the same fixed production and report type codes; only the
        // arguments vary.
        event.production = 1000;
        event.reportType = 1001;
        event.eventId = eventId;
        event.messageId = messageId;
        event.messageType = messageType;
        event.timestamp = timestamp;
        event.content = content;
        event.category = category;
        event.sdkVersion = "7_12_4-C";
        // Because this is an EventItem, it is uploaded only if the event upload setting is on.
        dispatchStats(event);
    }

    public void reportWarning(String category, String eventId, String messageId, String content) {
        // Differs from reportInfo only in message type 5002 instead of 5001.
        reportStat(category, eventId, System.currentTimeMillis(), messageId, content, 5002);
    }

    public void reportInfo(String category, String eventId, String messageId, String content) {
        reportStat(category, eventId, System.currentTimeMillis(), messageId, content, 5001);
    }

    public void hideView(View view) {
        // The view is set to GONE only when it has a parent, but the target's visibility callback
        // is told 0 in every case.
        Object obj = view.getParent();
        if (obj != null) {
            view.setVisibility(8);
        }
        Object obj2 = this.target;
        ((VisibilityCallback) obj2).onVisibilityChanged(0);
    }

    public ReportingHolder() {
    }

    /**
     * Only the PendingIntent is kept; the Intent argument is ignored.
     */
    public ReportingHolder(PendingIntent intent, Intent resultReceiver) {
        this.target = intent;
    }

    @Override
    public ApplyTarget apply() {
        // Returns the target itself, so this holder must have been built around an ApplyTarget.
        return (ApplyTarget) this.target;
    }

    public ReportingHolder(Object target) {
        this.target = target;
    }

    @Override
    public void accept(int resultCode, Object throwable) {
        String message;
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, throwable != null ? (Throwable) throwable : null);
        }
        ProfileInstallReceiver receiver = (ProfileInstallReceiver) this.target;
        receiver.setResultCode(resultCode);
    }
}
