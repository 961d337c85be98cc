/*
 * Callback contract for TabLayout tab events, with one method each for selected, unselected and
 * reselected.
 */
package unnamed;

public interface TabSelectionListener {
    void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab);

    void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab);

    void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab);
}
