/*
 * Constant item-type function: whatever the data or position, the result is the stored layout.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class LiveAdapterAddType4(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
