/*
 * Adds a tie-break to an existing comparator of JSON standings entries: when the wrapped
 * comparator returns zero, entries are ordered by the integer value of their "id" field.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Comparator;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonPrimitive;

import unnamed.CompareUtils;

public final class KStandingsFragment$parseAndDisplay$$inlined$thenBy$1<T>
implements Comparator {
    public final Comparator $this_thenBy;

    public 	KStandingsFragment$parseAndDisplay$$inlined$thenBy$1(Comparator comparator) {
        this.$this_thenBy = comparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        Comparator previous = this.$this_thenBy;
        int n = previous.compare(a, b);
        if (n != 0) {
            return n;
        }
        // Entries without an integer "id" sort last
        JsonElement idA = JsonElementKt.getJsonObject((JsonElement)a).get("id");
        JsonPrimitive primitiveA;
        Integer n2;
        // The chain stops at the first gap. A missing "id" key, or a value that getIntOrNull
        // cannot read as an Int, takes the fallback. An "id" holding an object or array is not a
        // primitive, so getJsonPrimitive throws.
        if (idA == null || (primitiveA = JsonElementKt.getJsonPrimitive(idA)) == null
                || (n2 = JsonElementKt.getIntOrNull(primitiveA)) == null) {
            // Ids 5 and missing compare as 5 against MAX_VALUE, so the entry without an id goes
            // after; a real id equal to MAX_VALUE would tie with it.
            n2 = Integer.MAX_VALUE;
        }
        JsonElement idB = JsonElementKt.getJsonObject((JsonElement)b).get("id");
        JsonPrimitive primitiveB;
        Integer n3;
        if (idB == null || (primitiveB = JsonElementKt.getJsonPrimitive(idB)) == null
                || (n3 = JsonElementKt.getIntOrNull(primitiveB)) == null) {
            n3 = Integer.MAX_VALUE;
        }
        return CompareUtils.compareValues(n2, n3);
    }
}
