/*
 * Wraps a Kotlin function as a lifecycle Observer and forwards each change to it. Equality and
 * hashing follow the wrapped function, so two wrappers around the same function count as the same
 * observer.
 */
package com.cynoza.qkyz.screen.social

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)
    
    override fun equals(other: Any?) =
        if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false
    
    override fun hashCode() = getFunctionDelegate().hashCode()
}
