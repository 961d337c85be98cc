/*
 * Adds a tie-break to an existing team-seed comparator: when it returns zero, the two seeds are
 * ordered by their ids.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import unnamed.CompareUtils;

public final class KStandingsFragment$parseBasketballPlayoffSeries$lambda$29$$inlined$thenBy$1<T>
implements Comparator {
    public final Comparator $this_thenBy;

    public 	KStandingsFragment$parseBasketballPlayoffSeries$lambda$29$$inlined$thenBy$1(Comparator comparator) {
        this.$this_thenBy = comparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        Comparator previous = this.$this_thenBy;
        // Only a zero from the wrapped comparator reaches the id comparison, so entries it treats
        // as equal are put in id order.
        int n = previous.compare(a, b);
        if (n != 0) {
            return n;
        }
        Comparable first = ((KStandingsFragment.BasketballTeamSeed)a).getId();
        Comparable comparable = ((KStandingsFragment.BasketballTeamSeed)b).getId();
        return CompareUtils.compareValues(first, comparable);
    }
}
