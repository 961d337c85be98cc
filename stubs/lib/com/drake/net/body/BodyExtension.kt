// Stand-in for the HTTP library com.drake.net (not served by the registry): reading bodies
// without consuming them, and multipart part names and values.
package com.drake.net.body

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import okio.ByteString

/** Up to [byteCount] bytes of the body; one-shot and duplex bodies give an empty string. */
fun RequestBody.peekBytes(byteCount: Long = 1024 * 1024): ByteString {
    if (isOneShot() || isDuplex()) return ByteString.EMPTY
    val buffer = Buffer().also { writeTo(it) }
    return buffer.readByteString(minOf(byteCount, buffer.size))
}

/** Up to [byteCount] bytes of the body, which stays readable. */
fun ResponseBody.peekBytes(byteCount: Long = 1024 * 1024): ByteString {
    val source = source().apply { request(byteCount) }
    return source.buffer.snapshot(minOf(byteCount, source.buffer.size).toInt())
}

private fun MultipartBody.Part.disposition(key: String): String? =
    headers?.get("Content-Disposition")?.let { Regex("""\b$key="([^"]*)"""").find(it)?.groupValues?.get(1) }

fun MultipartBody.Part.name(): String? = disposition("name")

/** The file name of a file part, otherwise the part's text. */
fun MultipartBody.Part.value(): String? = disposition("filename") ?: body.peekBytes().utf8()
