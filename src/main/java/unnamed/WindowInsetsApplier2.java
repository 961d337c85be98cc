/*
 * Turns inset changes on a laid-out view into compat inset animations. It keeps the last insets
 * seen and compares each new set against them type by type. For types that moved in only one
 * direction it starts a ValueAnimator with a chosen interpolator and duration;
 * InsetsUpdateListener drives each frame, and the animator is handed off to run at the next
 * pre-draw. Before layout, or when there are no previous insets, it only records the new ones.
 * Unless the view has a listener tag set, the insets then go on to the view's own handler.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import com.cynoza.qkyz.R;

import java.util.Objects;
import java.util.WeakHashMap;

public final class WindowInsetsApplier2 implements View.OnApplyWindowInsetsListener {
    public WindowInsetsWrapper lastInsets;
    public final InsetsListener listener;

    public WindowInsetsApplier2(View view, InsetsListener insetsListener) {
        this.listener = insetsListener;
        WeakHashMap weakHashMap = ViewCompatHelper2.sTags;
        // Seeds lastInsets from the root window insets, rebuilt through the builder that matches
        // the running SDK (34, 31, 30, 29 or older); a view with no root insets leaves it null.
        WindowInsetsWrapper rootInsets = WindowInsetsHelper2.getRootWindowInsetsCompat(view);
        WindowInsetsWrapper snapshot;
        if (rootInsets != null) {
            int sdk = Build.VERSION.SDK_INT;
            snapshot = (sdk >= 34 ? new InsetsBuilderApi34(rootInsets)
                    : sdk >= 31 ? new InsetsBuilderApi31(rootInsets) : sdk >= 30 ? new InsetsBuilderApi30(rootInsets) : sdk >= 29 ? new InsetsBuilderApi29(rootInsets) : new InsetsBuilderLegacy(rootInsets)).build();
        } else {
            snapshot = null;
        }
        this.lastInsets = snapshot;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        boolean z;
        // Before layout no animation is started and the insets are only recorded.
        if (!view.isLaidOut()) {
            this.lastInsets = WindowInsetsWrapper.wrap(windowInsets, view);
            // When the view carries a listener tag, the insets are returned untouched instead of
            // being passed to the view's own onApplyWindowInsets; every later exit follows the
            // same rule.
            if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                return view.onApplyWindowInsets(windowInsets);
            }
            return windowInsets;
        }
        WindowInsetsWrapper newInsets = WindowInsetsWrapper.wrap(windowInsets, view);
        InsetsCompat insetsCompat = newInsets.impl;
        if (this.lastInsets == null) {
            WeakHashMap weakHashMap = ViewCompatHelper2.sTags;
            this.lastInsets = WindowInsetsHelper2.getRootWindowInsetsCompat(view);
        }
        if (this.lastInsets == null) {
            this.lastInsets = newInsets;
            if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                return view.onApplyWindowInsets(windowInsets);
            }
            return windowInsets;
        }
        InsetsListener insetsListener = AnimationCompatBase.getCallback(view);
        // When the view's callback has already dispatched these exact insets, all work is skipped
        // and lastInsets is left as it was.
        if (insetsListener == null || !Objects.equals(insetsListener.mDispachedInsets, newInsets)) {
            int[] increased = {0};
            int[] decreased = {0};
            WindowInsetsWrapper previous = this.lastInsets;
            // Collect the inset types that only grew or only shrank since the last dispatch.
            for (int i = 1; i <= 512; i <<= 1) {
                InsetValues current = insetsCompat.getInsetsForType(i);
                InsetValues before = previous.impl.getInsetsForType(i);
                int i2 = current.left;
                int i3 = current.top;
                int i4 = current.right;
                int i5 = current.bottom;
                int i6 = before.left;
                int i7 = before.top;
                int i8 = before.right;
                int i9 = before.bottom;
                // A type counts as increased when some side grew and none shrank, and as decreased
                // in the opposite case. Types whose sides moved both ways, or not at all, are left
                // out; for example, top going from 0 to 24 with the other sides fixed sets that
                // type's bit in increased.
                boolean z2 = i2 > i6 || i3 > i7 || i4 > i8 || i5 > i9;
                z = i2 < i6 || i3 < i7 || i4 < i8 || i5 < i9;
                if (z2 != z) {
                    if (z2) {
                        increased[0] = i | increased[0];
                    } else {
                        decreased[0] = i | decreased[0];
                    }
                }
            }
            int changedTypes = increased[0] | decreased[0];
            // No type changed in a single direction, so the new insets are simply recorded.
            if (changedTypes == 0) {
                this.lastInsets = newInsets;
                if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                    return view.onApplyWindowInsets(windowInsets);
                }
                return windowInsets;
            }
            WindowInsetsWrapper previousInsets = this.lastInsets;
            int increasedTypes = increased[0];
            // The interpolator is chosen in this order: bit 8 grew, bit 8 shrank, any of mask 519
            // (bits 1, 2, 4 and 512) grew, then any of them shrank. If both 8 and 1 grew, the
            // first choice wins.
            Interpolator interpolator = (increasedTypes & 8) != 0 ? AnimationCompatBase.IME_SHOW_INTERPOLATOR : (decreased[0] & 8) != 0 ? AnimationCompatBase.IME_HIDE_INTERPOLATOR : (increasedTypes & 519) != 0 ? AnimationCompatBase.BARS_SHOW_INTERPOLATOR : (decreased[0] & 519) != 0 ? AnimationCompatBase.BARS_HIDE_INTERPOLATOR : null;
            // The duration is 160 ms when bit 8 is among the changed types and 250 ms otherwise.
            AnimationCompatHolder animationCompatHolder = new AnimationCompatHolder(changedTypes, interpolator, (changedTypes & 8) != 0 ? 160L : 250L);
            animationCompatHolder.impl.setFraction(0.0f);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(animationCompatHolder.impl.getDurationMillis());
            InsetValues currentInsets = insetsCompat.getInsetsForType(changedTypes);
            InsetValues previousValues = previousInsets.impl.getInsetsForType(changedTypes);
            // The bounds take the per-side minimum and maximum of the old and new insets over all
            // changed types, so either direction of movement is covered; a bottom of 0 before and
            // 300 after gives lower 0 and upper 300.
            InsetValues lowerBound = InsetValues.create(Math.min(currentInsets.left, previousValues.left), Math.min(currentInsets.top, previousValues.top), Math.min(currentInsets.right, previousValues.right), Math.min(currentInsets.bottom, previousValues.bottom));
            InsetValues upperBound = InsetValues.create(Math.max(currentInsets.left, previousValues.left), Math.max(currentInsets.top, previousValues.top), Math.max(currentInsets.right, previousValues.right), Math.max(currentInsets.bottom, previousValues.bottom));
            final InsetsAnimationBounds insetsAnimationBounds = new InsetsAnimationBounds(lowerBound, upperBound);
            // Announces the start to the view's callbacks with the target insets before any frame
            // runs.
            AnimationCompatBase.startAnimation(view, animationCompatHolder, newInsets, false);
            valueAnimator.addUpdateListener(new InsetsUpdateListener(animationCompatHolder, newInsets, previousInsets, changedTypes, view));
            valueAnimator.addListener(new AnimatorCallbackAdapter(animationCompatHolder, view, 2));
            // The animator is not started here; it is handed to InsetsAnimRunnable, which runs on
            // the view's next pre-draw.
            OneShotPreDrawHelper.runOnPreDraw(view, new InsetsAnimRunnable(view, animationCompatHolder, insetsAnimationBounds, valueAnimator));
            // Records the target insets now, so a further change during the animation is compared
            // against them.
            this.lastInsets = newInsets;
            if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
                return view.onApplyWindowInsets(windowInsets);
            }
            return windowInsets;
        }
        if (view.getTag(R.id.tag_on_apply_window_listener) == null) {
            return view.onApplyWindowInsets(windowInsets);
        }
        return windowInsets;
    }
}
