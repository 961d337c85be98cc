/*
 * Orders JSON elements by the conference rank that KMlsStandingsPolicy.conferenceOrder gives each
 * element's object form.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;

import unnamed.CompareUtils;

public final class KStandingsFragment$parseAndDisplay$$inlined$sortedBy$1<T>
implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        JsonElement jsonElement = (JsonElement)a;
        KMlsStandingsPolicy kMlsStandingsPolicy = KMlsStandingsPolicy.INSTANCE;
        // Both elements are read with getJsonObject, so an element that is not a JSON object
        // throws here and is not ordered.
        return CompareUtils.compareValues(kMlsStandingsPolicy.conferenceOrder(JsonElementKt.getJsonObject(jsonElement)), kMlsStandingsPolicy.conferenceOrder(JsonElementKt.getJsonObject((JsonElement)b)));
    }
}
