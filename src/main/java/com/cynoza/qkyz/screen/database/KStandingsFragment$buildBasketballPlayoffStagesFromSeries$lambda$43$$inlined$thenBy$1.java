/*
 * Adds a tie-break to an existing series comparator: when the wrapped comparator returns zero, two
 * playoff series are ordered by their first-match times.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import unnamed.CompareUtils;

public final class KStandingsFragment$buildBasketballPlayoffStagesFromSeries$lambda$43$$inlined$thenBy$1<T>
implements Comparator {
    public final Comparator $this_thenBy;

    public 	KStandingsFragment$buildBasketballPlayoffStagesFromSeries$lambda$43$$inlined$thenBy$1(Comparator comparator) {
        this.$this_thenBy = comparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        Comparator previous = this.$this_thenBy;
        // A non-zero result is returned unchanged, so the first-match time only separates series
        // that the wrapped comparator treats as equal.
        int n = previous.compare(a, b);
        if (n != 0) {
            return n;
        }
        Comparable first = ((KStandingsFragment.BasketballPlayoffSeries)a).getFirstMatchTime();
        Comparable comparable = ((KStandingsFragment.BasketballPlayoffSeries)b).getFirstMatchTime();
        return CompareUtils.compareValues(first, comparable);
    }
}
