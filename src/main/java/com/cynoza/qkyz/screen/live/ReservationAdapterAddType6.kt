/*
 * Returns the layout given at construction for each item, whatever its position.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class ReservationAdapterAddType6(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
