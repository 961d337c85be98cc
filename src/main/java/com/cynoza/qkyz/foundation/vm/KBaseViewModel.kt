/*
 * Runs work in viewModelScope while reporting progress through isLoading and failures through
 * errorMsg or a caller's handler.
 */
package com.cynoza.qkyz.foundation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynoza.qkyz.presentation.publish
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 基类 ViewModel，统一管理加载状态、错误信息与协程启动。 */
open class KBaseViewModel : ViewModel() {

    val isLoading = MutableLiveData<Boolean>()
    val errorMsg = MutableLiveData<String>()

    fun launch(
        showLoading: Boolean = true,
        error: ((Exception) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Published before launching so the loading state shows even if the coroutine starts
        // later; the finally block clears it on success, failure or cancellation.
        if (showLoading) isLoading.publish(true)
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops without being reported as an
                // error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                if (error != null) error(e) else errorMsg.publish(e.message ?: "未知错误")
            } finally {
                if (showLoading) isLoading.publish(false)
            }
        }
    }
}
