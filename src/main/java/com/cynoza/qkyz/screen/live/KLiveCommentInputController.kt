/*
 * Runs the comment-entry flow for a live screen. It checks the guest flag and then opens a
 * portrait bottom sheet or a full-screen landscape dialog, depending on orientation. Each dialog
 * is built fresh on every call and is given the same send, emoji and keyboard wiring. The two
 * always-present input bars on the main screen cannot take focus, so they act as shared draft
 * storage. Dialogs load the draft from those bars when they open and write it back when they
 * close.
 */
package com.cynoza.qkyz.screen.live

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.emoji2.emojipicker.EmojiPickerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.support.click

/**
 * The guest and orientation lambdas are called on each request rather than cached, so their
 * answers reflect the state at the moment the dialog opens.
 */
class KLiveCommentInputController(
    val context: Context,
    val binding: KActivityLiveDetailBinding,
    val isGuestViewer: () -> Boolean,
    val isLandscapeMode: () -> Boolean,
    val onGuestBlocked: () -> Unit,
    val onSendComment: (content: String, onSuccess: () -> Unit) -> Unit
) {

    /**
     * Both bar fields become unfocusable and show no cursor, so typing only happens in the
     * dialogs. The bars still receive text through saveDraft.
     */
    fun setupInputBar() {
        binding.etComment.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            isCursorVisible = false
        }
        binding.etCommentLandscape.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            isCursorVisible = false
        }
    }

    fun showCommentInputDialog() {
        // The guest check comes before the orientation check, so a guest never sees either dialog.
        if (isGuestViewer()) {
            onGuestBlocked()
            return
        }

        if (isLandscapeMode()) {
            showLandscapeCommentDialog()
        } else {
            showPortraitCommentDialog()
        }
    }

    fun showPortraitCommentDialog() {
        // A new dialog and view are created on every call; no reference to them is kept in fields.
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_live_comment_input, null, false)

        dialog.setContentView(view)
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        val etComment = view.findViewById<EditText>(R.id.etDialogComment)
        val tvSend = view.findViewById<TextView>(R.id.tvDialogSend)
        val tvEmojiToggle = view.findViewById<TextView>(R.id.tvEmojiToggle)
        val ivDialogPickImage = view.findViewById<View>(R.id.ivDialogPickImage)
        // The safe call tolerates a layout that has no pick-image view.
        ivDialogPickImage?.visibility = View.GONE

        val emojiPickerView = view.findViewById<EmojiPickerView>(R.id.emojiPickerView)

        // The trimmed content is handed over even when it is empty; what to do with it is up to
        // onSendComment. The field is cleared before dismiss so the dismiss listener saves an
        // empty draft instead of the text just sent.
        fun submit() {
            val content = etComment.text?.toString()?.trim().orEmpty()
            onSendComment(content) {
                etComment.setText("")
                saveDraft("")
                dialog.dismiss()
            }
        }

        // This runs before any listener is attached, so loading the draft triggers no send or
        // save.
        restoreDraft(etComment)

        tvSend.click { submit() }

        bindSendEditor(etComment) { submit() }

        // If the picker was visible, it is hidden and the keyboard comes back; otherwise the
        // picker is shown and the keyboard hidden, so the two never overlap.
        tvEmojiToggle.click {
            val isVisible = emojiPickerView.visibility == View.VISIBLE
            emojiPickerView.visibility = if (isVisible) View.GONE else View.VISIBLE

            if (isVisible) {
                showKeyboard(etComment)
            } else {
                hideKeyboard(etComment)
            }
        }

        emojiPickerView.setOnEmojiPickedListener { item ->
            val emoji = item?.emoji ?: return@setOnEmojiPickedListener
            insertEmojiAtCursor(etComment, emoji)
        }

        // Every dismissal, whether by swipe, back or a successful send, stores whatever text
        // remains.
        dialog.setOnDismissListener {
            saveDraft(etComment.text?.toString().orEmpty())
        }

        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )

            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // The sheet opens fully expanded and can still be swiped away.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isHideable = true
                behavior.skipCollapsed = false
            }

            etComment.requestFocus()
            // Posting defers the keyboard request until after the focus change has been processed.
            etComment.post {
                showKeyboard(etComment)
            }
        }

        dialog.show()
    }

    fun showLandscapeCommentDialog() {
        // A plain Dialog, made transparent and full-screen, lets the layout's own mask and panel
        // define what is visible.
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_live_comment_landscape, null, false)

        dialog.setContentView(view)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )

            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
        dialog.setCanceledOnTouchOutside(true)

        val viewMask = view.findViewById<View>(R.id.viewMask)
        val etDialogCommentLandscape = view.findViewById<EditText>(R.id.etDialogCommentLandscape)
        val tvDialogSendLandscape = view.findViewById<TextView>(R.id.tvDialogSendLandscape)
        val tvEmojiToggleLandscape = view.findViewById<TextView>(R.id.tvEmojiToggleLandscape)
        val emojiPickerViewLandscape = view.findViewById<EmojiPickerView>(R.id.emojiPickerViewLandscape)

        fun submit() {
            val content = etDialogCommentLandscape.text?.toString()?.trim().orEmpty()
            onSendComment(content) {
                etDialogCommentLandscape.setText("")
                saveDraft("")
                dialog.dismiss()
            }
        }

        restoreDraft(etDialogCommentLandscape)

        // Tapping the mask dismisses the dialog, which also runs the draft-saving dismiss
        // listener.
        viewMask.click { dialog.dismiss() }

        tvDialogSendLandscape.click { submit() }

        bindSendEditor(etDialogCommentLandscape) { submit() }

        tvEmojiToggleLandscape.click {
            val isVisible = emojiPickerViewLandscape.visibility == View.VISIBLE
            emojiPickerViewLandscape.visibility = if (isVisible) View.GONE else View.VISIBLE

            if (isVisible) {
                showKeyboard(etDialogCommentLandscape)
            } else {
                hideKeyboard(etDialogCommentLandscape)
            }
        }

        emojiPickerViewLandscape.setOnEmojiPickedListener { item ->
            val emoji = item?.emoji ?: return@setOnEmojiPickedListener
            insertEmojiAtCursor(etDialogCommentLandscape, emoji)
        }

        dialog.setOnDismissListener {
            saveDraft(etDialogCommentLandscape.text?.toString().orEmpty())
        }

        dialog.setOnShowListener {
            etDialogCommentLandscape.requestFocus()
            etDialogCommentLandscape.post {
                showKeyboard(etDialogCommentLandscape)
            }
        }

        dialog.show()
    }

    fun bindSendEditor(editText: EditText, onSubmit: () -> Unit) {
        // IME actions usually arrive with a null event, so isSend covers them. A hardware Enter
        // counts only on ACTION_DOWN, which keeps the key-up from sending a second time. Returning
        // true consumes the action.
        editText.setOnEditorActionListener { _, actionId, event ->
            val isSend = actionId == EditorInfo.IME_ACTION_SEND
            val isEnter = event?.keyCode == KeyEvent.KEYCODE_ENTER &&
                    event.action == KeyEvent.ACTION_DOWN
            if (isSend || isEnter) {
                onSubmit()
                true
            } else {
                false
            }
        }
    }

    fun hideKeyboard(edit: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    fun insertEmojiAtCursor(edit: EditText, emoji: String) {
        val editable = edit.text ?: return
        // selectionStart is -1 when there is no cursor, so the clamp then inserts at position 0.
        // With "hello" and the cursor at 2, the emoji lands between "he" and "llo".
        val start = edit.selectionStart.coerceAtLeast(0)
        editable.insert(start, emoji)
    }

    fun restoreDraft(edit: EditText) {
        val draft = currentDraft()
        // A blank draft leaves the field untouched; otherwise the cursor is placed after the last
        // character.
        if (draft.isBlank()) return
        edit.setText(draft)
        edit.setSelection(draft.length)
    }

    // Prefers the portrait bar's text, falling back to the landscape bar's.
    fun currentDraft(): String {
        // Portrait text of only spaces counts as blank. For example, portrait "  " with landscape
        // "hi" yields "hi".
        return binding.etComment.text?.toString()
            ?.takeIf { it.isNotBlank() }
            ?: binding.etCommentLandscape.text?.toString().orEmpty()
    }

    fun saveDraft(text: String) {
        // Both bars are written so that either orientation restores the same draft; passing ""
        // clears both.
        binding.etComment.setText(text)
        binding.etCommentLandscape.setText(text)
    }

    fun showKeyboard(edit: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }
}
