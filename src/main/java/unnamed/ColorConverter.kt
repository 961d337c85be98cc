package unnamed

import androidx.core.graphics.ColorUtils

/** Colour blending between two ARGB colours. */
object ColorConverter {
    @JvmStatic fun blend(fraction: Float, start: Int, end: Int): Int = ColorUtils.blendARGB(start, end, fraction)
}
