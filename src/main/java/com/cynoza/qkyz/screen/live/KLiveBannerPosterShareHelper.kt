/*
 * Draws a banner's share poster on the IO dispatcher: white text on a dark 720×1080 bitmap,
 * written as a PNG under the cache's share folder and returned.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.dorvetor.qyty.data.LiveBannerItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws the share poster of a custom banner (title, subtitle, download link) into a PNG in the cache dir. */
object KLiveBannerPosterShareHelper {
    suspend fun createPosterFile(context: Context, item: LiveBannerItem, downloadUrl: String): File = withContext(Dispatchers.IO) {
        val bitmap = Bitmap.createBitmap(720, 1080, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(16, 24, 40))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 44f }
        var y = 160f
        // Blank lines are skipped. The first kept line is 44px and later ones are 32px. Each line
        // wraps every 28 characters: a 60-character title draws at y 160, 224 and 288, and the
        // next line then starts at 384.
        for (line in listOf(item.displayTitle(), item.subtitle, downloadUrl).filter { it.isNotBlank() }) {
            line.chunked(28).forEach { canvas.drawText(it, 48f, y, paint); y += 64f }
            paint.textSize = 32f
            y += 32f
        }
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // The same banner id always gives the same name, so each call overwrites the earlier
        // poster.
        File(dir, "banner_poster_${item.id.takeIf { it > 0 } ?: item.resolvedLiveId}.png").also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
        }
    }
}
