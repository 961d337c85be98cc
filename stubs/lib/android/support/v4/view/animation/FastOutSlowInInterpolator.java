package android.support.v4.view.animation;

// Stand-in for the old support library's interpolator, which SmartRefreshLayout's MaterialHeader 2.1.0 (the newest
// build the registry serves) still names; it is AndroidX's.
public class FastOutSlowInInterpolator extends androidx.interpolator.view.animation.FastOutSlowInInterpolator {
}
