/*
 * Wraps a plain function as a LiveData Observer whose equality and hash come from the wrapped
 * function, so two wrappers built from the same function compare equal.
 */
package com.cynoza.qkyz.screen.event

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to another Observer that is also a FunctionAdapter with the same delegate.
     */
    override fun equals(other: Any?): Boolean {
        val otherFunction = other as? FunctionAdapter
        return if (otherFunction != null && other is Observer<*>) {
            functionDelegate == otherFunction.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
