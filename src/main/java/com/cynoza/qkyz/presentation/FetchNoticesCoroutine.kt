/*
 * Loads one page of notices for owner and stores it in the view model's noticePage.
 * KSubscriptionNoticeReadPolicy.load receives three steps: fetch and decode the page JSON, check
 * that owner is still the current account, and mark notices of type as read.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.PageData
import unnamed.JsonNetConverter

internal suspend fun CoroutineScope.fetchNoticesCoroutine(
    type: String,
    page: Int,
    owner: AccountIdentity,
    limit: Int,
    model: KMessagePageViewModel
) {
    val data = KSubscriptionNoticeReadPolicy.load(
        type,
        page,
        { JsonNetConverter.jsonDecoder.decodeFromString<PageData<ImMessageSummary>>(fetchNoticesPage(type, page, limit)) },
        { UserCache.getInstance().isCurrentIdentity(owner) },
        { markNoticesRead(owner, type) }
    )
    // The decoded page reaches model.noticePage only inside UserCache's withCurrentIdentity block
    // for owner.
    UserCache.getInstance().withCurrentIdentity(owner) {
        model.noticePage.update(data)
    }
}
