package com.dorvetor.qyty.data

import kotlinx.serialization.json.Json
import java.security.MessageDigest

/**
 * The message home snapshot on disk, kept for one owner (host + token hash) at a time. [prepare]
 * encodes off the caller's path, [savePrepared] writes the result.
 */
class MessageHomeDiskCache(private val read: () -> String, private val write: (String) -> Unit) {
    companion object {
        const val SCHEMA_VERSION = 1
        private val json = Json { ignoreUnknownKeys = true }

        fun ownerHash(host: String, token: String): String =
            MessageDigest.getInstance("SHA-256").digest("$host|$token".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun load(ownerHash: String): MessageHomeData? {
        val raw = read().ifBlank { return null }
        val snapshot = json.decodeFromString(MessageHomeDiskSnapshot.serializer(), raw)
        return snapshot.data.takeIf { snapshot.ownerHash == ownerHash && snapshot.schemaVersion == SCHEMA_VERSION }
    }

    fun prepare(ownerHash: String, data: MessageHomeData): String = json.encodeToString(
        MessageHomeDiskSnapshot.serializer(),
        MessageHomeDiskSnapshot(ownerHash, System.currentTimeMillis(), data, SCHEMA_VERSION),
    )

    fun savePrepared(prepared: String) = write(prepared)

    fun clear() = write("")
}
