/*
 * Returns the same layout id for every item and position it is asked about.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class LiveAdapterAddType2(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
