/*
 * Hosts the database page as an activity with a back button that finishes it, one container
 * holding a KDatabasePageFragment, and status and navigation bar styling applied through
 * ImmersionBar. Callers open it with start, which only needs a Context.
 */
package com.cynoza.qkyz.screen.database

import android.content.Context
import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityDatabaseCenterBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.vm.KBaseViewModel

class KDatabaseCenterActivity : KShyBaseActivity<KBaseViewModel, KActivityDatabaseCenterBinding>() {
    
    companion object {
        const val DATA_FRAGMENT_TAG = "qkk_data_center"

        fun start(context: Context) {
            context.startActivity(Intent(context, KDatabaseCenterActivity::class.java))
        }
    }

    override fun initView(binding: KActivityDatabaseCenterBinding) {
        KStatusBarHelper.applyStatusBarPadding(this, binding.backOverlay)
        binding.ivBack.click { finish() }
        
        // After a configuration change the fragment manager restores the tagged fragment on its
        // own, so adding it only when the tag lookup fails avoids a second copy stacked in the
        // container.
        if (supportFragmentManager.findFragmentByTag(DATA_FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(binding.fragmentContainer.id, KDatabasePageFragment(), DATA_FRAGMENT_TAG)
                .commit()
        }

        val bar = ImmersionBar.with(this, false)
        bar.statusBarColor(R.color.database_header_bg)
        bar.statusBarDarkFont(false)
        // Navigation bar icons are dark only when KAppearancePreference.isDark returns false,
        // while the status bar text always stays light.
        bar.navigationBarDarkIcon(!KAppearancePreference.isDark(this))
        // init applies the settings made above, so it must run after all of them.
        bar.init()
    }
    
}
