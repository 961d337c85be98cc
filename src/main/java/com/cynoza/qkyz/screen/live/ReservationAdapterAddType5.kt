/*
 * Constant layout selector: neither the data nor the position changes the result.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class ReservationAdapterAddType5(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
