/*
 * Starts emoji loading in a child coroutine while calling b on the view, then waits for that
 * loading before running the refresh task on the main thread.
 */
package unnamed

import android.content.Context
import androidx.emoji2.emojipicker.EmojiPickerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiPickerLoader(
    private val context: Context,
    private val view: EmojiPickerView
) {

    fun load(scope: CoroutineScope) {
        scope.launch {
            val load = launch { EmojiLoader.load(context) }
            view.b()
            // Joining first means the refresh task never runs before EmojiLoader.load has
            // finished.
            load.join()
            withContext(Dispatchers.Main) { EmojiPickerRefreshTask(view).run() }
        }
    }

}
