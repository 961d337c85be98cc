/*
 * Sends a GET and suspends until the response converts to UserRelationPageData; the block
 * configures the request.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.UserRelationPageData
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getUserRelationPage(url: String, tag: Any? = null, block: (UrlRequest.() -> Unit)?): UserRelationPageData =
    Get<UserRelationPageData>(url, tag, block).await()
