package unnamed;

/**
 * Receives tab selection changes. There are no default bodies, so implementers must supply all
 * three methods.
 */
public interface TabSelectionListener {
    void onTabReselected(com.google.android.material.tabs.c tab);

    void onTabSelected(com.google.android.material.tabs.c tab);

    void onTabUnselected(com.google.android.material.tabs.c tab);
}
