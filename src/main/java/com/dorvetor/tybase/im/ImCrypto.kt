package com.dorvetor.tybase.im

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * AES-GCM sealing of chat text with a key the server hands out (base64, as the local server's keys):
 * content = base64(ciphertext and tag), extra = JSON with "alg", "iv" and "key_version".
 */
internal object ImCrypto {
    private val random = SecureRandom()

    fun seal(key: String, version: String, text: String, extra: JSONObject): String {
        val iv = ByteArray(12).also(random::nextBytes)
        extra.put("alg", "AES-128-GCM").put("iv", b64(iv)).put("key_version", version)
        return b64(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.toByteArray()))
    }

    fun isSealed(extra: JSONObject) = extra.has("iv")

    /** The plain text, or null when the key does not open it. */
    fun open(key: String, content: String, extra: JSONObject): String? = runCatching {
        val iv = Base64.getDecoder().decode(extra.getString("iv"))
        String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(content)))
    }.getOrNull()

    fun json(text: String?): JSONObject = runCatching { JSONObject(text.orEmpty()) }.getOrElse { JSONObject() }

    private fun cipher(mode: Int, key: String, iv: ByteArray) = Cipher.getInstance("AES/GCM/NoPadding").apply {
        val raw = runCatching { Base64.getDecoder().decode(key) }.getOrNull()?.takeIf { it.size in setOf(16, 24, 32) }
            ?: MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).copyOf(16)
        init(mode, SecretKeySpec(raw, "AES"), GCMParameterSpec(128, iv))
    }

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)
}
