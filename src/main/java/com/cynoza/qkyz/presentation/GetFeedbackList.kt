/*
 * Suspending wrapper that sends a GET to a full path supplied by the caller, passing the optional
 * tag and request setup through, and returns the decoded feedback list.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.FeedbackItem
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.getFeedbackList(path: String, tag: Any? = null, block: (UrlRequest.() -> Unit)? = null): List<FeedbackItem>? =
    Get<List<FeedbackItem>?>(path, tag, block).await()
