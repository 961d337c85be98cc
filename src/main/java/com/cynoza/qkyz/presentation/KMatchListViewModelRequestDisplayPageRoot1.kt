/*
 * Builds a JSONObject from a raw body; a blank body yields an object holding only an empty list
 * array.
 */
package com.cynoza.qkyz.presentation

import org.json.JSONArray
import org.json.JSONObject

private class KMatchListViewModelRequestDisplayPageRoot1(
    val raw: String
) {
    suspend operator fun invoke(): JSONObject = if (raw.isBlank()) {
        JSONObject().put("list", JSONArray())
    } else {
        JSONObject(raw)
    }
}
