/*
 * Validates signed media URLs for one HTTPS host and path prefix, reads their signature time
 * windows, and keeps the longer-lived of two URLs to the same resource. uri gates every public
 * entry point, and query parses the query into a map, rejecting duplicate keys. needsRefresh flags
 * URLs close to expiry. prefer and refreshed compare only URLs whose identity matches.
 */
package com.cynoza.qkyz.screen.social

import java.net.URI
import java.net.URLDecoder

object KTestCosMediaUrls {
    fun isOwned(url: String): Boolean {
        return uri(url) != null
    }

    // Path plus the sorted query without the signature parameters.
    fun identity(url: String): String? {
        val uri = uri(url) ?: return null
        val query = query(uri) ?: return null
        // Sorting makes identity independent of parameter order: ?b=2&a=1 and ?a=1&b=2 both give
        // ?a=1&b=2. Values are rejoined decoded, and an empty remainder still yields a trailing ?.
        return uri.rawPath + query
            .filterNot { (key) -> key in authKeys }
            .toSortedMap()
            .entries
            .joinToString("&", "?") { (key, value) ->
                "$key=${value}"
            }
    }

    // Earliest end of the sign-time and key-time windows, if both are valid at `now`.
    private fun expiry(url: String, now: Long): Long? {
        val uri = uri(url) ?: return null
        val query = query(uri) ?: return null
        // Only sha1 signing with a signature matching signaturePattern yields an expiry.
        if (query["q-sign-algorithm"] != "sha1") {
            return null
        }
        if (!signaturePattern.matches(query["q-signature"] ?: "")) {
            return null
        }

        fun end(name: String): Long? {
            val pair = query[name]
                ?.split(";")
                ?: return null
            if (pair.size != 2) {
                return null
            }
            val start = pair[0].toLongOrNull() ?: return null
            val end = pair[1].toLongOrNull() ?: return null
            // Each window is start;end in seconds and is accepted only if start <= now < end, so
            // 100;200 gives 200 at now 150 and null at now 200.
            if (start < 0 || start > now || end <= now || start >= end) {
                return null
            }
            return end
        }

        val signTime = end("q-sign-time") ?: return null
        val keyTime = end("q-key-time") ?: return null
        return minOf(signTime, keyTime)
    }

    fun needsRefresh(url: String, now: Long = System.currentTimeMillis() / 1000): Boolean {
        if (!isOwned(url)) {
            return false
        }
        // A missing or invalid expiry counts as 0, so an owned URL without valid windows always
        // needs refresh; otherwise refresh starts 60 seconds before expiry.
        return (expiry(url, now) ?: 0) <= now + 60
    }

    fun prefer(current: String, candidate: String, now: Long = System.currentTimeMillis() / 1000): String? {
        val currentId = identity(current) ?: return null
        if (currentId != identity(candidate)) {
            return null
        }
        // Invalid windows count as 0, so a candidate wins only with a strictly later expiry, and
        // ties keep current.
        val currentExpiry = expiry(current, now) ?: 0
        val candidateExpiry = expiry(candidate, now) ?: 0
        return if (candidateExpiry > currentExpiry) {
            candidate
        } else {
            current
        }
    }

    fun refreshed(current: String, candidates: Iterable<String>): String {
        var best = current
        for (candidate in candidates) {
            // A candidate for another resource makes prefer return null and is skipped; if current
            // itself has no identity, it is returned unchanged.
            best = prefer(best, candidate) ?: best
        }
        return best
    }

    private val pathPattern = Regex("")
    private val signaturePattern = Regex("")

    private val authKeys = setOf(
        "q-sign-algorithm",
        "",
        "q-sign-time",
        "q-key-time",
        "q-header-list",
        "q-url-param-list",
        "q-signature",
        "x-cos-security-token",
    )

    private fun uri(url: String): URI? {
        // Trimming drops surrounding whitespace, and a malformed URI becomes null instead of
        // throwing.
        val uri = runCatching { URI(url.trim()) }.getOrNull() ?: return null
        if (uri.scheme != "https") {
            return null
        }
        if (uri.host != HOST) {
            return null
        }
        // Explicit ports, user info and fragments are refused, so only the default https form
        // passes.
        if (uri.port != -1 || uri.rawUserInfo != null) {
            return null
        }
        if (uri.rawFragment != null) {
            return null
        }
        val path = uri.rawPath
        if (!path.startsWith(PREFIX) || path.length <= PREFIX.length) {
            return null
        }
        if (path.endsWith("/")) {
            return null
        }
        if (path.contains("..")) {
            return null
        }
        return uri.takeIf { pathPattern.matches(path) }
    }

    private fun query(uri: URI): Map<String, String>? {
        return runCatching {
            val result = linkedMapOf<String, String>()
            uri.rawQuery.orEmpty()
                .split("&")
                .filter { it.isNotBlank() }
                .forEach { raw ->
                    val splitAt = raw.split("=", limit = 2)
                    val key = URLDecoder.decode(splitAt[0], "UTF-8")
                    val value = URLDecoder.decode(splitAt.getOrElse(1) { "" }, "UTF-8")
                    // put returns the previous value, so a repeated key fails require and
                    // runCatching turns the whole result into null.
                    require(result.put(key, value) == null)
                }
            result
        }.getOrNull()
    }

    private const val HOST = "media-bucket.storage.example"

    private const val PREFIX = "/sports/media/"
}
