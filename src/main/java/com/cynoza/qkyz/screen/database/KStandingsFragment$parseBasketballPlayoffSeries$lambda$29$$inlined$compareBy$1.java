/*
 * Orders basketball team seeds by their seed values, compared with CompareUtils.compareValues.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import unnamed.CompareUtils;

public final class KStandingsFragment$parseBasketballPlayoffSeries$lambda$29$$inlined$compareBy$1<T>
implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return CompareUtils.compareValues(((KStandingsFragment.BasketballTeamSeed)a).getSeed(), ((KStandingsFragment.BasketballTeamSeed)b).getSeed());
    }
}
