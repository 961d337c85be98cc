/*
 * Decodes the live login prompt config from JSON. Fields missing from the JSON keep their
 * defaults, such as an anchor threshold of 2 * 60 * 1000 = 120000 ms and the "room" count scope.
 * The two switches go through FlagSerializer, so a string or number form still yields a Boolean.
 */
package com.dorvetor.tybase.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonPrimitive

/** Config `live_login_prompt`: when guests watching a live room are asked to sign in. */
@Serializable
data class LiveLoginPromptConfig(
    @Serializable(with = FlagSerializer::class) val enabled: Boolean = false,
    @SerialName("anchor_threshold_ms") val anchorThresholdMs: Long = 2 * 60 * 1000L,
    @SerialName("count_scope") val countScope: String = "room",
    @Serializable(with = FlagSerializer::class) val closable: Boolean = true,
)

/** A switch sent as true/false, "1"/"0" or "true"/"false". */
object FlagSerializer : KSerializer<Boolean> {
    /**
     * Declared as a Boolean primitive, so a format other than JSON reads and writes the flag as a
     * plain Boolean.
     */
    override val descriptor = PrimitiveSerialDescriptor("Flag", PrimitiveKind.BOOLEAN)
    /**
     * Encoding always writes a real Boolean, so a decoded "1" is written back as true.
     */
    override fun serialize(encoder: Encoder, value: Boolean) = encoder.encodeBoolean(value)
    override fun deserialize(decoder: Decoder): Boolean {
        // With a JSON decoder, the primitive's text is taken whatever its JSON type, so 1, "1" and
        // true all reach the check below; a JSON null has the content "null" and gives false.
        val raw = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonPrimitive?.content ?: return decoder.decodeBoolean()
        // The text is trimmed and then compared, so " 1 " and "TRUE" give true, while "0", "2",
        // "yes" and "" give false.
        return raw.trim() == "1" || raw.trim().equals("true", ignoreCase = true)
    }
}
