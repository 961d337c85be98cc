/*
 * Holds the stream URL, title, subtitle and artwork URL for one cast item, each defaulting to
 * empty.
 */
package com.cynoza.qkyz.screen.live

data class KLiveCastMedia(
    val url: String = "",
    val title: String = "",
    val subtitle: String = "",
    val artworkUrl: String = ""
) {
    override fun toString(): String =
        "LiveCastMedia(url=$url, title=$title, subtitle=$subtitle, artworkUrl=$artworkUrl)"
}
