package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

/** The content view of a [DialogBuilder]: a view, or else a layout id. */
class DialogParams {
    @JvmField var view: View? = null
    @JvmField var viewLayoutResId: Int = 0
}

/** AlertDialog.Builder whose content view is set through [params]. */
open class DialogBuilder(context: Context) : AlertDialog.Builder(context) {
    @JvmField val params = DialogParams()

    override fun create(): AlertDialog {
        params.view?.let { setView(it) } ?: params.viewLayoutResId.takeIf { it != 0 }?.let { setView(it) }
        return super.create()
    }
}
