/*
 * Item-type callback that ignores the item and its position and always returns the stored layout.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class LiveAdapterAddType1(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
