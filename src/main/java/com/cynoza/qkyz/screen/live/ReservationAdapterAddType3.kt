/*
 * Ignores both arguments and hands back the layout passed to the constructor.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class ReservationAdapterAddType3(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
