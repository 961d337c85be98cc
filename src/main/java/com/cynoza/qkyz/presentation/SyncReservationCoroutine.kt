/*
 * Lets a match reservation change run from a coroutine. run passes the owner, booked flag, sport,
 * match item and result callback unchanged to KMatchReservationWriter.set.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.tybase.model.AccountIdentity

class SyncReservationCoroutine(
    private val owner: AccountIdentity,
    private val booked: Boolean,
    private val sport: String,
    private val item: MatchItem,
    private val onResult: Function1<Boolean,Unit>
) {
    suspend fun run() {
        KMatchReservationWriter.set(
            owner,
            booked,
            sport,
            item,
            onResult
        )
    }
}
