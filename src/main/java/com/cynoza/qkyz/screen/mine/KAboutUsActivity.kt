/*
 * Builds the About screen. The back row closes the page, and the agreement and privacy rows open
 * bundled HTML pages through KLocalWebActivity. The screen asks the view model for the about
 * config, and the observer fills the name, company, license and ICP fields from it, skipping null
 * values.
 */
package com.cynoza.qkyz.screen.mine

import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityAboutUsBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.screen.KLocalWebActivity
import com.dorvetor.tybase.model.AppConfig

class KAboutUsActivity : KShyBaseActivity<KMineViewModel, KActivityAboutUsBinding>() {
    
    override fun initView(binding: KActivityAboutUsBinding) {
        binding.ivBack.click { finish() }
        binding.itemAgreement.click {
            KLocalWebActivity.start(this@KAboutUsActivity, "用户协议", "user-agreement.html")
        }
        binding.itemPrivacy.click {
            KLocalWebActivity.start(this@KAboutUsActivity, "隐私政策", "privacy-policy.html")
        }
        // This only starts the request. The text fields stay as the layout defines them until the
        // aboutConfig observer set up in initObserve receives a non-null config.
        viewModel.fetchAboutConfig()
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.aboutConfig.observe(this) { config ->
            config?.let { applyAboutConfig(it) }
        }
    }

    fun applyAboutConfig(config: AppConfig) {
        // A boolean resource decides whether the app name comes from the local app_name string or
        // from the server config. The company, license and ICP fields always come from the config,
        // trimmed.
        binding.tvAboutAppName.text = if (resources.getBoolean(R.bool.about_use_local_app_name)) {
            getString(R.string.app_name)
        } else {
            config.about_app_name.trim()
        }
        binding.tvAboutCompany.text = config.about_company_name.trim()
        binding.tvAboutLicense.text = config.about_license_no.trim()
        binding.tvAboutIcp.text = config.about_icp_no.trim()
    }

}
