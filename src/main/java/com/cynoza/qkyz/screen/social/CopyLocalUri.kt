/*
 * Extension that copies a source URI by delegating to the activity's copyImageToCache.
 */
package com.cynoza.qkyz.screen.social

import android.net.Uri

fun KChatActivity.copyLocalUri(sourceUri: Uri) = copyImageToCache(sourceUri)
