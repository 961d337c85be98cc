/*
 * Fetches an icon through the view's image loader at the view's iconSize and returns it unscaled,
 * or null on failure; cancellation is rethrown.
 */
package unnamed

import android.graphics.Bitmap
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.toBitmap
import com.dorvetor.qyty.ui.database.view.WorldCupBracketView
import kotlin.coroutines.cancellation.CancellationException

object WorldCupIconLoader {

    suspend fun load(view: WorldCupBracketView, url: String): Bitmap? {
        return try {
            // If appContext is null, the resulting exception is caught below, so the result is
            // null.
            val req = ImageRequest.Builder(view.appContext!!).data(url).size(view.iconSize, view.iconSize).build()
            val result = view.loader.execute(req)
            if (result is SuccessResult) {
                result.image.toBitmap()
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
