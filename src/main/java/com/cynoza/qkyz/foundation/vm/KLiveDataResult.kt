/*
 * Models a request as loading, success carrying data, or error with code and message.
 */
package com.cynoza.qkyz.foundation.vm

/** LiveData 结果包装，用于 ViewModel 中统一传递请求的不同状态。 */
sealed class KLiveDataResult<out T> {
    object Loading : KLiveDataResult<Nothing>()
    data class Success<T>(val data: T) : KLiveDataResult<T>()
    data class Error(val code: Int, val msg: String) : KLiveDataResult<Nothing>()
}
