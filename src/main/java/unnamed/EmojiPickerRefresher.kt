/*
 * Reassigns the picker's i from a(), then tells the body adapter that every item changed so the
 * list redraws.
 */
package unnamed

import androidx.emoji2.emojipicker.EmojiPickerView

internal fun EmojiPickerView.refreshEmoji() {
    i = a()
    bodyAdapter.notifyDataSetChanged()
}
