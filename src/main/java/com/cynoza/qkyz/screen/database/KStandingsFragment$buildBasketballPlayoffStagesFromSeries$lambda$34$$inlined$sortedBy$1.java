/*
 * Orders playoff series by comparing their first-match times with CompareUtils.compareValues.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import unnamed.CompareUtils;

public final class KStandingsFragment$buildBasketballPlayoffStagesFromSeries$lambda$34$$inlined$sortedBy$1<T>
implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return CompareUtils.compareValues(((KStandingsFragment.BasketballPlayoffSeries)a).getFirstMatchTime(), ((KStandingsFragment.BasketballPlayoffSeries)b).getFirstMatchTime());
    }
}
