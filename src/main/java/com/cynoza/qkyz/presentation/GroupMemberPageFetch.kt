/*
 * Wraps a GET request so code in a coroutine scope gets back a deferred page of group members
 * parsed from the response.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.ImGroupMember
import com.dorvetor.qyty.data.PageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Callers await the returned Deferred for the page; block, when given, configures the request, for
 * example adding parameters.
 */
fun CoroutineScope.getGroupMemberPage(
    path: String,
    tag: Any? = null,
    block: (UrlRequest.() -> Unit)? = null
): Deferred<PageData<ImGroupMember>> = Get(path, tag, block)
