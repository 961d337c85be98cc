/*
 * Builds the prompt policy from two sources: the typed app config through from, and raw JSON
 * through the custom Serializer. The Serializer accepts camelCase or snake_case keys. Both paths
 * send loose values through flag and scope, so malformed input falls back to defaults instead of
 * failing. The config path always uses the default threshold; only the JSON path reads one.
 */
package com.dorvetor.qyty.data

import com.dorvetor.tybase.model.LiveLoginPromptConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * When a guest watching a live room is asked to log in: after [anchorThresholdMs] of watching,
 * counted per room or across rooms ([countScope]); [closable] lets the guest dismiss the prompt.
 * Decodes "1"/"true"/true flags and a case-insensitive "room"/"global" scope.
 */
@Serializable(with = LiveLoginPromptPolicy.Serializer::class)
data class LiveLoginPromptPolicy(
    val enabled: Boolean = false,
    val anchorThresholdMs: Long = DEFAULT_THRESHOLD_MS,
    val countScope: LiveLoginPromptCountScope = LiveLoginPromptCountScope.ROOM,
    val closable: Boolean = true,
) {
    companion object {
        /**
         * 2 × 60 × 1000 = 120000 ms, i.e. two minutes of watching.
         */
        const val DEFAULT_THRESHOLD_MS = 2 * 60 * 1000L
        /**
         * Equal to the no-argument policy: disabled, default threshold, ROOM scope and closable.
         */
        @JvmField val DISABLED = LiveLoginPromptPolicy()

        /** From the app config's live_login_prompt block. */
        fun from(config: LiveLoginPromptConfig): LiveLoginPromptPolicy =
            LiveLoginPromptPolicy(flag(config.enabled), DEFAULT_THRESHOLD_MS, scope(config.countScope), flag(config.closable, true))

        /**
         * Numbers are true when non-zero after toInt, so 0.5 is false. A JsonPrimitive is judged
         * by its content, and JSON null gives def. Strings are true only for "1" or "true" (case
         * ignored), a blank string returns def, and "yes" or "2" give false.
         */
        internal fun flag(v: Any?, def: Boolean = false): Boolean = when (v) {
            null -> def
            is Boolean -> v
            is Number -> v.toInt() != 0
            is JsonPrimitive -> flag(v.contentOrNull, def)
            else -> v.toString().trim().let { it == "1" || it.equals("true", true) || (it.isEmpty() && def) }
        }

        /**
         * Unknown, blank or null values fall back to ROOM. A JsonPrimitive is read by its content,
         * so the JSON string "Global" matches without its quotes.
         */
        internal fun scope(v: Any?): LiveLoginPromptCountScope {
            val s = (v as? JsonPrimitive)?.content ?: v?.toString().orEmpty()
            return LiveLoginPromptCountScope.entries.firstOrNull { it.name.equals(s.trim(), true) } ?: LiveLoginPromptCountScope.ROOM
        }
    }

    object Serializer : KSerializer<LiveLoginPromptPolicy> {
        override val descriptor = buildClassSerialDescriptor("LiveLoginPromptPolicy")

        override fun deserialize(decoder: Decoder): LiveLoginPromptPolicy {
            // Any JSON value that is not an object, JSON null included, decodes to DISABLED. A
            // non-JSON decoder makes the cast throw.
            val o = (decoder as JsonDecoder).decodeJsonElement() as? JsonObject ?: return DISABLED
            // camelCase wins when both keys are present. A threshold that is missing,
            // non-integral, zero or negative becomes DEFAULT_THRESHOLD_MS, and 30000 reads the
            // same as a number or a string.
            val ms = (o["anchorThresholdMs"] ?: o["anchor_threshold_ms"]) as? JsonPrimitive
            return LiveLoginPromptPolicy(
                flag(o["enabled"]),
                ms?.content?.toLongOrNull()?.takeIf { it > 0 } ?: DEFAULT_THRESHOLD_MS,
                scope(o["countScope"] ?: o["count_scope"]),
                flag(o["closable"], true),
            )
        }

        /**
         * Always writes the camelCase keys, which deserialize checks first, so an encoded policy
         * decodes back to an equal value.
         */
        override fun serialize(encoder: Encoder, value: LiveLoginPromptPolicy) =
            (encoder as JsonEncoder).encodeJsonElement(buildJsonObject {
                put("enabled", value.enabled)
                put("anchorThresholdMs", value.anchorThresholdMs)
                // The scope is written lowercased, and scope() matches it case-insensitively on
                // the way back in.
                put("countScope", value.countScope.name.lowercase())
                put("closable", value.closable)
            })
    }
}
