/*
 * Loads one logo off the main thread, caches it and redraws the view, then clears the view's
 * pending entry for that URL.
 */
package unnamed

import com.dorvetor.qyty.ui.database.view.BracketView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

object BracketLogoTask {

    suspend fun run(view: BracketView, url: String, requestJob: Ref.ObjectRef<Job?>, size: Int) {
        try {
            val bitmap = withContext(Dispatchers.IO) {
                BracketLogoBitmapLoader.load(view, url, size)
            }
            // The identity check drops results from a superseded request for the same URL, or from
            // a detached view.
            if (bitmap != null && view.isAttachedToWindow && view.logoRequests[url] === requestJob.element) {
                view.bmpCache[url] = bitmap
                view.invalidate()
            }
        } finally {
            // Cleanup also runs on failure or cancellation, but leaves a newer request's entry in
            // place.
            if (view.logoRequests[url] === requestJob.element) {
                view.logoRequests.remove(url)
            }
        }
    }
}
