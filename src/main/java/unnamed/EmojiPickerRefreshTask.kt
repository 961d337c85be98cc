/*
 * Suspending task that only calls the picker view's c() on each run.
 */
package unnamed

import androidx.emoji2.emojipicker.EmojiPickerView

class EmojiPickerRefreshTask(private val view: EmojiPickerView) {
    suspend fun run() {
        this.view.c()
    }
}
