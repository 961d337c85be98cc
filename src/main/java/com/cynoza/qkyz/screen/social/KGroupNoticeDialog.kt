/*
 * Shows a group notice as HTML inside a dialog and fills in its inline images in the background.
 * For each image tag, Html.fromHtml asks AsyncImageGetter for a drawable. The getter returns a
 * RemoteDrawableContainer right away, showing a grey placeholder 70% of the screen wide at a 16:9
 * ratio. It then starts a coroutine that loads the image with Coil on the IO dispatcher, swaps the
 * bitmap into the container and reassigns the text so the layout picks up the new size. Pending
 * loads are cancelled when the close button is tapped or when the text view detaches from its
 * window.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.toBitmap

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.ActionCallback
import unnamed.ResourceIds

object KGroupNoticeDialog {
    fun show(context: Context?, content: String, onClose: ActionCallback? = null) {
        context ?: return
        // Nothing is shown for a null context or for content that is empty or only whitespace.
        if (content.isBlank()) return
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_group_notice) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v ?: return
                val tvNoticeBody = v.findViewById<TextView>(R.id.tvNoticeBody)
                // LinkMovementMethod makes the links in the parsed HTML respond to taps.
                tvNoticeBody.movementMethod = LinkMovementMethod.getInstance()
                // The getter is kept in a local so the close handler can cancel the loads it
                // started.
                val imageGetter = AsyncImageGetter(context, tvNoticeBody)
                // fromHtml calls imageGetter.getDrawable synchronously for each image tag, so
                // every image starts out as a placeholder container whose loading finishes later.
                tvNoticeBody.text = Html.fromHtml(
                    content,
                    Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV,
                    imageGetter,
                    null,
                )
                v.findViewById<TextView>(R.id.tvNoticeClose).click {
                    // Loads are cancelled before onClose runs and before the dialog is dismissed,
                    // so no late result swaps an image into a closing dialog.
                    imageGetter.cancel()
                    onClose?.invoke()
                    dialog?.dismiss()
                }
            }
        }).setCancelable(true).setMaskColor(context.getColor(ResourceIds.Color2.color_50000000)).show()
    }

    private class AsyncImageGetter(
        private val context: Context,
        private val target: TextView,
    ) : Html.ImageGetter {
        /**
         * The application context serves the Coil loader and request, while the given context is
         * used only for resources when wrapping the bitmap.
         */
        private val appContext = context.applicationContext
        /**
         * Main.immediate lets the work after loading touch the TextView directly, and
         * SupervisorJob keeps one failed load from cancelling its siblings.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        /**
         * For example, a 1080 px wide screen gives 756.
         */
        private val maxWidthPx: Int by lazy {
            (target.resources.displayMetrics.widthPixels * 0.7f).toInt()
        }
        private val placeholderColor = 0xFFE0E0E0.toInt()

        init {
            // The listener cancels every pending load once the text view leaves the window, then
            // removes itself so it runs only once.
            target.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = Unit
                override fun onViewDetachedFromWindow(v: View) {
                    cancel()
                    v.removeOnAttachStateChangeListener(this)
                }
            })
        }

        fun cancel() {
            scope.cancel()
        }

        override fun getDrawable(source: String?): Drawable {
            val placeholder = ColorDrawable(placeholderColor)
            // With maxWidthPx 756, the placeholder is 756 × 425 (756 * 9 / 16, truncated).
            val initH = maxWidthPx * 9 / 16
            placeholder.setBounds(0, 0, maxWidthPx, initH)
            val container = RemoteDrawableContainer(placeholder, maxWidthPx)
            // A null or blank source gets the placeholder only, with no load started.
            if (!source.isNullOrBlank()) {
                loadAsync(source, container)
            }
            return container
        }

        private fun loadAsync(rawSource: String, container: RemoteDrawableContainer) {
            scope.launch {
                try {
                    // Sources starting with "http" (https included) are used as given, and others
                    // go through KUrlUtils.fullUrl.
                    val url = if (rawSource.startsWith("http")) rawSource else KUrlUtils.fullUrl(rawSource)
                    val loader = SingletonImageLoader.get(appContext)
                    val request = ImageRequest.Builder(appContext)
                        .data(url)
                        .allowHardware(false)
                        .build()
                    val result = withContext(Dispatchers.IO) { loader.execute(request) }
                    // If no image comes back, the coroutine ends and the placeholder stays.
                    val bitmapDrawable = result.image?.toBitmap()?.let { bitmap ->
                        BitmapDrawable(context.resources, bitmap)
                    } ?: return@launch
                    // A view that has left the window is not updated.
                    if (!target.isAttachedToWindow) return@launch
                    // The swap must come before the text reassignment so the container already has
                    // its final bounds when the span is measured.
                    container.swap(bitmapDrawable)
                    // Re-set the text so the TextView re-measures the resized image span
                    target.text = target.text
                    target.invalidate()
                } catch (_: Throwable) {
                }
            }
        }
    }

    /**
     * Html keeps a reference to this drawable, so the picture is changed inside it instead of
     * being replaced. Drawing and alpha or colour filters are forwarded to the current inner
     * drawable.
     */
    private class RemoteDrawableContainer(
        initial: Drawable,
        private val maxWidthPx: Int,
    ) : Drawable() {
        private var current: Drawable = initial

        init {
            // A ColorDrawable reports an intrinsic size of -1, so the placeholder falls back to
            // maxWidthPx wide and 9/16 of that high.
            val w = if (initial.intrinsicWidth > 0) initial.intrinsicWidth else maxWidthPx
            val h = if (initial.intrinsicHeight > 0) initial.intrinsicHeight else (maxWidthPx * 9 / 16)
            setBounds(0, 0, w, h)
        }

        override fun draw(canvas: Canvas) {
            // The inner drawable is given this container's bounds so it draws at the size the span
            // laid out.
            current.bounds = bounds
            current.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            current.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            current.colorFilter = colorFilter
        }

        @Suppress("DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        /**
         * Wider images are scaled down to maxWidthPx while keeping their ratio, and narrower ones
         * keep their size. For example, 1512 × 1000 with a width of 756 gives a scale of 0.5 and
         * 756 × 500, while 400 × 300 stays 400 × 300.
         */
        fun swap(drawable: Drawable) {
            current = drawable
            val srcW = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else maxWidthPx
            val srcH = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else (maxWidthPx * 9 / 16)
            val scale = if (srcW > maxWidthPx) maxWidthPx.toFloat() / srcW.toFloat() else 1f
            val w = (srcW * scale).toInt()
            val h = (srcH * scale).toInt()
            setBounds(0, 0, w, h)
            drawable.setBounds(0, 0, w, h)
            invalidateSelf()
        }
    }
}
