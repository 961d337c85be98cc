package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Posts the follow/unfollow call on the IO dispatcher and yields the response body as text
internal fun CoroutineScope.postFollowAction(
    path: String,
    tag: Any?,
    block: BodyRequest.() -> Unit
): Deferred<String> = Post<String>(path, tag, block)
