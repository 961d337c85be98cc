/*
 * Orders JSON objects by the integer in their "position" field; objects without a readable
 * position go after the rest.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import unnamed.CompareUtils;

public final class KStandingsFragment$showBasketballPlayoffBracket$$inlined$sortedBy$2<T>
implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Entries without an integer "position" sort last
        JsonElement positionA = ((JsonObject)a).get("position");
        JsonPrimitive primitiveA;
        Integer n;
        // A missing key, or a value that getIntOrNull cannot read as an Int, takes the fallback.
        // An object or array value makes getJsonPrimitive throw.
        if (positionA == null || (primitiveA = JsonElementKt.getJsonPrimitive(positionA)) == null
                || (n = JsonElementKt.getIntOrNull(primitiveA)) == null) {
            // For positions 3 and missing, the keys are 3 and MAX_VALUE, so the object with
            // position 3 comes first.
            n = Integer.MAX_VALUE;
        }
        JsonElement positionB = ((JsonObject)b).get("position");
        JsonPrimitive primitiveB;
        Integer n2;
        if (positionB == null || (primitiveB = JsonElementKt.getJsonPrimitive(positionB)) == null
                || (n2 = JsonElementKt.getIntOrNull(primitiveB)) == null) {
            n2 = Integer.MAX_VALUE;
        }
        return CompareUtils.compareValues(n, n2);
    }
}
