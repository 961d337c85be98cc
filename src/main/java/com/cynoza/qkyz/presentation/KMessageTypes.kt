/*
 * Local aliases for message types: group pages hold conversations, notice pages hold summaries,
 * and KMessageDto names PrivateMessageItem.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.MessageConversation
import com.dorvetor.qyty.data.PageData
import com.dorvetor.qyty.data.PrivateMessageItem

typealias GroupPageData = PageData<MessageConversation>
typealias NoticePageData = PageData<ImMessageSummary>
typealias KMessageDto = PrivateMessageItem
