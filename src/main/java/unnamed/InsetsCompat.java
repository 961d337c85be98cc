/*
 * Base window-insets wrapper that holds a WindowInsetsState and gives neutral answers. Inset
 * getters return InsetValues.NONE directly or through getBaseInsets, setters do nothing, isRound
 * and isConsumed are false, isVisible is true, and inset() returns the shared CONSUMED state.
 * Equality and hashing go through the overridable getters, not the insets field. So two instances
 * are equal when their round, consumed, base, tappable and cutout answers match.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsCompat
{
    public final WindowInsetsState insets;
    /**
     * Built once per class load in the static block below, from the builder that matches the
     * running API level.
     */
    public static final WindowInsetsState CONSUMED;
    
    public InsetsCompat(final WindowInsetsState insets) {
        this.insets = insets;
    }
    
    public WindowInsetsState getInsets() {
        return this.insets;
    }
    
    public WindowInsetsState getSystemWindowInsets() {
        return this.insets;
    }
    
    public WindowInsetsState getStableInsets() {
        return this.insets;
    }
    
    public void setOverrideInsets(final InsetValues[] array) {
    }
    
    public void setStableInsets(final InsetValues insets) {
    }
    
    public void setRootWindowInsets(final WindowInsetsState windowInsetsState) {
    }
    
    public boolean isRound() {
        return false;
    }
    
    public boolean isConsumed() {
        return false;
    }
    
    public boolean isVisible(final int n) {
        return true;
    }
    
    public void setVisibility(final int n) {
    }
    
    /**
     * The four offsets are ignored, and the shared CONSUMED state is returned for any values.
     */
    public WindowInsetsState inset(final int n, final int n2, final int n3, final int n4) {
        return InsetsCompat.CONSUMED;
    }
    
    /**
     * Mandatory gesture, system gesture and waterfall insets all defer to getBaseInsets, so a
     * subclass overriding only that method changes all three.
     */
    public InsetValues getMandatorySystemGestureInsets() {
        return this.getBaseInsets();
    }
    
    public InsetValues getSystemGestureInsets() {
        return this.getBaseInsets();
    }
    
    public InsetValues getTappableElementInsets() {
        return InsetValues.NONE;
    }
    
    public InsetValues getWaterfallInsets() {
        return this.getBaseInsets();
    }
    
    public CutoutInfo getDisplayCutout() {
        return null;
    }
    
    public InsetValues getBaseInsets() {
        return InsetValues.NONE;
    }
    
    public InsetValues getInsetsForType(final int n) {
        return InsetValues.NONE;
    }
    
    public void onAttachedToView(final View view) {
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsCompat)) {
            return false;
        }
        final InsetsCompat insetsCompat = (InsetsCompat)obj;
        // The wrapped insets field is not compared. getDisplayCutout returns null here, and
        // Objects.equals counts two nulls as equal.
        return this.isRound() == insetsCompat.isRound() && this.isConsumed() == insetsCompat.isConsumed() && Objects.equals(this.getBaseInsets(), insetsCompat.getBaseInsets()) && Objects.equals(this.getTappableElementInsets(), insetsCompat.getTappableElementInsets()) && Objects.equals(this.getDisplayCutout(), insetsCompat.getDisplayCutout());
    }
    
    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal objects produce the same
        // hash.
        return Objects.hash(this.isRound(), this.isConsumed(), this.getBaseInsets(), this.getTappableElementInsets(), this.getDisplayCutout());
    }
    
    static {
        // Picks the newest builder whose level is at or below the running SDK; level 32 takes
        // Api31InsetsImpl, for example. It then builds that and follows the getInsets,
        // getSystemWindowInsets and getStableInsets chain to get the consumed state.
        final int i = Build.VERSION.SDK_INT;
        CONSUMED = ((i >= 34) ? new Api34InsetsImpl() : ((i >= 31) ? new Api31InsetsImpl() : ((i >= 30) ? new Api30InsetsImpl() : ((i >= 29) ? new Api29InsetsImpl() : new BaseInsetsImpl())))).build().impl
                .getInsets().impl.getSystemWindowInsets().impl.getStableInsets();
    }
}
