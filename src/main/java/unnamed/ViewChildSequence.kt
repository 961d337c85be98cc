package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/** The direct children of a view group (none for a plain view); [kind] is the merged-lambda slot and is not read. */
class ViewChildSequence(@Suppress("unused") private val kind: Int, private val parent: Any?) : Sequence<View> {
    override fun iterator(): Iterator<View> = ((parent as? ViewGroup)?.children ?: emptySequence()).iterator()
}
