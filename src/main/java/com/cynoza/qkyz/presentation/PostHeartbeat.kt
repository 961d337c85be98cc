package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.data.LiveHeartbeatResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Posts the heartbeat on the IO dispatcher and converts the response to a LiveHeartbeatResult
internal fun CoroutineScope.postHeartbeat(
    path: String,
    tag: Any?,
    block: BodyRequest.() -> Unit
): Deferred<LiveHeartbeatResult> = Post<LiveHeartbeatResult>(path, tag, block)
