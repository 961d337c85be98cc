/*
 * On start, sets the picker's static l flag, loads emoji data via EmojiLoader on the IO dispatcher
 * in the view's d scope, then calls c(); onStop does nothing.
 */
package unnamed

import android.content.Context
import androidx.emoji2.emojipicker.EmojiPickerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiPickerAttachHandler(
    private val view: EmojiPickerView,
    private val context: Context
) : CoroutineScopeFactory() {
    override fun onStart() {
        EmojiPickerView.l = true
        this.view.d.launch(Dispatchers.IO) {
            EmojiLoader.load(this@EmojiPickerAttachHandler.context)
            // c() runs only after loading ends, and on Main.
            withContext(Dispatchers.Main) {
                this@EmojiPickerAttachHandler.view.c()
            }
        }
    }

    override fun onStop() {}
}
