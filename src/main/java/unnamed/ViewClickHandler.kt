package unnamed

import android.view.View

/** What a throttled click runs. */
fun interface ViewClickHandler {
    fun invoke(view: View)
}
