package com.cynoza.qkyz.presentation

import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.tybase.model.AppConfig
import unnamed.xn0

class KSplashViewModel : KBaseViewModel() {
    val appConfig = xn0<AppConfig?>()

    /** 获取启动配置，data 为 null 时代表请求异常 */
    fun fetchAppConfig() {
        // The failure branch also hands null to appConfig, matching the null-means-error rule
        // above.
        launch(false, { appConfig.h(null) }) {
            val config = KAppConfigRepository.requestForStartup()
            appConfig.h(config)
        }
    }
}
