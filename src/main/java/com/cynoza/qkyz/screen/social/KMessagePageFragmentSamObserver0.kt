/*
 * Wraps a one-argument function as a lifecycle Observer, passing each changed value straight to
 * it.
 */
package com.cynoza.qkyz.screen.social

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class KMessagePageFragmentSamObserver0(
    val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(it: Any?) {
        function(it)
    }

    /**
     * Two adapters around the same function instance are equal and share a hash code, because both
     * delegate to that function.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
