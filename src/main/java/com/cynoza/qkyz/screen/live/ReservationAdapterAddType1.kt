/*
 * Always returns the stored layout, no matter which item or position is given.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class ReservationAdapterAddType1(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
