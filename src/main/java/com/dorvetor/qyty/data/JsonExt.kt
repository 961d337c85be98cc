/*
 * Extension readers on JsonObject and JsonArray that never throw. Each one looks up a key or index
 * and keeps the value only if it has the expected shape. Otherwise it falls back to "" or the
 * given default, and a JSON null reads as absent.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

// Lenient readers for loosely typed feed JSON: numbers may come as strings and the reverse.

private fun JsonElement?.text(): String? = (this as? JsonPrimitive)?.contentOrNull

/**
 * Tries an integral parse, then a double, then the trimmed text, so 12, 3.5, " 12 " and "3.5" all
 * read as numbers.
 */
private fun JsonElement?.number(): Double? =
    (this as? JsonPrimitive)?.let { it.longOrNull?.toDouble() ?: it.doubleOrNull ?: it.contentOrNull?.trim()?.toDoubleOrNull() }

/** The value at [key] as text; "" when absent or not a primitive. */
fun JsonObject.str(key: String): String = this[key].text().orEmpty()

/**
 * The double is truncated toward zero, so "3.9" gives 3 and -2.5 gives -2; unparsable text gives
 * default.
 */
fun JsonObject.int(key: String, default: Int = 0): Int = this[key].number()?.toInt() ?: default

fun JsonObject.double(key: String, default: Double = 0.0): Double = this[key].number() ?: default

fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

fun JsonObject.arr(key: String): JsonArray? = this[key] as? JsonArray

/**
 * Out-of-range indexes give "" instead of throwing, because getOrNull guards the bounds.
 */
fun JsonArray.strAt(index: Int): String = getOrNull(index).text().orEmpty()

fun JsonArray.intAt(index: Int, default: Int = 0): Int = getOrNull(index).number()?.toInt() ?: default

fun JsonArray.doubleAt(index: Int, default: Double = 0.0): Double = getOrNull(index).number() ?: default

fun JsonArray.objAt(index: Int): JsonObject? = getOrNull(index) as? JsonObject

fun JsonArray.arrAt(index: Int): JsonArray? = getOrNull(index) as? JsonArray
