/*
 * Pairs an integer minute with a float value; both default to zero.
 */
package com.dorvetor.qyty.data

data class MomentumPoint(
    val minute: Int = 0,
    val value: Float = 0f
)
