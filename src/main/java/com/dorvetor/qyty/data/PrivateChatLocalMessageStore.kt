/*
 * Keeps each conversation's image messages in MMKV as one JSON list, scoped to the current host
 * and login token. save merges the new message with what list returns, dedupes, sorts by time and
 * writes the newest entries back.
 */
package com.dorvetor.qyty.data

import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import java.security.MessageDigest
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object PrivateChatLocalMessageStore {
    private const val KEY_PREFIX = "social_private_local_messages_"
    /**
     * save sorts ascending by sentTime and then takes the last 20, so the oldest entries are
     * dropped.
     */
    private const val MAX_MESSAGES = 20

    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    // Keys are scoped per host and login token through a SHA-256 hash of both.
    private fun storageKey(toUid: Long): String? {
        val token = UserCache.instance.token
        // With a blank token there is no key, so list returns empty and save writes nothing.
        if (token.isBlank()) return null
        val raw = "${HostManager.getAuthenticatedHostOrCurrent()}|$token"
        val digest = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray())
        val scope = digest.joinToString("") { "%02x".format(it) }
        return "${KEY_PREFIX}v2_${scope}_$toUid"
    }

    fun list(toUid: Long): List<PrivateChatLocalMessage> {
        if (toUid <= 0L) return emptyList()
        val key = storageKey(toUid) ?: return emptyList()
        val raw = MMKVUtil.getString(key, "")
        if (raw.isNullOrBlank()) return emptyList()
        // Unreadable JSON becomes an empty list, so the next save overwrites it.
        val messages = runCatching {
            json.decodeFromString(ListSerializer(PrivateChatLocalMessage.serializer()), raw)
        }.getOrDefault(emptyList())
        return messages.filter { it.toUid == toUid && it.imageUrl.isNotBlank() }.sortedBy { it.sentTime }
    }

    fun save(message: PrivateChatLocalMessage) {
        if (message.toUid <= 0L || message.imageUrl.isBlank()) return
        val key = storageKey(message.toUid) ?: return
        // The new message goes first, so distinctBy keeps it over a stored entry with the same
        // type, image URL and time.
        val messages = (listOf(message) + list(message.toUid))
            .distinctBy { "${it.messageType}|${it.imageUrl}|${it.sentTime}" }
            .sortedBy { it.sentTime }
            .takeLast(MAX_MESSAGES)
        MMKVUtil.putString(key, json.encodeToString(ListSerializer(PrivateChatLocalMessage.serializer()), messages))
    }
}
