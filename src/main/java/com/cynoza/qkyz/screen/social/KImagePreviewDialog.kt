/*
 * Shows one image full screen on a black background, with a close label at the top left and a
 * download label centred at the bottom. The view tree is built in code the first time show runs.
 * It is reused on later calls, while the window's background and full-screen size are applied on
 * every show.
 */
package com.cynoza.qkyz.screen.social

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.loadImg

import unnamed.ResourceIds

class KImagePreviewDialog(context: Context, private val imageUrl: String) : Dialog(context) {
    /**
     * This records whether the title feature and content view have already been set for this
     * dialog.
     */
    private var contentCreated = false

    private fun createContentView(): FrameLayout {
        val root = FrameLayout(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, ResourceIds.Color2.black))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The zoomable image view fills the whole root, underneath both labels.
        val banner = KZoomableImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            adjustViewBounds = true
        }
        banner.loadImg(imageUrl, R.mipmap.ic_logo)
        // The close label is held to one line and ends with an ellipsis if its text is too long,
        // placed 12 dp from the left and 28 dp from the top.
        val closeButton = TextView(context).apply {
            text = context.getString(R.string.chat_image_preview_close)
            setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.white))
            textSize = 15f
            gravity = Gravity.CENTER
            setPadding(14.dp, 8.dp, 14.dp, 8.dp)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.START or Gravity.TOP,
            ).apply {
                leftMargin = 12.dp
                topMargin = 28.dp
            }
        }
        val saveButton = TextView(context).apply {
            text = context.getString(R.string.chat_image_preview_download)
            setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.white))
            textSize = 15f
            gravity = Gravity.CENTER
            setPadding(18.dp, 10.dp, 18.dp, 10.dp)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            ).apply {
                bottomMargin = 36.dp
            }
        }
        closeButton.click {
            this@KImagePreviewDialog.dismiss()
        }
        // Download passes the same context and URL on to KChatImagePreviewDialog.download.
        saveButton.click(1500) {
            KChatImagePreviewDialog.download(context, imageUrl)
        }
        // Children added later draw on top, so both labels sit above the image.
        root.addView(banner)
        root.addView(closeButton)
        root.addView(saveButton)
        return root
    }

    override fun show() {
        // requestWindowFeature must run before any content is set, so both steps happen once, on
        // the first show only.
        if (!contentCreated) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(createContentView())
            contentCreated = true
        }
        super.show()
        // The window background and size are set after super.show() so they apply to the window
        // that is being shown.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, ResourceIds.Color2.black)))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
