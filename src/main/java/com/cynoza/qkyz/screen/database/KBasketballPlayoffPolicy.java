/*
 * Filters a JSON array of basketball match objects down to the playoff matches of one season. The
 * array is walked once, and an element is kept only if it is an object whose season_id equals the
 * requested season, whose kind is 2, whose round object has a positive stage_id, and whose home
 * and away team ids are positive and different. Missing or non-integer fields count as absent, so
 * those elements are dropped without an exception. Kept elements come back unchanged and in input
 * order.
 */
package com.cynoza.qkyz.screen.database;

import java.util.ArrayList;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import unnamed.EmptyList;

public final class KBasketballPlayoffPolicy {

    public static final KBasketballPlayoffPolicy INSTANCE = new KBasketballPlayoffPolicy();

    /**
     * A non-positive season id or a non-array input yields an empty JsonArray rather than null, so
     * callers can iterate the result directly.
     */
    public static final JsonArray basketballPlayoffMatches(JsonElement jsonElement, int seasonId) {
        EmptyList emptyList = EmptyList.INSTANCE;
        if (seasonId <= 0) {
            return new JsonArray(emptyList);
        }
        JsonArray jsonArray = jsonElement instanceof JsonArray ? (JsonArray) jsonElement : null;
        if (jsonArray == null) {
            return new JsonArray(emptyList);
        }
        ArrayList arrayList = new ArrayList();
        for (Object item : jsonArray) {
            JsonElement element = (JsonElement) item;
            // Elements that are not objects, such as numbers or nested arrays, are skipped
            // silently.
            JsonObject jsonObject = element instanceof JsonObject ? (JsonObject) element : null;
            boolean matches = false;
            if (jsonObject != null) {
                Object round = jsonObject.get("round");
                JsonObject roundObject = round instanceof JsonObject ? (JsonObject) round : null;
                Object homeValue = jsonObject.get("home_team_id");
                JsonPrimitive homePrimitive = homeValue instanceof JsonPrimitive ? (JsonPrimitive) homeValue : null;
                Integer homeOrNull = homePrimitive != null ? JsonElementKt.getIntOrNull(homePrimitive) : null;
                // Missing or non-numeric team ids become 0, which the positivity check below
                // rejects.
                int homeTeamId = homeOrNull != null ? homeOrNull : 0;
                Object awayValue = jsonObject.get("away_team_id");
                JsonPrimitive awayPrimitive = awayValue instanceof JsonPrimitive ? (JsonPrimitive) awayValue : null;
                Integer awayOrNull = awayPrimitive != null ? JsonElementKt.getIntOrNull(awayPrimitive) : null;
                int awayTeamId = awayOrNull != null ? awayOrNull : 0;
                Object seasonValue = jsonObject.get("season_id");
                JsonPrimitive seasonPrimitive = seasonValue instanceof JsonPrimitive ? (JsonPrimitive) seasonValue : null;
                Integer season = seasonPrimitive != null ? JsonElementKt.getIntOrNull(seasonPrimitive) : null;
                // A missing season_id never matches, even for a valid positive seasonId.
                if (season != null && season.intValue() == seasonId) {
                    Object kindValue = jsonObject.get("kind");
                    JsonPrimitive kindPrimitive = kindValue instanceof JsonPrimitive ? (JsonPrimitive) kindValue : null;
                    Integer kind = kindPrimitive != null ? JsonElementKt.getIntOrNull(kindPrimitive) : null;
                    // kind 2 entries with a stage and two distinct teams count as playoff matches
                    if (kind != null && kind.intValue() == 2) {
                        Object stageValue = roundObject != null ? roundObject.get("stage_id") : null;
                        JsonPrimitive stagePrimitive = stageValue instanceof JsonPrimitive ? (JsonPrimitive) stageValue : null;
                        Integer stageOrNull = stagePrimitive != null ? JsonElementKt.getIntOrNull(stagePrimitive) : null;
                        // A missing round object or stage_id gives 0, so the entry is dropped.
                        int stageId = stageOrNull != null ? stageOrNull : 0;
                        // Example: for season 5, an entry with kind 2, stage_id 3, home 10 and
                        // away 12 is kept. The same entry with away 10, or with no round, is
                        // dropped.
                        if (stageId > 0 && homeTeamId > 0 && awayTeamId > 0 && homeTeamId != awayTeamId) {
                            matches = true;
                        }
                    }
                }
            }
            if (matches) {
                // The original element is added as is, keeping every field and the input order.
                arrayList.add(item);
            }
        }
        return new JsonArray(arrayList);
    }
}
