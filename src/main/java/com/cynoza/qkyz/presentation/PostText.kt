package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import kotlinx.coroutines.CoroutineScope

// The body is converted to a nullable String, so an empty result is allowed here.
suspend fun CoroutineScope.postText(url: String, tag: Any? = null, block: (BodyRequest.() -> Unit)?): String? =
    Post<String?>(url, tag, block).await()
