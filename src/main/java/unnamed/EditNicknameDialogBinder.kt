/*
 * Binds the nickname layout: the field starts with the current nickname and the cursor at its end.
 * The close icon and cancel text only dismiss, and confirm passes the trimmed input to onConfirm
 * before dismissing.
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
 * 修改昵称弹窗绑定器
 */
class EditNicknameDialogBinder(
    private val currentNickname: String,
    private val onConfirm: ((String) -> Unit)?,
    layoutRes: Int
) : OnBindView<CustomDialog>(layoutRes) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v == null) return

        val etNickname = v.findViewById<EditText>(R.id.etNickname)
        etNickname.setText(currentNickname)
        etNickname.setSelection(currentNickname.length)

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
            // Trimming turns "  Tom " into "Tom"; an all-space entry arrives as an empty string,
            // which is passed on unchecked.
            val newNickname = etNickname.text.toString().trim()
            onConfirm?.invoke(newNickname)
            dialog?.dismiss()
        }
    }
}
