/*
 * Hosts the live screen's single anchor page in a ViewPager2 and picks the status bar and
 * navigation bar icon colours for it. Status bar text turns light when a resource flag asks for it
 * or the anchor page reports a visible top banner; otherwise it follows the app's dark or light
 * appearance. It is applied on every resume and can also be called from outside.
 */
package com.cynoza.qkyz.screen.live

import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentLivePageBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.presentation.KLiveViewModel

class KLivePageFragment : KShyBaseFragment<KLiveViewModel,KFragmentLivePageBinding>() {

    /**
     * One lazy instance is handed to the adapter. The status bar logic asks the attached page, or
     * this instance when none is attached, whether a top banner is showing.
     */
    private val anchorLiveFragment by lazy {
        KAnchorLiveFragment()
    }

    override fun initView(binding: KFragmentLivePageBinding) {
        with(binding) {
            // One page with swiping disabled, and the overscroll glow is turned off on the pager's
            // first child view.
            vpLiveMode.adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
                override fun getItemCount(): Int = 1

                override fun createFragment(position: Int): KAnchorLiveFragment {
                    return anchorLiveFragment
                }
            }
            vpLiveMode.isUserInputEnabled = false
            vpLiveMode.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarForCurrentMode()
    }
    /**
     * force defaults to isResumed, so calls while paused do nothing unless forced; the isAdded
     * check comes before resources and requireContext are used.
     */
    fun applyStatusBarForCurrentMode(force: Boolean = isResumed) {
        if (!force || !isAdded) return
        val h = resources.getBoolean(R.bool.live_page_light_status_text) ||
                (childFragmentManager.fragments.filterIsInstance<KAnchorLiveFragment>().firstOrNull()
                    ?: anchorLiveFragment).hasTopBannerVisible()
        // Dark status text only when h is false and the app is not in dark appearance; navigation
        // icons go dark in light appearance.
        ImmersionBar.with(this, false)
            .transparentStatusBar()
            .statusBarDarkFont(
                !h && !KAppearancePreference.isDark(requireContext())
            )
            .navigationBarDarkIcon(!KAppearancePreference.isDark(requireContext()))
            .init()
        // When the host owns the status bar, the same light-bar value is also set directly on the
        // activity window.
        if (resources.getBoolean(R.bool.live_page_host_owns_status_bar)) {
            activity?.window?.let { window ->
                WindowInsetsControllerCompat(window, window.decorView)
                    .isAppearanceLightStatusBars = !h && !KAppearancePreference.isDark(requireContext())
            }
        }
    }
}
