/*
 * Fragment for one profile tab that only displays the tab title it was created with.
 * Companion.newInstance stores the title in the fragment arguments under ARG_TAB_TITLE, and
 * initView reads it back into tvTabHint, so the title comes from the arguments set before the
 * fragment is shown.
 */
package com.cynoza.qkyz.screen.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.cynoza.qkyz.binding.KFragmentUserProfileTabBinding;
import com.cynoza.qkyz.foundation.base.KShyBaseFragment;
import com.cynoza.qkyz.foundation.vm.KBaseViewModel;

import unnamed.ConstructorMarker;

public final class KUserProfileTabFragment extends KShyBaseFragment<KBaseViewModel, KFragmentUserProfileTabBinding> {

    public static final Companion Companion = new Companion(null);
    /**
     * Argument key shared by newInstance (writer) and initView (reader).
     */
    public static final String ARG_TAB_TITLE = "arg_tab_title";

    public KUserProfileTabFragment() {
        super(0);
    }

    @Override
    public void initView(KFragmentUserProfileTabBinding binding) {
        binding.getClass();
        TextView textView = binding.tvTabHint;
        Bundle arguments = getArguments();
        String str = null;
        if (arguments != null) {
            str = arguments.getString(ARG_TAB_TITLE);
        }

        // Shows an empty hint when the fragment was created without arguments or without a title.
        String tabTitle = str == null ? "" : str;
        textView.setText(tabTitle);
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        /**
         * Passing the title through arguments lets the system restore it when it recreates the
         * fragment.
         */
        public final KUserProfileTabFragment newInstance(String title) {
            title.getClass();
            KUserProfileTabFragment it = new KUserProfileTabFragment();
            Bundle args = new Bundle();
            args.putString(KUserProfileTabFragment.ARG_TAB_TITLE, title);
            it.setArguments(args);
            return it;
        }
    }

}
