/*
 * Forwards a match reservation change to KMatchReservationWriter, passing the result callback
 * through unchanged.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.tybase.model.AccountIdentity

suspend fun KFootballDetailViewModel.syncReservation(
    owner: AccountIdentity,
    booked: Boolean,
    sport: String,
    item: MatchItem,
    onResult: (Boolean) -> Unit
) {
    KMatchReservationWriter.set(owner, booked, sport, item, onResult)
}
