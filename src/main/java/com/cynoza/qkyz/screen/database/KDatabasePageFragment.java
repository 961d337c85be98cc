/*
 * Hosts the database page: a two-tab sport selector above a league tab bar and a pager of league
 * content pages, plus status bar styling. initData asks the view model for hot leagues, and
 * initObserve stores each non-empty list and rebuilds the pager for currentSport. Selecting a
 * sport tab changes currentSport and rebuilds the pager from the stored list. When the
 * white-status-bar resource flag is set, styling is applied from initView, on resume and whenever
 * a child fragment resumes, each time guarded by ownsStatusBar. The child callback is registered
 * in initView and removed in onDestroyView.
 */
package com.cynoza.qkyz.screen.database;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.cynoza.qkyz.R;
import com.cynoza.qkyz.binding.KFragmentDatabasePageBinding;
import com.cynoza.qkyz.foundation.base.KShyBaseFragment;
import com.cynoza.qkyz.foundation.support.KAppearancePreference;
import com.cynoza.qkyz.foundation.support.KStatusBarHelper;
import com.cynoza.qkyz.presentation.KDatabaseViewModel;
import com.cynoza.qkyz.support.KColorResourcesKt;
import com.dorvetor.qyty.data.HotLeagueItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActionCallback;
import unnamed.UnitValue;
import com.google.android.material.tabs.TabLayoutMediator;
import androidx.core.view.WindowInsetsControllerCompat;
import unnamed.LeaguePagerAdapter;

public final class KDatabasePageFragment extends KShyBaseFragment<KDatabaseViewModel, KFragmentDatabasePageBinding> {
    /**
     * Last non-empty league list from the view model. It starts empty, so a rebuild before any
     * data just clears the pager.
     */
    public List<HotLeagueItem> allLeagues = java.util.Collections.emptyList();
    /**
     * Compared against HotLeagueItem.getSport. The sport tab listener sets it to "football" for
     * position 0 and "basketball" for any other position.
     */
    public String currentSport = "football";
    /**
     * Mediator currently linking league tabs to the pager. It is detached and replaced on each
     * rebuild so an old one is not left attached.
     */
    private TabLayoutMediator leagueTabMediator;
    /**
     * A single instance per fragment, so the object unregistered in onDestroyView is the same one
     * registered in initView.
     */
    public final KDatabasePageFragment$statusBarOwnerCallback$1 statusBarOwnerCallback = new KDatabasePageFragment$statusBarOwnerCallback$1(this);

    /**
     * Acts only while the page owns the status bar and the white-status-bar flag is on. Dark font
     * is chosen only when neither the dark-status-bar flag nor dark appearance is set: a light
     * theme without the flag gets dark icons, and a dark theme gets light ones. ImmersionBar sets
     * the bar color, then the light-status-bar flag is applied at once and again on a posted
     * message.
     */
    public final void applyDatabaseStatusBar() {
        if (ownsStatusBar()) {
            if (getResources().getBoolean(R.bool.database_page_white_status_bar)) {
                boolean darkStatusBar = getResources().getBoolean(R.bool.data_pages_dark_status_bar);
                KAppearancePreference kAppearancePreference = KAppearancePreference.INSTANCE;
                Context requireContext = requireContext();
                requireContext.getClass();
                final boolean dark = kAppearancePreference.isDark(requireContext);
                final boolean darkFont = (darkStatusBar || dark) ? false : true;
                ImmersionBar.with(this, false).statusBarColor(R.color.database_header_bg).statusBarDarkFont(darkFont).navigationBarDarkIcon(!dark).init();
                final View view = getView();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Captures the current view so a runnable that runs after the view is
                    // recreated can detect this and do nothing.
                    Runnable statusBarHost = () -> applyDatabaseStatusBar$lambda$4$lambda$2(this, view, activity, darkFont);
                    statusBarHost.run();
                    activity.getWindow().getDecorView().post(statusBarHost);
                }
            }
        }
    }

    /**
     * Passing darkFont as true asks for dark status bar icons, matching the darkFont value given
     * to ImmersionBar.
     */
    public static final UnitValue applyDatabaseStatusBar$lambda$4$lambda$2(KDatabasePageFragment fragment, View view, FragmentActivity activity, boolean darkFont) {
        // only the fragment that still owns this view may change the system bar appearance
        if (fragment.ownsStatusBar() && fragment.getView() == view) {
            Window window = activity.getWindow();
            View decorView = activity.getWindow().getDecorView();
            new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(darkFont);
        }
        return UnitValue.INSTANCE;
    }

    public static final void applyDatabaseStatusBar$lambda$4$lambda$3(ActionCallback callback) {
        callback.invoke();
    }

    /**
     * Null tabs or tabs without a custom view are ignored. The custom view is expected to come
     * from buildSportTab, so that tvTabTitle and vTabDot exist.
     */
    public final void applySportTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView view = (TextView) customView.findViewById(R.id.tvTabTitle);
        View vDot = customView.findViewById(R.id.vTabDot);
        view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setTextColor(KColorResourcesKt.appColor(selected ? R.color.database_sport_tab_selected_text : R.color.database_sport_tab_normal_text));
        view.setBackgroundResource(selected ? R.drawable.bg_database_sport_tab_selected : R.drawable.bg_database_sport_tab_normal);
        boolean showDot = getResources().getBoolean(R.bool.database_sport_tab_show_dot);
        // 0 is View.VISIBLE and 8 is View.GONE, so the dot shows only on the selected tab and only
        // when the resource flag allows it.
        vDot.setVisibility((selected && showDot) ? 0 : 8);
    }

    public final TabLayout.Tab buildSportTab(String title) {
        TabLayout.Tab tab = ((KFragmentDatabasePageBinding) getBinding()).tabSport.newTab();
        // Inflates with attachToRoot false so TabLayout attaches the view when setCustomView is
        // called.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_database_sport_tab, ((KFragmentDatabasePageBinding) getBinding()).tabSport, false);
        ((TextView) inflate.findViewById(R.id.tvTabTitle)).setText(title);
        tab.setCustomView(inflate);
        return tab;
    }

    public final boolean ownsStatusBar() {
        // All four conditions must hold. For example, a page hidden behind another screen returns
        // false, so status bar updates become no-ops.
        return isAdded() && isResumed() && !isHidden() && getView() != null;
    }

    public final void setupLeaguePager() {
        // Keeps only leagues whose sport equals currentSport, preserving list order.
        List list = this.allLeagues;
        String sport = this.currentSport;
        ArrayList arrayList = new ArrayList();
        for (Object item : list) {
            if (java.util.Objects.equals(((HotLeagueItem) item).getSport(), sport)) {
                arrayList.add(item);
            }
        }
        final List filtered = arrayList;
        // The old mediator is detached before the adapter changes so it stops syncing tabs with
        // the old pager.
        if (this.leagueTabMediator != null) {
            this.leagueTabMediator.detach();
            this.leagueTabMediator = null;
        }
        // With no league for the sport, the pager and league tabs are cleared and the method returns.
        if (filtered.isEmpty()) {
            ((KFragmentDatabasePageBinding) getBinding()).vpLeague.setAdapter(null);
            ((KFragmentDatabasePageBinding) getBinding()).tabLeague.removeAllTabs();
            return;
        }
        // Pages are built from the filtered list captured here, so a new league list shows only
        // after another rebuild. Each page reads currentSport when it is created.
        LeaguePagerAdapter leaguePagerAdapter = new LeaguePagerAdapter(this) {
            @Override
            public final Fragment createFragment(int position) {
                return KLeagueContentFragment.Companion.newInstance(((HotLeagueItem) filtered.get(position)).getCompetitionId(), KDatabasePageFragment.this.currentSport);
            }

            @Override
            public final int getItemCount() {
                return filtered.size();
            }
        };
        ((KFragmentDatabasePageBinding) getBinding()).vpLeague.setAdapter(leaguePagerAdapter);
        ((KFragmentDatabasePageBinding) getBinding()).vpLeague.setOffscreenPageLimit(2);
        // Each tab title is the label of the filtered league at the same position. Attaching fills
        // the tab bar from the adapter.
        this.leagueTabMediator = new TabLayoutMediator(((KFragmentDatabasePageBinding) getBinding()).tabLeague, ((KFragmentDatabasePageBinding) getBinding()).vpLeague, (tab, position) -> setupLeaguePager$lambda$7(filtered, tab, position));
        this.leagueTabMediator.attach();
    }

    public static final void setupLeaguePager$lambda$7(List list, TabLayout.Tab tab, int position) {
        tab.setText(((HotLeagueItem) list.get(position)).getLabel());
    }

    @Override
    public void initData() {
        // The fetched list arrives through getHotLeagues, which initObserve watches.
        getViewModel().fetchHotLeagues();
    }

    @Override
    public void initObserve() {
        // Tied to the view lifecycle so the observer stops with the view and never touches a
        // destroyed binding.
        getViewModel().getHotLeagues().observe(getViewLifecycleOwner(), list -> initObserve$lambda$5(this, (List) list));
    }

    public static final UnitValue initObserve$lambda$5(KDatabasePageFragment fragment, List allLeagues) {
        // Null or empty results are ignored, so a refresh that returns nothing keeps the previous
        // leagues and pager.
        if (allLeagues != null && !allLeagues.isEmpty()) {
            fragment.allLeagues = allLeagues;
            fragment.setupLeaguePager();
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public void initView(KFragmentDatabasePageBinding kFragmentDatabasePageBinding) {
        kFragmentDatabasePageBinding.getClass();
        // Registration depends on the same flag that onDestroyView checks, which keeps
        // registration and removal paired.
        if (getResources().getBoolean(R.bool.database_page_white_status_bar)) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            KDatabasePageFragment$statusBarOwnerCallback$1 callback = this.statusBarOwnerCallback;
            // listen to child fragment lifecycles, nested ones included
            childFragmentManager.registerFragmentLifecycleCallbacks(callback, true);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A resource flag chooses which view takes the status bar padding: the root's first
            // child or the sport tab row.
            final View view = getResources().getBoolean(R.bool.database_header_handles_status_bar) ? kFragmentDatabasePageBinding.getRoot().getChildAt(0) : kFragmentDatabasePageBinding.tabSport;
            KStatusBarHelper.INSTANCE.applyStatusBarPadding(activity, view);
        }
        // Takes effect only if ownsStatusBar already holds. onResume applies the styling again.
        applyDatabaseStatusBar();
        // Tab order matters because the listener maps position 0 to football and any other
        // position to basketball.
        kFragmentDatabasePageBinding.tabSport.addTab(buildSportTab("\u8db3\u7403"));
        kFragmentDatabasePageBinding.tabSport.addTab(buildSportTab("\u7bee\u7403"));
        // The first tab is styled as selected by hand because the listener is added only after the
        // tabs exist.
        applySportTabStyle(kFragmentDatabasePageBinding.tabSport.getTabAt(0), true);
        applySportTabStyle(kFragmentDatabasePageBinding.tabSport.getTabAt(1), false);
        kFragmentDatabasePageBinding.tabSport.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applySportTabStyle(tab, true);
                // Switching sport rebuilds from the stored league list without a new fetch.
                currentSport = tab.getPosition() == 0 ? "football" : "basketball";
                setupLeaguePager();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applySportTabStyle(tab, false);
            }
        });
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onDestroyView() {
        if (getResources().getBoolean(R.bool.database_page_white_status_bar)) {
            // Removes the callback under the same flag used to register it in initView.
            getChildFragmentManager().unregisterFragmentLifecycleCallbacks(this.statusBarOwnerCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies styling each time the page resumes, for example after returning from another
        // screen.
        applyDatabaseStatusBar();
    }

    public KDatabasePageFragment() {
        super(0);
    }
}
