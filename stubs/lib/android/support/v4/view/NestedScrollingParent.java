// Stand-in for the support library's NestedScrollingParent (not served by the registry), which the registry's
// SmartRefreshLayout 2.1.0 still implements (it was built for Jetifier): the same interface under its AndroidX name.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
