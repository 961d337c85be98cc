/*
 * Binds a two-option gender picker whose choice lives in the mutable selectedGender field. Taps on
 * either row set it to 1 or 2 and repaint both rows through updateSelection, and confirm reports
 * it. Because the field belongs to the binder, the choice persists across onBind calls on the same
 * instance.
 */
package unnamed

import com.cynoza.qkyz.R
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.visible

/**
 * 选择性别弹窗绑定器
 */
class GenderDialogBinder(
    private val context: Context,
    private var selectedGender: Int,
    private val onConfirm: ((Int) -> Unit)?,
    layoutRes: Int
) : OnBindView<CustomDialog>(layoutRes) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v == null) return

        val layoutMale = v.findViewById<LinearLayout>(R.id.layoutMale)
        val layoutFemale = v.findViewById<LinearLayout>(R.id.layoutFemale)
        val ivMaleCheck = v.findViewById<AppCompatImageView>(R.id.ivMaleCheck)
        val ivFemaleCheck = v.findViewById<AppCompatImageView>(R.id.ivFemaleCheck)

        // 应用背景样式
        fun applyOptionBackground(
            layout: LinearLayout,
            backgroundColor: Int
        ) {
            // The radius is 8 dp in pixels, e.g. density 2.75 gives 22 px; each call builds a new
            // GradientDrawable, so the two rows never share one drawable.
            val radius = 8f * context.resources.displayMetrics.density
            val drawable = GradientDrawable()
            drawable.setColor(backgroundColor)
            drawable.cornerRadius = radius
            layout.background = drawable
        }

        // 更新选中状态
        fun updateSelection() {
            // Every branch repaints both rows, so 1 or 2 shows exactly one check icon. Any other
            // value, including the default 0, makes both backgrounds transparent and hides both
            // icons.
            when (selectedGender) {
                1 -> {
                    applyOptionBackground(
                        layout = layoutMale,
                        backgroundColor = context.getColor(R.color.color_E0F3FF)
                    )
                    applyOptionBackground(
                        layout = layoutFemale,
                        backgroundColor = context.getColor(R.color.surface_primary)
                    )
                    ivMaleCheck.visible()
                    ivFemaleCheck.gone()
                }
                2 -> {
                    applyOptionBackground(
                        layout = layoutMale,
                        backgroundColor = context.getColor(R.color.surface_primary)
                    )
                    applyOptionBackground(
                        layout = layoutFemale,
                        backgroundColor = context.getColor(R.color.color_E0F3FF)
                    )
                    ivMaleCheck.gone()
                    ivFemaleCheck.visible()
                }
                else -> {
                    applyOptionBackground(
                        layout = layoutMale,
                        backgroundColor = context.getColor(R.color.transparent)
                    )
                    applyOptionBackground(
                        layout = layoutFemale,
                        backgroundColor = context.getColor(R.color.transparent)
                    )
                    ivMaleCheck.gone()
                    ivFemaleCheck.gone()
                }
            }
        }

        // 初始化状态
        updateSelection()

        // 点击男生选项
        layoutMale.click {
            // A row tap only changes local state and the view; nothing is reported until confirm.
            selectedGender = 1
            updateSelection()
        }

        // 点击女生选项
        layoutFemale.click {
            selectedGender = 2
            updateSelection()
        }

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
            // With no choice made (0 or any non-positive value), confirm closes the dialog without
            // calling onConfirm. Any positive value is reported, including an initial one the user
            // never changed.
            if (selectedGender > 0) {
                onConfirm?.invoke(selectedGender)
            }
            dialog?.dismiss()
        }
    }
}
