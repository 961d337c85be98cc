/*
 * The same lenient readers on a nullable JsonElement receiver, so calls chain through missing or
 * wrong-typed nodes without null checks. For example, root.obj("data").arr("list").intAt(0) yields
 * 0 when any step is absent.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Lenient readers for loosely typed API JSON: missing or mistyped values give the default. */
private fun JsonElement?.text(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

/**
 * Numbers are read only through their text form, so a JSON true or a blank string gives null and
 * thus the default.
 */
private fun JsonElement?.number(): Double? = text()?.trim()?.toDoubleOrNull()

/**
 * Non-arrays and out-of-range indexes both give null, which every reader below turns into its
 * default.
 */
private fun JsonElement?.at(i: Int): JsonElement? = (this as? JsonArray)?.getOrNull(i)

private fun JsonElement?.field(key: String): JsonElement? = (this as? JsonObject)?.get(key)

/**
 * A JSON null at key returns def, not the text "null", because text() drops JsonNull.
 */
fun JsonElement?.str(key: String, def: String = ""): String = field(key).text() ?: def

fun JsonElement?.int(key: String, def: Int = 0): Int = field(key).number()?.toInt() ?: def

fun JsonElement?.double(key: String, def: Double = 0.0): Double = field(key).number() ?: def

fun JsonElement?.obj(key: String): JsonObject? = field(key) as? JsonObject

fun JsonElement?.arr(key: String): JsonArray? = field(key) as? JsonArray

fun JsonElement?.strAt(i: Int, def: String = ""): String = at(i).text() ?: def

fun JsonElement?.intAt(i: Int, def: Int = 0): Int = at(i).number()?.toInt() ?: def

fun JsonElement?.doubleAt(i: Int, def: Double = 0.0): Double = at(i).number() ?: def

fun JsonElement?.objAt(i: Int): JsonObject? = at(i) as? JsonObject

fun JsonElement?.arrAt(i: Int): JsonArray? = at(i) as? JsonArray
