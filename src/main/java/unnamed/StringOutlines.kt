/*
 * String helpers. UrlUtils and ConstraintAnchorNames join strings by plain concatenation, trim or
 * lower-case text and name constraint anchor types. DialogHelper shows a two-button confirm
 * dialog.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.util.Locale

object UrlUtils {
    /**
     * No slash is added or removed; join("h", "/api", "/x") gives "h/api/x", while a host ending
     * in "/" yields a double slash.
     */
    @JvmStatic fun join(host: String, base: String, path: String): String = host + base + path
}

/** Trimming, lower-casing and concatenation outlines (the repeated argument is the null-check subject). */
object ConstraintAnchorNames {
    /**
     * Indexed by ordinal from 0 (NONE) to 8 (CENTER_Y); nameOf returns the text "null" for any
     * index outside that range, negatives included.
     */
    private val ANCHOR_TYPES = arrayOf("NONE", "LEFT", "TOP", "RIGHT", "BOTTOM", "BASELINE", "CENTER", "CENTER_X", "CENTER_Y")

    @JvmStatic fun concat(a: String, b: String): String = a + b
    @JvmStatic fun concat(a: String, b: String, c: String): String = a + b + c
    @JvmStatic fun concat(a: String, b: String, c: String, d: String): String = a + b + c + d
    @JvmStatic fun buildUrl(host: String, path: String): String = host + path
    @JvmStatic fun nameWithSuffix(name: String?, suffix: String): String = name.orEmpty() + suffix
    @JvmStatic fun lowercase(locale: Locale, s: String, unused: Locale): String = s.lowercase(locale)
    @JvmStatic fun toLowerCase(locale: Locale, s: String, unused: Locale): String = s.lowercase(locale)
    /**
     * Null becomes the empty string; otherwise surrounding whitespace is removed, so "  ab " gives
     * "ab".
     */
    @JvmStatic fun normalize(s: String?, subject: String?): String = s?.trim().orEmpty()
    @JvmStatic fun normalized(s: String?, subject: String?): String = s?.trim().orEmpty()
    @JvmStatic fun normalizedText(s: String?, subject: String?): String = s?.trim().orEmpty()
    @JvmStatic fun sanitize(s: String?, subject: String?): String = s?.trim().orEmpty()
    /** Name of a ConstraintLayout anchor type by ordinal. */
    @JvmStatic fun nameOf(type: Int): String = ANCHOR_TYPES.getOrElse(type) { "null" }
}

object DialogHelper {
    @JvmStatic fun showConfirmDialog(context: Context, title: String, message: String, onConfirm: () -> Unit) {
        // The negative button has no listener and only dismisses; onConfirm runs only from the
        // positive button, after which the dialog also closes.
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onConfirm() }
            .show()
    }
}
