/*
 * Wraps a Kotlin lambda as an androidx.lifecycle Observer that passes each onChanged value
 * straight to the lambda.
 */
package com.cynoza.qkyz.screen.database

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    /**
     * Two observers are equal when their function delegates are equal, and hashCode uses the same
     * delegate, which keeps equals and hashCode consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
