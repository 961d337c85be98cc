/*
 * Shows a full-window login prompt dialog to guest viewers, based on a login prompt policy and a
 * closability flag supplied by the caller. show either opens the login screen directly or builds
 * the dialog. In the non-closable case it also pauses playback and makes the back key finish the
 * activity. The dialog and closable fields are set together just before the dialog appears, and
 * the dismiss listener resumes playback, clears the reference and then calls onDismiss. relayout
 * and applySizing re-run the factory's sizing on the dialog's current content.
 */
package com.cynoza.qkyz.screen.live

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.dorvetor.qyty.data.LiveLoginPromptPolicy

class KLiveGuestPromptController(
    private val activity: Activity,
    private val policyProvider: () -> LiveLoginPromptPolicy,
    private val promptClosableProvider: () -> Boolean,
    private val isGuestViewer: () -> Boolean,
    private val onPausePlayback: () -> Unit,
    private val onResumePlayback: () -> Unit,
    private val onDismiss: () -> Unit
) {
    /**
     * Holds the dialog currently shown, or null after dismissal; show uses it to refuse a second
     * dialog, and relayout uses it to find the content.
     */
    private var dialog: Dialog? = null
    /**
     * Closability of the latest dialog; it keeps its last value after dismissal and is read by
     * isForcedShowing, by applySizing's default and by relayout.
     */
    private var closable = true

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /**
     * True only while a non-closable prompt is on screen.
     */
    val isForcedShowing: Boolean
        get() = isShowing && !closable

    fun applySizing(view: View, isClosable: Boolean = closable) {
        KLiveGuestPromptViewFactory.applySizing(
            activity,
            view,
            isClosable
        )
    }

    // 重新计算游客 HD 提示弹窗的尺寸。
    fun relayout() {
        val currentDialog = dialog ?: return
        // Does nothing when no dialog is open or its content view cannot be found.
        val content = currentDialog.findViewById<View>(R.id.layoutGuestHdContent) ?: return
        // 优先使用内容的父视图，没有时退回根视图。
        val targetView = content.parent as? View ?: content.rootView ?: return
        // Posted so that sizing runs on a later pass of the view's message queue, using the
        // closability the dialog was built with.
        targetView.post { applySizing(targetView, closable) }
    }

    fun show(force: Boolean = false) {
        val prompt = policyProvider()
        // With the policy disabled and no force, no dialog is shown and the login screen opens
        // straight away.
        if (!prompt.enabled && !force) {
            KLoginActivity.start(activity)
            return
        }
        // The dialog is shown only to guests, never on a finishing or destroyed activity, and
        // never while one is already showing; otherwise show does nothing.
        if (isGuestViewer() && !activity.isFinishing && !activity.isDestroyed && !isShowing) {
            // A forced show while the policy is disabled always gives a closable dialog; only an
            // enabled policy can make it non-closable.
            val isClosable = if (prompt.enabled) promptClosableProvider() else true
            Dialog(activity).let { guestDialog ->
                val content = KLiveGuestPromptViewFactory.create(activity, isClosable)
                applySizing(content, isClosable)
                guestDialog.setContentView(content)
                guestDialog.setCancelable(isClosable)
                guestDialog.setCanceledOnTouchOutside(isClosable)

                val closeView = content.findViewById<View>(R.id.tvGuestHdClose)
                val loginView = content.findViewById<View>(R.id.btnGuestHdLogin)
                    ?: content.findViewById<ImageView>(R.id.ivGuestHdPoster)
                closeView.visibleOrGone(isClosable)
                if (isClosable) {
                    closeView.click { guestDialog.dismiss() }
                } else {
                    // A non-closable dialog pauses playback while it is up; the matching resume
                    // happens in the dismiss listener.
                    onPausePlayback()
                    guestDialog.setOnKeyListener { _, keyCode, event ->
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                            // 不可关闭时返回键直接退出页面。
                            activity.finish()
                            true
                        } else {
                            false
                        }
                    }
                }

                loginView.click {
                    // A non-closable dialog stays open while the login screen is started over it.
                    if (isClosable) {
                        guestDialog.dismiss()
                    }
                    KLoginActivity.start(activity)
                }
                guestDialog.setOnDismissListener {
                    // Resumes playback on every dismissal, including closable prompts that never
                    // paused it.
                    onResumePlayback()
                    // Clears the field only if it still points at this dialog, so dismissing an
                    // older dialog cannot drop a newer one.
                    if (dialog === guestDialog) {
                        dialog = null
                    }
                    onDismiss()
                }

                // Set before show, so isShowing and isForcedShowing are correct as soon as the
                // dialog appears.
                closable = isClosable
                dialog = guestDialog
                guestDialog.show()
                guestDialog.window?.apply {
                    // 窗口铺满、背景透明且不加暗。
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                    setDimAmount(0f)
                }
                // 布局完成后再计算一次尺寸。
                content.post { applySizing(content, isClosable) }
            }
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
