/*
 * Maps any item at any position to the one layout given at construction.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class LiveAdapterAddType3(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
