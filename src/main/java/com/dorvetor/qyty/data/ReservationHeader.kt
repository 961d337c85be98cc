/*
 * Holds one date text string, which is empty by default.
 */
package com.dorvetor.qyty.data

data class ReservationHeader(val dateText: String = "")
