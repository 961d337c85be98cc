/*
 * Opens the media cache in a chat_media folder under the app cache directory. Once a message's
 * media has an http or https address, its local file copies are marked reclaimable and the cache
 * is trimmed on a background IO coroutine.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.net.Uri
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.SightMessage
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object KChatMediaCache {
    /**
     * SupervisorJob keeps one failed job from cancelling the scope for later ones.
     */
    private val maintenanceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Throws(IOException::class)
    fun store(context: Context): KBoundedChatMediaCache =
        KBoundedChatMediaCache(File(context.cacheDir, "chat_media"))

    /**
     * Image and sight messages give their remote address; any other content becomes an empty
     * string, which the scheme check turns away.
     */
    fun uploaded(context: Context, content: MessageContent?, localUris: List<String>) =
        uploaded(context, when (content) {
            is ImageMessage -> content.remoteUri?.toString()
            is SightMessage -> content.mediaUrl?.toString()
            else -> null
        }.orEmpty(), localUris)

    fun uploaded(context: Context, url: String, localUris: List<String>) {
        if (!url.startsWith("https://", ignoreCase = true) &&
            !url.startsWith("http://", ignoreCase = true)
        ) return
        // The application context is used so the coroutine does not hold on to an Activity.
        val application = context.applicationContext
        // Once uploaded, local copies may be evicted from the media cache.
        maintenanceScope.launch {
            // Errors are caught and ignored, including an IOException from store.
            runCatching {
                val cache = store(application)
                localUris.forEach { value ->
                    val uri = Uri.parse(value)
                    // Only file: URIs are marked; other schemes are skipped.
                    if (uri.scheme == "file") uri.path?.let { path -> cache.markReclaimable(File(path)) }
                }
                cache.trim()
            }
        }
    }
}
