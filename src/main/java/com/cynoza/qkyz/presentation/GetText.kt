/*
 * Sends a GET request and suspends until the response body arrives as a String.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getText(url: String, tag: Any? = null, block: (UrlRequest.() -> Unit)?): String =
    Get<String>(url, tag, block).await()
