/*
 * Exposes the system wall clock in milliseconds as a () -> Long function.
 */
package com.cynoza.qkyz.presentation

internal object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
