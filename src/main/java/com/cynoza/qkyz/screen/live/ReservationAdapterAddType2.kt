/*
 * Type lookup that gives one fixed layout id for any item and any position.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.Lambda

class ReservationAdapterAddType2(
    private val layout: Int,
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(data: Any, position: Int): Int = layout
}
