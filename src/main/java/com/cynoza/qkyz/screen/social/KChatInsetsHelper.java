/*
 * Chat UI helpers for window insets and the soft keyboard. showKeyboardWhenReady focuses a field
 * and schedules the same show attempt twice, because the view may not be attached or visible on
 * the first frame. applyNavigationBarInsetToBottomSheetContent installs an insets listener that
 * adds the bottom inset to the view's original bottom padding, then uses
 * requestApplyInsetsWhenAttached so insets are dispatched now or on attach.
 */
package com.cynoza.qkyz.screen.social;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.WeakHashMap;

import androidx.core.view.OnApplyWindowInsetsListener;
import unnamed.InsetsControllerHandle;
import unnamed.InsetsSnapshot;
import unnamed.ViewCompatHelper2;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class KChatInsetsHelper {
    public static final KChatInsetsHelper INSTANCE = new KChatInsetsHelper();
    /**
     * Delay of the second keyboard attempt after the immediate post.
     */
    public static final long KEYBOARD_RETRY_DELAY_MS = 180L;

    public static final void showKeyboardWhenReady(EditText editText) {
        editText.getClass();
        Object systemService = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager imm = (InputMethodManager) systemService;
        editText.requestFocus();
        // Posted now and again after a short delay in case the view is not ready yet
        Runnable callback = () -> showKeyboardWhenReady$lambda$1(editText, imm);
        editText.post(callback);
        editText.postDelayed(callback, KEYBOARD_RETRY_DELAY_MS);
    }

    public static final void applyNavigationBarInsetToBottomSheetContent(View view) {
        view.getClass();
        // Padding is captured once, before any insets arrive, so repeated dispatches do not pile
        // up.
        int basePaddingLeft = view.getPaddingLeft();
        int basePaddingTop = view.getPaddingTop();
        int basePaddingRight = view.getPaddingRight();
        int basePaddingBottom = view.getPaddingBottom();

        OnApplyWindowInsetsListener listener = (v, insets) -> applyNavigationBarInsetToBottomSheetContent$lambda$0(basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom, v, new InsetsSnapshot(insets)).impl;
        WeakHashMap weakHashMap = ViewCompatHelper2.viewProperties;
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
        requestApplyInsetsWhenAttached(view);
    }

    /**
     * Insets are only dispatched to attached views, so an unattached view defers the request to an
     * attach listener.
     */
    public static final void requestApplyInsetsWhenAttached(View view) {
        if (view.isAttachedToWindow()) {
            WeakHashMap weakHashMap = ViewCompatHelper2.viewProperties;
            ViewCompat.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(new KChatInsetsHelper$requestApplyInsetsWhenAttached$1());
        }
    }

    public static final void showKeyboardWhenReady$lambda$1(EditText editText, InputMethodManager imm) {
        // Skips the attempt when the field left the window, is hidden, or lost focus before the
        // callback ran.
        if (!editText.isAttachedToWindow() || !editText.isShown() || !editText.hasFocus()) {
            return;
        }
        InsetsControllerHandle hiddenController = ViewCompatHelper2.getWindowInsetsController(editText);
        // Asks the window insets controller for the IME and also calls InputMethodManager, so
        // whichever path works shows the keyboard.
        if (hiddenController != null) {
            hiddenController.controller.show(WindowInsetsCompat.Type.ime());
        }
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static final InsetsSnapshot applyNavigationBarInsetToBottomSheetContent$lambda$0(
            int left, int top, int right, int bottom, View view, InsetsSnapshot insets) {
        view.getClass();
        insets.getClass();
        // Bottom padding is always the original value plus the current bottom inset. Example:
        // original 16 and inset 48 gives 64, and a later dispatch with 48 gives 64 again, not 112.
        // The insets are returned unconsumed, so children still receive them.
        view.setPadding(left, top, right, bottom + insets.impl.getInsets(2).bottom);
        return insets;
    }

}
