/*
 * Posts a recall request for one group message to the authenticated host, then reports success.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope

/**
 * The callback runs only after the request completes; a thrown error skips it.
 */
internal suspend fun CoroutineScope.recallGroupMessage(groupId: Long, senderUid: Long, messageUid: String, sentTime: Long, onResult: (Boolean, String) -> Unit) { Post<String>("${HostManager.getAuthenticatedHostOrCurrent()}/api/social/groups/$groupId/messages/recall") { param("sender_uid", senderUid); param("message_uid", messageUid); param("sent_time", sentTime) }.await(); onResult(true, "") }
