/*
 * Turns the stored appearance mode into a display label and lets the user change it through a
 * single-choice dialog. Both methods use an index from KAppearancePreference.modes to pick from
 * R.array.appearance_modes, so the two lists must hold the same modes in the same order.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Context
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KAppearancePreference

object KAppearancePicker {
    fun label(context: Context): String {
        val modes = context.resources.getStringArray(R.array.appearance_modes)
        // If the selected mode is not in modes, indexOf returns -1 and the array access throws.
        return modes[KAppearancePreference.modes.indexOf(KAppearancePreference.selected())]
    }

    fun show(context: Context, onSelected: () -> Unit = {}) {
        val modes = KAppearancePreference.modes
        com.google.android.material.dialog.MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.appearance_title)
            setSingleChoiceItems(
                context.resources.getStringArray(R.array.appearance_modes),
                modes.indexOf(KAppearancePreference.selected())
            ) { dialog, index ->
                dialog.dismiss()
                // The choice is saved after the dialog closes. onSelected runs afterwards, so a
                // caller that reads label() gets the new value.
                KAppearancePreference.select(modes[index])
                onSelected()
            }
            show()
        }
    }
}
