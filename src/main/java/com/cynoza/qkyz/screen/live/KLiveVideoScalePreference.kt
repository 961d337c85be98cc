/*
 * Stores, per content type, whether landscape live video should fill the screen, and offers a
 * dialog to change it. Mobile and sports content keep separate saved values, and a caller-given
 * default applies until the user picks one. resizeMode turns the saved choice into a player frame
 * mode.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import androidx.media3.ui.AspectRatioFrameLayout
import com.cynoza.qkyz.R
import com.dorvetor.tybase.utils.MMKVUtil
import unnamed.ActionCallback

object KLiveVideoScalePreference {

    /**
     * Portrait always fits; the saved fill choice only switches landscape to zoom, which crops to
     * fill.
     */
    fun resizeMode(landscape: Boolean, isMobile: Boolean = false, defaultFill: Boolean = false): Int =
        if (landscape && fill(isMobile, defaultFill)) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT

    fun fill(isMobile: Boolean = false, defaultFill: Boolean = false): Boolean =
        MMKVUtil.getBoolean(key(isMobile), defaultFill)

    fun show(context: Context, isMobile: Boolean = false, defaultFill: Boolean = false, onChanged: ActionCallback) {
        val scaleItems = arrayOf<CharSequence>(
            context.getString(R.string.live_video_scale_fit),
            context.getString(R.string.live_video_scale_fill_hint)
        )
        androidx.appcompat.app.AlertDialog.Builder(context, 0).apply {
            setTitle(R.string.live_video_scale_title)
            // Item index 1 means fill, so the checked row matches the saved value.
            setSingleChoiceItems(scaleItems, if (fill(isMobile, defaultFill)) 1 else 0) { dialog, which ->
                MMKVUtil.putBoolean(key(isMobile), which == 1)
                // Runs after saving, so the callback reads the new choice through fill or
                // resizeMode.
                onChanged.invoke()
                dialog.dismiss()
            }
            create().show()
        }
    }

    /**
     * Separate keys let mobile and sports content keep independent choices.
     */
    private fun key(isMobile: Boolean): String =
        if (isMobile) "live_mobile_video_fill" else "live_sports_video_fill"
}
