/*
 * Orders basketball series games by match time, comparing the two values with
 * CompareUtils.compareValues.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import unnamed.CompareUtils;

public final class KStandingsFragment$parseBasketballPlayoffSeries$lambda$29$$inlined$sortedBy$1<T>
implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return CompareUtils.compareValues(((KStandingsFragment.BasketballSeriesGame)a).getMatchTime(), ((KStandingsFragment.BasketballSeriesGame)b).getMatchTime());
    }
}
