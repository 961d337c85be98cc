/*
 * Fills the given LinearLayout with a horizontal strip of anchor slots, each a vertical column
 * with an avatar and, when the boolean resource allows, a one-line name under it. The host is
 * cleared on every call and hidden when the match is not live or no slot is needed. The slot count
 * comes from the last non-blank entry in either list, so blank entries before it still get a slot
 * with the logo and the default name. All sizes are dp values scaled by the screen density.
 */
package com.cynoza.qkyz.screen.event

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import unnamed.ResourceIds

object KMatchAnchorStripBinder {
    fun bind(
        host: LinearLayout,
        avatarUrls: List<String>,
        anchorNames: List<String>,
        streamCount: Int,
        isMatchLive: Boolean
    ) {
        host.removeAllViews()
        if (!isMatchLive) {
            host.gone()
            return
        }
        host.visible()
        host.gravity = Gravity.CENTER
        host.orientation = LinearLayout.HORIZONTAL

        // Entries are trimmed but kept in place, so an index points to the same anchor in both
        // lists.
        val avatars = avatarUrls.map(String::trim)
        val names = anchorNames.map(String::trim)
        val showAnchorName = host.resources.getBoolean(R.bool.event_match_anchor_name_visible)
        // Without any avatar or name, show a single slot if streams exist
        val count = maxOf(avatars.indexOfLast(String::isNotBlank), names.indexOfLast(String::isNotBlank)).plus(1)
            .takeIf { it > 0 } ?: if (streamCount > 0) 1 else 0
        // Example: avatars ["a", "", ""] and names ["", "b", ""] give last indexes 0 and 1, so
        // count is 2; with both lists blank and streamCount 0 the count is 0 and the strip is
        // hidden.
        if (count <= 0) {
            host.gone()
            return
        }

        val density = host.resources.displayMetrics.density
        // At density 2.0 the avatar is 40 px square, and slots are 84 px wide with 4 px gaps when
        // names show, else 48 px wide with 8 px gaps.
        val avatarSize = (20f * density).toInt()
        val itemWidth = ((if (showAnchorName) 42 else 24) * density).toInt()
        val itemSpacing = ((if (showAnchorName) 2 else 4) * density).toInt()
        val secondaryColor = ContextCompat.getColor(host.context, ResourceIds.Color2.match_text_secondary)

        repeat(count) { index ->
            val item = LinearLayout(host.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    // Only slots after the first get a start margin, so the spacing falls between
                    // slots and not before the first.
                    if (index > 0) marginStart = itemSpacing
                }
            }
            val avatarView = ImageView(host.context).apply {
                layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The index can pass the end of the avatar list when the name list runs longer, so
                // a missing entry falls back to the logo the same way a blank one does.
                val avatarUrl = avatars.getOrNull(index).orEmpty()
                if (avatarUrl.isBlank()) {
                    setImageResource(R.mipmap.ic_logo)
                } else {
                    loadImg(KUrlUtils.fullUrl(avatarUrl), R.mipmap.ic_logo, true, true)
                }
            }
            val nameView = TextView(host.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.CENTER
                includeFontPadding = false
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                text = names.getOrNull(index).orEmpty().ifBlank { "主播" }
                textSize = 8.5f
                setTextColor(secondaryColor)
            }
            item.addView(avatarView)
            if (showAnchorName) {
                item.addView(nameView)
            }
            host.addView(item)
        }
    }
}
