/*
 * Packs many small roles into one class: a type tag plus an untyped value whose meaning depends on
 * which constructor or caller set it. The value can be a platform ContentInfo.Builder, a
 * TextViewHelper, a list of SortedEntry items, a View for keyboard handling, or various androidx,
 * menu and push-connection objects. Each method casts value to the type it needs, so a holder must
 * only receive the calls that match what it holds. The type tag itself is read only by toString,
 * which prints the sorted entry list for type 4.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynoza.qkyz.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class TaggedHolder
        implements StateListener2,
        InsetsListener,
        ContentInfoBuilder,
        ResultCallback2,
        MenuActionListener,
        SharedListener,
        SharedHandler,
        PacketListener {
    /**
     * Shared instance for getInstance; volatile so the double-checked lock publishes it safely
     * across threads.
     */
    public static volatile TaggedHolder instance;
    public final int type;
    public Object value;

    /**
     * The shared holder has type 0 and a null value; addSorted and hideKeyboard handle a null
     * value, casting methods that dereference it do not.
     */
    public static TaggedHolder getInstance() {
        if (instance == null) {
            synchronized (TaggedHolder.class) {
                if (instance == null) {
                    instance = new TaggedHolder(0, false);
                }
            }
        }
        return instance;
    }

    /**
     * Stores any value under the given type tag; nothing checks that the two agree.
     */
    public TaggedHolder(int flags, Object extras) {
        this.type = flags;
        this.value = extras;
    }

    /**
     * Tag 5 with a platform ContentInfo builder for the clip and source, which build, setUri,
     * setExtras and setFlags then act on.
     */
    public TaggedHolder(ClipData clip, int source) {
        this.type = 5;
        this.value = ContentInfoApi31.newBuilder(clip, source);
    }

    /**
     * The boolean only selects this constructor; value stays null.
     */
    public TaggedHolder(int i, boolean z) {
        this.type = i;
    }

    /**
     * Type 4 starts without a list, which addSorted creates on demand. Type 8 gets an
     * access-ordered LinkedHashMap, so reads move an entry to the end. Every other type gets an
     * empty AtomicReference.
     */
    public TaggedHolder(int i) {
        this.type = i;
        switch (i) {
            case 4:
                this.value = null;
                return;
            case 8:
                this.value = new LinkedHashMap(0, 0.75f, true);
                return;
            default:
                this.value = new AtomicReference(null);
                return;
        }
    }

    @Override
    public void deliverIntentSenderResult(Object result) {
        // Results are matched to launches in order: each result takes the first pending record
        // through pollFirst. When none is pending, it is only logged, with this holder's toString
        // in the message.
        ActivityResultData fragmentResult = (ActivityResultData) result;
        androidx.fragment.app.x fragmentManager = (androidx.fragment.app.x) this.value;
        LaunchedFragmentRequest pendingFragmentResult = (LaunchedFragmentRequest) fragmentManager.F.pollFirst();
        if (pendingFragmentResult == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        String who = pendingFragmentResult.who;
        int requestCode = pendingFragmentResult.requestCode;
        // The record's who string is resolved through fragmentManager.c; a null lookup logs and
        // drops the result, otherwise the fragment gets onActivityResult with the recorded request
        // code.
        Fragment fragment = fragmentManager.c.c(who);
        if (fragment == null) {
            LogUtil.logJoined("Intent Sender result delivered for unknown Fragment ", who, "FragmentManager");
        } else {
            fragment.onActivityResult(requestCode, fragmentResult.resultCode, fragmentResult.data);
        }
    }

    @Override
    public void notifyState(MenuModel listener, boolean z) {
        // Closing a submenu closes its whole root menu first, and then the event is forwarded to
        // the presenter's listener, if there is one.
        if (listener instanceof SubMenuModel) {
            ((SubMenuModel) listener).parentMenu.getRootMenu().close(false);
        }
        StateListener2 stateListener = ((androidx.appcompat.widget.c) this.value).e;
        if (stateListener != null) {
            stateListener.notifyState(listener, z);
        }
    }

    @Override
    public ContentPayload build() {
        // Builds the platform ContentInfo and wraps it twice so callers get the compat payload
        // type.
        return new ContentPayload(new PlatformContentInfo(((ContentInfo.Builder) this.value).build()));
    }

    @Override
    public void setUri(Uri link) {
        ContentInfoApi31.setLinkUri(((ContentInfo.Builder) this.value), link);
    }

    @Override
    public void onPacketReceived(Packet packet) {
        // PING packets do not count as traffic; any other command, including a null one, sets
        // hasTraffic.
        if (!"PING".equals(packet.header.command)) {
            ((ConnectionMonitor) this.value).hasTraffic = true;
        }
    }

    @Override
    public boolean isAccepted(MenuModel listener) {
        androidx.appcompat.widget.c presenter = (androidx.appcompat.widget.c) this.value;
        // The presenter's own c menu is refused. For any other menu the submenu's item id is
        // stored in y before the listener is asked, and with no listener the answer is false.
        if (listener == presenter.c) {
            return false;
        }
        presenter.y = ((SubMenuModel) listener).item.itemId;
        StateListener2 stateListener = presenter.e;
        if (stateListener != null) {
            return stateListener.isAccepted(listener);
        }
        return false;
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
    }

    /**
     * Inserts before the first entry whose order is strictly greater, keeping ascending order, and
     * entries with equal orders stay in arrival order. For example, adding order 3 to [1, 3, 5]
     * gives [1, 3, 3, 5] with the new entry after the old 3. Each insert is a linear scan.
     */
    public void addSorted(SortedEntry item) {
        if (((ArrayList) this.value) == null) {
            this.value = new ArrayList();
        }
        for (int i = 0; i < ((ArrayList) this.value).size(); i++) {
            if (((SortedEntry) ((ArrayList) this.value).get(i)).spec.order > item.spec.order) {
                ((ArrayList) this.value).add(i, item);
                return;
            }
        }
        ((ArrayList) this.value).add(item);
    }

    /**
     * Entries from the other holder are merged one at a time through addSorted, so they interleave
     * by order rather than being appended. A null source list is skipped, and a missing list here
     * is created with the source's size as capacity.
     */
    public void addAll(TaggedHolder stackArea) {
        if (((ArrayList) stackArea.value) != null) {
            if (((ArrayList) this.value) == null) {
                this.value = new ArrayList(((ArrayList) stackArea.value).size());
            }
            Iterator it = ((ArrayList) stackArea.value).iterator();
            while (it.hasNext()) {
                SortedEntry tile = (SortedEntry) it.next();
                addSorted(tile);
            }
        }
    }

    @Override
    public String toString() {
        // Only type 4 prints its entries, each followed by a newline; a null list gives an empty
        // string, and every other type uses Object.toString.
        switch (this.type) {
            case 4: {
                if (((ArrayList) this.value) == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (SortedEntry entry : (ArrayList<SortedEntry>) this.value) {
                    builder.append(entry.toString());
                    builder.append('\n');
                }
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Does nothing without a view; otherwise asks the input method service to hide the keyboard
     * for the window the view is attached to.
     */
    public void hideKeyboard() {
        View v = (View) this.value;
        if (v != null) {
            Context context = v.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public TaggedHolder(TextView textView) {
        // Tag 6 with a TextViewHelper built around the given text view.
        this.type = 6;
        this.value = new TextViewHelper(textView);
    }

    @Override
    public boolean onMenuItemSelected(MenuModel currentMenu, MenuItem item) {
        // The click listener is the delegate of the KeepAliveManager value; without one the item
        // counts as not handled.
        MenuItemClickListener listener = (MenuItemClickListener) ((KeepAliveManager) this.value).delegate;
        if (listener != null) {
            return listener.onMenuItemClick(item);
        }
        return false;
    }

    /**
     * Picks a target view: the view itself, after requesting focus, if it is in edit mode or a
     * text editor; otherwise the focused view in its window; otherwise the root content view. The
     * ViewTask with mode 2 is posted only if that target has window focus at this moment.
     */
    public void requestFocusOrShowKeyboard() {
        View v = (View) this.value;
        if (v == null) {
            return;
        }
        View target = null;
        if (v.isInEditMode() || v.onCheckIsTextEditor()) {
            v.requestFocus();
            target = v;
        } else {
            target = v.getRootView().findFocus();
        }
        if (target == null) {
            target = v.getRootView().findViewById(android.R.id.content);
        }
        if (target != null && target.hasWindowFocus()) {
            target.post(new ViewTask(target, 2));
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The incoming top inset is kept so the insets are rebuilt only when i ends up different
        // from it.
        int originalTop = insets.getSystemWindowInsetTop();
        androidx.appcompat.app.b appCompatDelegate = (androidx.appcompat.app.b) this.value;
        Context context = appCompatDelegate.k;
        int i = insets.getSystemWindowInsetTop();
        View actionModeView = appCompatDelegate.v;
        boolean showStatusGuard;
        // Margin handling only applies when actionModeView has margin layout params; otherwise the
        // status guard is hidden below.
        if (actionModeView != null && actionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) appCompatDelegate.v.getLayoutParams();
            boolean mlpChanged = true;
            if (appCompatDelegate.v.isShown()) {
                // The two Rects are allocated on the first pass and reused afterwards.
                if (appCompatDelegate.c0 == null) {
                    appCompatDelegate.c0 = new Rect();
                    appCompatDelegate.d0 = new Rect();
                }
                Rect baseContentInsets = appCompatDelegate.c0;
                Rect localInsets = appCompatDelegate.d0;
                baseContentInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                ViewGroup viewGroup = appCompatDelegate.A;
                // From API 29 the compat helper fits the insets; on older versions the cached
                // hidden method is invoked instead, and if it is missing or throws, the rects keep
                // the raw system insets.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean updateAccessibilityPanePositionFromInsetsExternal2 = FitSystemWindowsCompat.methodFetched;
                    FitSystemWindowsApi29.compute(viewGroup, baseContentInsets, localInsets);
                } else {
                    // Look up the hidden View#computeFitSystemWindows only once
                    if (!FitSystemWindowsCompat.methodFetched) {
                        FitSystemWindowsCompat.methodFetched = true;
                        try {
                            Method declaredMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
                            FitSystemWindowsCompat.computeMethod = declaredMethod;
                            if (!declaredMethod.isAccessible()) {
                                FitSystemWindowsCompat.computeMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                        }
                    }
                    Method method = FitSystemWindowsCompat.computeMethod;
                    if (method != null) {
                        try {
                            method.invoke(viewGroup, baseContentInsets, localInsets);
                        } catch (Exception e2) {
                        }
                    }
                }
                // The fit step may rewrite baseContentInsets in place; its top, left and right
                // become the action mode view's margins.
                int stableTop = baseContentInsets.top;
                int stableLeft = baseContentInsets.left;
                int stableRight = baseContentInsets.right;
                ViewGroup viewGroup2 = appCompatDelegate.A;
                WeakHashMap weakHashMap = ViewCompatHelper2.viewCache;
                WindowInsetsCompat rootInsets = WindowInsetsHelper2.getRootWindowInsets(viewGroup2);
                // With no root insets, the guard's side margins fall back to 0.
                int stableLeftInset = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetLeft();
                int stableRightInset = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetRight();
                // mlpChanged stays true only when a margin actually differs, so setLayoutParams
                // runs only on a real change.
                if (lp.topMargin == stableTop && lp.leftMargin == stableLeft && lp.rightMargin == stableRight) {
                    mlpChanged = false;
                } else {
                    lp.topMargin = stableTop;
                    lp.leftMargin = stableLeft;
                    lp.rightMargin = stableRight;
                }
                // A new guard is created only when the top is positive and none exists yet. An
                // existing guard is resized whenever its height or side insets differ, even when
                // the top is 0. For example, a top of 72 with no guard adds a full-width view 72
                // pixels high to the A container.
                if (stableTop <= 0 || appCompatDelegate.C != null) {
                    View view = appCompatDelegate.C;
                    if (view != null) {
                        ViewGroup.MarginLayoutParams statusLp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        if (statusLp.height != lp.topMargin || statusLp.leftMargin != stableLeftInset || statusLp.rightMargin != stableRightInset) {
                            statusLp.height = lp.topMargin;
                            statusLp.leftMargin = stableLeftInset;
                            statusLp.rightMargin = stableRightInset;
                            appCompatDelegate.C.setLayoutParams(statusLp);
                        }
                    }
                } else {
                    // The guard starts out GONE; whether it shows is decided after the margin
                    // update.
                    View view2 = new View(context);
                    appCompatDelegate.C = view2;
                    view2.setVisibility(8);
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-1, lp.topMargin, 51);
                    lp2.leftMargin = stableLeftInset;
                    lp2.rightMargin = stableRightInset;
                    appCompatDelegate.A.addView(appCompatDelegate.C, -1, lp2);
                }
                View view3 = appCompatDelegate.C;
                showStatusGuard = view3 != null;
                // The color is set only while the guard is not yet visible; if bit 0x2000 of the
                // window's system UI flags is set, the light guard color is used.
                if (showStatusGuard && view3.getVisibility() != 0) {
                    View view4 = appCompatDelegate.C;
                    int guardColor;
                    if ((view4.getWindowSystemUiVisibility() & 0x2000) != 0) {
                        guardColor = ContextCompat.getColor(context, R.color.abc_decor_view_status_guard_light);
                    } else {
                        guardColor = ContextCompat.getColor(context, R.color.abc_decor_view_status_guard);
                    }
                    view4.setBackgroundColor(guardColor);
                }
                // Unless H is set, a shown guard zeroes the top inset passed on to the view.
                if (!appCompatDelegate.H && showStatusGuard) {
                    i = 0;
                }
            } else if (lp.topMargin != 0) {
                lp.topMargin = 0;
                showStatusGuard = false;
            } else {
                showStatusGuard = false;
                mlpChanged = false;
            }
            if (mlpChanged) {
                appCompatDelegate.v.setLayoutParams(lp);
            }
        } else {
            showStatusGuard = false;
        }
        // The guard is VISIBLE exactly when showStatusGuard was computed true, and GONE otherwise.
        View view5 = appCompatDelegate.C;
        if (view5 != null) {
            if (showStatusGuard) {
                view5.setVisibility(0);
            } else {
                view5.setVisibility(8);
            }
        }
        // The insets are copied with the new top only when it changed, e.g. a top of 72 that was
        // zeroed yields insets with top 0 and the same left, right and bottom; they are then
        // handed to the view's default inset handling.
        if (originalTop != i) {
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), i,
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return ViewCompatHelper2.onApplyWindowInsets(v, insets);
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoApi31.setExtras(((ContentInfo.Builder) this.value), extras);
    }

    @Override
    public void setFlags(int flags) {
        // Flags go to the same builder as extras and the link URI; build reads them all together.
        ContentInfoApi31.setFlags(((ContentInfo.Builder) this.value), flags);
    }
}
