/*
 * Fetches a logo through the view's image loader and returns it as a square bitmap of the given
 * size, or null on any failure; cancellation is rethrown so callers stop.
 */
package unnamed

import android.graphics.Bitmap
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.toBitmap
import com.dorvetor.qyty.ui.database.view.BracketView
import kotlin.coroutines.cancellation.CancellationException

object BracketLogoBitmapLoader {

    suspend fun load(view: BracketView, url: String, size: Int): Bitmap? {
        return try {
            val req = ImageRequest.Builder(view.appContext!!).data(url).size(size, size).build()
            val result = view.loader.execute(req)
            if (result is SuccessResult) {
                // The request only targets size, so the result is rescaled with filtering to
                // exactly size by size.
                Bitmap.createScaledBitmap(result.image.toBitmap(), size, size, true)
            } else {
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            null
        }
    }
}
