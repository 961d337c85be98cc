/*
 * Binds a general text-input dialog onto the nickname layout, reusing its etNickname field. The
 * title, hint and default value are set once, close and cancel only dismiss, and confirm hands the
 * trimmed text to onConfirm and then dismisses.
 */
package unnamed

import com.cynoza.qkyz.R
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.cynoza.qkyz.foundation.support.click

/**
 * 通用输入弹窗绑定器
 */
class InputDialogBinder(
    private val title: String,
    private val hint: String,
    private val defaultValue: String,
    private val onConfirm: ((String) -> Unit)?,
    layoutRes: Int
) : OnBindView<CustomDialog>(layoutRes) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v == null) return

        // 设置标题
        v.findViewById<TextView>(R.id.tvTitle).text = title

        val etNickname = v.findViewById<EditText>(R.id.etNickname)
        etNickname.hint = hint
        etNickname.setText(defaultValue)
        // Puts the cursor after the default value; for "abc" the selection index is 3.
        etNickname.setSelection(defaultValue.length)

        // 关闭按钮
        v.findViewById<AppCompatImageView>(R.id.ivClose).click {
            dialog?.dismiss()
        }

        // 取消按钮
        v.findViewById<TextView>(R.id.tvCancel).click {
            dialog?.dismiss()
        }

        // 确定按钮
        v.findViewById<TextView>(R.id.tvConfirm).click {
            // An empty or all-space entry still reaches onConfirm, as an empty string.
            val newValue = etNickname.text.toString().trim()
            onConfirm?.invoke(newValue)
            dialog?.dismiss()
        }
    }
}
