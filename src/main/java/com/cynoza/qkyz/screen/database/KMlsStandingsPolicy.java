/*
 * Sorts standings tables by conference. tableName returns the first non-blank text among the
 * conference, name_zh, name and name_en fields. conferenceOrder lowercases that name and returns 0
 * for an east match, 1 for a west match and 2 otherwise. Sorting by the result therefore puts east
 * tables first, west tables next and unmatched tables last.
 */
package com.cynoza.qkyz.screen.database;

import java.util.Iterator;
import java.util.Locale;

import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import unnamed.StringMatcher;
import unnamed.CollectionFactory;
import unnamed.StringUtils;

public final class KMlsStandingsPolicy {

    public static final KMlsStandingsPolicy INSTANCE = new KMlsStandingsPolicy();

    public final int conferenceOrder(JsonObject jsonObject) {
        jsonObject.getClass();
        String lowerCase = tableName(jsonObject).toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        // The east check runs first, so a name matching both sides gets 0. The English patterns
        // need the word at the start or after a space, colon or hyphen, and at the end, optionally
        // followed by " conference". For example, "western conference" gives 1 and "eastside"
        // gives 2.
        return (StringMatcher.contains(lowerCase, "\u4e1c\u90e8", false) || java.util.regex.Pattern.compile("(?:^|[ :\\-])(?:east|eastern)(?: conference)?$").matcher(lowerCase).find()) ? 0 : (StringMatcher.contains(lowerCase, "\u897f\u90e8", false) || java.util.regex.Pattern.compile("(?:^|[ :\\-])(?:west|western)(?: conference)?$").matcher(lowerCase).find()) ? 1 : 2;
    }

    public final String tableName(JsonObject jsonObject) {
        jsonObject.getClass();
        // Key order sets priority, so conference wins over every name field. An empty string is
        // returned when no key has non-blank text.
        Iterator it = CollectionFactory.listOf(new String[]{"conference", "name_zh", "name", "name_en"}).iterator();
        while (true) {
            if (!it.hasNext()) {
                return "";
            }
            Object value = jsonObject.get(it.next());
            // Non-primitive values such as nested objects are skipped, and a JSON null gives null
            // content and is skipped too.
            JsonPrimitive jsonPrimitive = value instanceof JsonPrimitive ? (JsonPrimitive) value : null;
            if (jsonPrimitive != null) {
                String contentOrNull = JsonElementKt.getContentOrNull(jsonPrimitive);
                if (contentOrNull != null) {
                    // Trims the text before the blank check, so a value of only spaces falls
                    // through to the next key.
                    String trimmed = StringUtils.trim(contentOrNull).toString();
                    if (trimmed != null) {
                        if (!StringUtils.isBlank(trimmed)) {
                            return trimmed;
                        }
                    }
                }
            }
        }
    }
}
