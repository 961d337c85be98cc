/*
 * Starts an asynchronous Drake Net GET in the caller's coroutine scope and decodes the response as
 * a list of LiveBannerItem.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.LiveBannerItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

fun CoroutineScope.getLiveBannerList(path:String, tag: Any?,block:(UrlRequest.()-> Unit)?):Deferred<List<LiveBannerItem>> = Get<List<LiveBannerItem>>(path, tag, block)
