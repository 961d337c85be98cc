/*
 * Starts an asynchronous Drake Net GET in the caller's scope and returns a Deferred that decodes
 * the response as LivePageData.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.LivePageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

fun CoroutineScope.getLivePage(path:String, tag: Any?, block: (UrlRequest.()-> Unit)?):Deferred<LivePageData> = Get<LivePageData>(path, tag, block)
