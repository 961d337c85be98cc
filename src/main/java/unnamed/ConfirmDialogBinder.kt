/*
 * Fills the shared confirm layout for a DialogX CustomDialog: onBind writes the title and content,
 * shows or hides the close icon, and wires the close icon and confirm button to the caller's
 * lambdas. Each lambda runs before any dismiss, so caller code runs while the dialog is still
 * open.
 */
package unnamed

import com.cynoza.qkyz.R
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.visible

/**
 * 通用确认弹窗绑定器
 */
class ConfirmDialogBinder(
    private val title: String,
    private val content: String,
    private val showClose: Boolean,
    private val clickCancelListener: (() -> Unit)?,
    private val confirmText: String,
    private val clickSureListener: (() -> Unit)?,
    private val dismissOnConfirm: Boolean,
    layoutRes: Int
) : OnBindView<CustomDialog>(layoutRes) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v == null) return

        // 设置标题
        v.findViewById<TextView>(R.id.tvTitle).text = title

        // 设置内容
        val tvContent = v.findViewById<TextView>(R.id.tvContent)
        tvContent.text = content

        // 设置关闭按钮
        val ivClose = v.findViewById<AppCompatImageView>(R.id.ivClose)
        // When showClose is false the icon is gone, so clickCancelListener can never fire from
        // this view.
        if (showClose) {
            ivClose.visible()
            ivClose.click {
                clickCancelListener?.invoke()
                dialog?.dismiss()
            }
        } else {
            ivClose.gone()
        }

        // 设置确认按钮
        val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
        // A blank confirmText such as "" or "  " leaves the button with the text the layout
        // already gives it.
        if (confirmText.isNotBlank()) {
            tvConfirm.text = confirmText
        }
        tvConfirm.click {
            clickSureListener?.invoke()
            // With dismissOnConfirm false the dialog stays open after the listener, and only the
            // close icon (if shown) closes it from here.
            if (dismissOnConfirm) {
                dialog?.dismiss()
            }
        }
    }
}
