/*
 * Holds a site notice's six string fields, each defaulting to empty, with a toString that prints
 * them all under the name SiteNoticeEvent.
 */
package com.cynoza.qkyz.foundation.event

data class KSiteNoticeEvent(
    val noticeId: String = "",
    val title: String = "",
    val content: String = "",
    val targetType: String = "",
    val targetUrl: String = "",
    val messageKey: String = ""
) {
    override fun toString(): String =
        "SiteNoticeEvent(noticeId=$noticeId, title=$title, content=$content, targetType=$targetType, " +
            "targetUrl=$targetUrl, messageKey=$messageKey)"
}
