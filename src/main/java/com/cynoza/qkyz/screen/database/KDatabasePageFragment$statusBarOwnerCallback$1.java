/*
 * Child-fragment lifecycle listener for KDatabasePageFragment. Whenever a child fragment resumes,
 * it schedules the page to reapply its status bar styling.
 */
package com.cynoza.qkyz.screen.database;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


public final class KDatabasePageFragment$statusBarOwnerCallback$1 extends FragmentManager.FragmentLifecycleCallbacks {
    public final KDatabasePageFragment this$0;

    public KDatabasePageFragment$statusBarOwnerCallback$1(KDatabasePageFragment kDatabasePageFragment) {
        this.this$0 = kDatabasePageFragment;
    }

    public static final void onFragmentResumed$lambda$0(KDatabasePageFragment fragment) {
        fragment.applyDatabaseStatusBar();
    }

    @Override // unnamed.FragmentLifecycleCallbacks
    public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.getClass();
        fragment.getClass();
        View view = this.this$0.getView();
        if (view != null) {
            // Posting runs the update on a later main-thread message rather than inside the
            // child's resume. A page without a view skips it, and applyDatabaseStatusBar rechecks
            // ownership when the update runs.
            view.post(() -> onFragmentResumed$lambda$0(this.this$0));
        }
    }
}
