/*
 * Holds a single KReservationMutationTracker created when the class loads, so every reader of the
 * field or getter gets the same instance.
 */
package com.cynoza.qkyz.presentation;

public final class KReservationCancellationKt {

    public static final KReservationMutationTracker reservationMutations = new KReservationMutationTracker();

    public static final KReservationMutationTracker getReservationMutations() {
        return reservationMutations;
    }
}
