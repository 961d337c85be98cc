/*
 * Sends a POST and suspends until the response converts to PointsCenterData; the block sets body
 * parameters.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.data.PointsCenterData
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.postPointsCenter(url: String, tag: Any? = null, block: (BodyRequest.() -> Unit)?): PointsCenterData =
    Post<PointsCenterData>(url, tag, block).await()
