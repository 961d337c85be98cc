package unnamed

import androidx.core.view.WindowInsetsCompat

/** Window insets as handed to an insets listener; [impl] is the compat insets. */
class InsetsSnapshot(@JvmField val impl: WindowInsetsCompat)
