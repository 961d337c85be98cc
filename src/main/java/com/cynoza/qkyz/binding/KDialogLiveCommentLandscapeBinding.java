/*
 * Gives typed access to the views of the dialog_live_comment_landscape layout by the same path as
 * KDialogLiveCommentInputBinding: inflate builds the tree and optionally attaches it, then bind
 * resolves five children by id before building the binding. The sixth view, viewMask, is not
 * looked up; it is taken from the root itself, so the root must be a FrameLayout.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.emojipicker.EmojiPickerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinding for R.layout.dialog_live_comment_landscape
 */
public final class KDialogLiveCommentLandscapeBinding implements RootHolder {
  /**
   * bind casts its argument to FrameLayout twice, once for this field and once for viewMask. A
   * root of another type throws ClassCastException, but only after all five lookups succeed.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EmojiPickerView emojiPickerViewLandscape;

  @NonNull
  public final EditText etDialogCommentLandscape;

  @NonNull
  public final LinearLayout layoutDialogPanel;

  @NonNull
  public final TextView tvDialogSendLandscape;

  @NonNull
  public final TextView tvEmojiToggleLandscape;

  @NonNull
  public final FrameLayout viewMask;

  /**
   * Takes viewMask as its own argument even though bind passes the root for it, so a direct caller
   * could supply a different FrameLayout.
   */
  public KDialogLiveCommentLandscapeBinding(@NonNull FrameLayout rootView,
      @NonNull EmojiPickerView emojiPickerViewLandscape, @NonNull EditText etDialogCommentLandscape,
      @NonNull LinearLayout layoutDialogPanel, @NonNull TextView tvDialogSendLandscape,
      @NonNull TextView tvEmojiToggleLandscape, @NonNull FrameLayout viewMask) {
    this.rootView = rootView;
    this.emojiPickerViewLandscape = emojiPickerViewLandscape;
    this.etDialogCommentLandscape = etDialogCommentLandscape;
    this.layoutDialogPanel = layoutDialogPanel;
    this.tvDialogSendLandscape = tvDialogSendLandscape;
    this.tvEmojiToggleLandscape = tvEmojiToggleLandscape;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KDialogLiveCommentLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KDialogLiveCommentLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below so that bind receives the inflated root, not the
    // parent. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_live_comment_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KDialogLiveCommentLandscapeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // Each id is recorded before its lookup. If several children are missing, only the first in
      // this order is reported, starting with emojiPickerViewLandscape.
      id = R.id.emojiPickerViewLandscape;
      EmojiPickerView emojiPickerViewLandscape = CharLogger.findView(R.id.emojiPickerViewLandscape, rootView);
      if (emojiPickerViewLandscape == null) {
        break missingId;
      }

      id = R.id.etDialogCommentLandscape;
      EditText etDialogCommentLandscape = CharLogger.findView(R.id.etDialogCommentLandscape, rootView);
      if (etDialogCommentLandscape == null) {
        break missingId;
      }

      id = R.id.layoutDialogPanel;
      LinearLayout layoutDialogPanel = CharLogger.findView(R.id.layoutDialogPanel, rootView);
      if (layoutDialogPanel == null) {
        break missingId;
      }

      id = R.id.tvDialogSendLandscape;
      TextView tvDialogSendLandscape = CharLogger.findView(R.id.tvDialogSendLandscape, rootView);
      if (tvDialogSendLandscape == null) {
        break missingId;
      }

      id = R.id.tvEmojiToggleLandscape;
      TextView tvEmojiToggleLandscape = CharLogger.findView(R.id.tvEmojiToggleLandscape, rootView);
      if (tvEmojiToggleLandscape == null) {
        break missingId;
      }

      // The root view itself is the mask.
      FrameLayout viewMask = (FrameLayout) rootView;
      return new KDialogLiveCommentLandscapeBinding((FrameLayout) rootView, emojiPickerViewLandscape,
          etDialogCommentLandscape, layoutDialogPanel, tvDialogSendLandscape,
          tvEmojiToggleLandscape, viewMask);
    }
    // Turns the recorded id into its full resource name for the message. viewMask has no lookup,
    // so it can never be the view reported.
    String missingId = rootView.getResources().getResourceName(id);
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
