package unnamed

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** androidx MutableLiveData under its obfuscated name; h() sets the value, posting it when called off the main thread. */
open class xn0<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    fun h(value: T) = if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
}
