package unnamed

import com.cynoza.qkyz.R
import android.content.Context
import com.kongzue.dialogx.dialogs.CustomDialog

/**
 * 通用弹窗工具类
 * 基于 DialogX 封装常用弹窗样式
 */
object CommonDialogs {

    /**
     * 显示通用确认弹窗（使用通用布局）
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param clickSureListener 确认回调
     * @param clickCancelListener 关闭回调
     * @param cancelable 是否可取消（默认 true）
     * @param showClose 是否显示关闭按钮（默认 true）
     * @param dismissOnConfirm 点击确认后是否自动关闭弹窗（默认 true）
     * @param confirmText 确认按钮文字
     */
    fun showConfirmDialog(
        context: Context?,
        title: String = "",
        content: String = "",
        clickSureListener: (() -> Unit)?,
        clickCancelListener: (() -> Unit)? = null,
        cancelable: Boolean = true,
        showClose: Boolean = true,
        dismissOnConfirm: Boolean = true,
        confirmText: String = ""
    ) {
        // With a null context the call returns silently, so no dialog appears and neither listener
        // ever runs. The context is also needed to resolve the mask color.
        if (context == null) return

        // Only cancelable and the mask color are set on the dialog itself. Close and confirm
        // behaviour live in ConfirmDialogBinder, which reads showClose, dismissOnConfirm and both
        // listeners.
        CustomDialog.show(
            ConfirmDialogBinder(
                title = title,
                content = content,
                showClose = showClose,
                clickCancelListener = clickCancelListener,
                confirmText = confirmText,
                clickSureListener = clickSureListener,
                dismissOnConfirm = dismissOnConfirm,
                layoutRes = R.layout.layout_confirm_dialog
            )
        ).setCancelable(cancelable)
            .setMaskColor(context.getColor(R.color.color_50000000))
            .show()
    }

    /**
     * 显示修改昵称弹窗
     * @param context 上下文
     * @param currentNickname 当前昵称
     * @param onConfirm 确认修改回调，参数为新昵称
     */
    fun showEditNicknameDialog(
        context: Context?,
        currentNickname: String = "",
        onConfirm: ((String) -> Unit)?
    ) {
        if (context == null) return

        // The nickname dialog is always cancelable, whatever the caller wants.
        CustomDialog.show(
            EditNicknameDialogBinder(
                currentNickname = currentNickname,
                onConfirm = onConfirm,
                layoutRes = R.layout.layout_edit_nickname_dialog
            )
        ).setCancelable(true)
            .setMaskColor(context.getColor(R.color.color_50000000))
            .show()
    }

    /**
     * 显示通用输入弹窗
     * @param context 上下文
     * @param title 标题
     * @param hint 输入框hint
     * @param defaultValue 默认值
     * @param onConfirm 确认回调，参数为输入内容
     */
    fun showInputDialog(
        context: Context?,
        title: String,
        hint: String = "",
        defaultValue: String = "",
        onConfirm: ((String) -> Unit)?
    ) {
        if (context == null) return

        // This reuses the nickname layout, so that layout must also contain the tvTitle,
        // etNickname, ivClose, tvCancel and tvConfirm ids that InputDialogBinder looks up.
        CustomDialog.show(
            InputDialogBinder(
                title = title,
                hint = hint,
                defaultValue = defaultValue,
                onConfirm = onConfirm,
                layoutRes = R.layout.layout_edit_nickname_dialog
            )
        ).setCancelable(true)
            .setMaskColor(context.getColor(R.color.color_50000000))
            .show()
    }

    /**
     * 显示选择性别弹窗
     * @param context 上下文
     * @param initialGender 初始选择的性别 (1:男, 2:女, 0:未选择)
     * @param onConfirm 确认选择回调，参数为选择的性别 (1:男, 2:女)
     */
    fun showSelectGenderDialog(
        context: Context?,
        initialGender: Int = 0,
        onConfirm: ((Int) -> Unit)?
    ) {
        if (context == null) return

        // The binder gets the context because it resolves option colors and converts the corner
        // radius from dp on every selection change.
        CustomDialog.show(GenderDialogBinder(
            context = context,
            selectedGender = initialGender,
            onConfirm = onConfirm,
            layoutRes = R.layout.layout_select_gender_dialog
        ))
            .setCancelable(true)
            .setMaskColor(context.getColor(R.color.color_50000000))
            .show()
    }

}
