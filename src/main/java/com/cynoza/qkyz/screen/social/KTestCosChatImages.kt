package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.SocialChatMessage

/**
 * Swaps expiring image URLs in place and returns true when any message changed.
 */
fun refreshTestCosImages(
    messages: MutableList<SocialChatMessage>,
    previewUrls: List<String>,
): Boolean {
    var refreshed = false
    messages.indices.forEach { index ->
        val message = messages[index]
        val imageUrl = KTestCosMediaUrls.refreshed(message.imageUrl, previewUrls)
        if (imageUrl != message.imageUrl) {
            messages[index] = message.copy(imageUrl = imageUrl)
            refreshed = true
        }
    }
    return refreshed
}

fun SocialChatMessage.withTestCosHistoryImage(
    displayMessage: SocialChatMessage?,
): SocialChatMessage {
    // Only an image display message with an owned URL can supply an image.
    if (displayMessage?.isImage != true || !KTestCosMediaUrls.isOwned(displayMessage.imageUrl)) {
        return this
    }
    // Two known, differing uids mean different messages; a blank uid counts as a match.
    if (
        messageUid.isNotBlank() &&
        displayMessage.messageUid.isNotBlank() &&
        messageUid != displayMessage.messageUid
    ) {
        return this
    }
    if (imageUrl.isBlank()) {
        return copy(
            messageType = displayMessage.messageType,
            imageUrl = displayMessage.imageUrl,
        )
    }
    // When prefer returns null, the history URL is kept.
    return copy(imageUrl = KTestCosMediaUrls.prefer(imageUrl, displayMessage.imageUrl) ?: imageUrl)
}
