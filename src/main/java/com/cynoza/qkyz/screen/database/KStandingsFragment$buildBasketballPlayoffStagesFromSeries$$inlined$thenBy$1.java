/*
 * Compares two lists of playoff series, first with a wrapped comparator and, when that gives a
 * tie, by the earliest first-match time in each list. A non-zero result from the wrapped
 * comparator is final, so the time key only separates lists the wrapped comparator treats as
 * equal. Each list is scanned once to find its smallest time.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.CompareUtils;

public final class KStandingsFragment$buildBasketballPlayoffStagesFromSeries$$inlined$thenBy$1<T>
implements Comparator {
    public final Comparator $this_thenBy;

    public 	KStandingsFragment$buildBasketballPlayoffStagesFromSeries$$inlined$thenBy$1(Comparator comparator) {
        this.$this_thenBy = comparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Long.MAX_VALUE stands in for a list with no series; for example, an empty list against
        // one with times 300 and 100 compares MAX_VALUE with 100, which puts the empty list after
        // the other.
        Comparable fallback = Long.MAX_VALUE;
        Comparator previous = this.$this_thenBy;
        int n = previous.compare(a, b);
        if (n != 0) {
            return n;
        }
        // Groups are ordered by the earliest first match time; empty groups go last
        Comparable earliestA = null;
        Iterator iteratorA = ((List)a).iterator();
        if (iteratorA.hasNext()) {
            earliestA = ((KStandingsFragment.BasketballPlayoffSeries)iteratorA.next()).getFirstMatchTime();
            while (iteratorA.hasNext()) {
                Comparable time = ((KStandingsFragment.BasketballPlayoffSeries)iteratorA.next()).getFirstMatchTime();
                // A time replaces the running minimum only when it is strictly smaller, so the
                // loop keeps the smallest value; times 500, 200, 300 leave 200.
                if (earliestA.compareTo(time) <= 0) continue;
                earliestA = time;
            }
        }
        if (earliestA == null) {
            earliestA = fallback;
        }
        Comparable earliestB = null;
        Iterator iteratorB = ((List)b).iterator();
        if (iteratorB.hasNext()) {
            earliestB = ((KStandingsFragment.BasketballPlayoffSeries)iteratorB.next()).getFirstMatchTime();
            while (iteratorB.hasNext()) {
                Comparable time = ((KStandingsFragment.BasketballPlayoffSeries)iteratorB.next()).getFirstMatchTime();
                if (earliestB.compareTo(time) <= 0) continue;
                earliestB = time;
            }
        }
        if (earliestB == null) {
            earliestB = fallback;
        }
        return CompareUtils.compareValues(earliestA, earliestB);
    }
}
