/*
 * Requests the startup configuration from KAppConfigRepository in a coroutine launched through the
 * base view model, and posts the outcome to appConfig for observers.
 */
package com.cynoza.qkyz.presentation

import androidx.lifecycle.MutableLiveData
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.tybase.model.AppConfig

class KSplashViewModel : KBaseViewModel() {
    val appConfig = MutableLiveData<AppConfig?>()

    /** 获取启动配置，data 为 null 时代表请求异常 */
    fun fetchAppConfig() {
        launch(false, { appConfig.publish(null) }) {
            val config = KAppConfigRepository.requestForStartup()
            appConfig.publish(config)
        }
    }
}
