/*
 * Adapts a Kotlin function to a LiveData Observer that passes each new value to it. equals and
 * hashCode are taken from the wrapped function, so two wrappers around the same function compare
 * equal and hash alike, whatever wrapper instance holds them.
 */
package com.cynoza.qkyz.screen.event

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class KBasketballSceneFragmentSamObserver(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*>
        = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
