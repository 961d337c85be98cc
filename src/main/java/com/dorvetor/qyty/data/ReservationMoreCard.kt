/*
 * Holds only an integer id, which defaults to 1.
 */
package com.dorvetor.qyty.data

data class ReservationMoreCard(val id: Int = 1)
