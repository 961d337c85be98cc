/*
 * Wraps the views of the dialog_live_comment_input layout in one object, so callers reach each
 * child through a typed final field instead of repeating lookups. Callers either inflate the
 * layout, optionally attaching it to a parent, or bind a tree that is already inflated. Both paths
 * end in bind, which resolves each child by id and hands them all to the constructor at once. bind
 * returns a binding only when all eight children were found.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * ViewBinding for R.layout.dialog_live_comment_input
 */
public final class KDialogLiveCommentInputBinding implements RootHolder {
  /**
   * Top of the inflated tree. bind casts the view it is given to LinearLayout, so the layout's
   * root must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EmojiPickerView emojiPickerView;

  @NonNull
  public final EditText etDialogComment;

  @NonNull
  public final ImageView ivDialogPickImage;

  @NonNull
  public final ImageView ivPickedImage;

  @NonNull
  public final ImageView ivRemovePickedImage;

  @NonNull
  public final FrameLayout layoutPickedImage;

  @NonNull
  public final TextView tvDialogSend;

  @NonNull
  public final TextView tvEmojiToggle;

  /**
   * Stores the given views as they are, without checking them. bind passes them in the same order
   * as the fields, so a new child needs a field, a parameter, an assignment and a lookup added
   * together.
   */
  public KDialogLiveCommentInputBinding(@NonNull LinearLayout rootView,
      @NonNull EmojiPickerView emojiPickerView, @NonNull EditText etDialogComment,
      @NonNull ImageView ivDialogPickImage, @NonNull ImageView ivPickedImage,
      @NonNull ImageView ivRemovePickedImage, @NonNull FrameLayout layoutPickedImage,
      @NonNull TextView tvDialogSend, @NonNull TextView tvEmojiToggle) {
    this.rootView = rootView;
    this.emojiPickerView = emojiPickerView;
    this.etDialogComment = etDialogComment;
    this.ivDialogPickImage = ivDialogPickImage;
    this.ivPickedImage = ivPickedImage;
    this.ivRemovePickedImage = ivRemovePickedImage;
    this.layoutPickedImage = layoutPickedImage;
    this.tvDialogSend = tvDialogSend;
    this.tvEmojiToggle = tvEmojiToggle;
  }

  /**
   * Meets the RootHolder contract by handing back rootView, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KDialogLiveCommentInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KDialogLiveCommentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so it returns the layout's own root rather than the
    // parent, and that root is what bind needs. The parent only supplies layout params; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.dialog_live_comment_input, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KDialogLiveCommentInputBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found.
      // For example, if only etDialogComment is absent, the first check passes, id is left at
      // R.id.etDialogComment, and that id is the one reported.
      id = R.id.emojiPickerView;
      EmojiPickerView emojiPickerView = CharLogger.findView(R.id.emojiPickerView, rootView);
      if (emojiPickerView == null) {
        break missingId;
      }

      id = R.id.etDialogComment;
      EditText etDialogComment = CharLogger.findView(R.id.etDialogComment, rootView);
      if (etDialogComment == null) {
        break missingId;
      }

      id = R.id.ivDialogPickImage;
      ImageView ivDialogPickImage = CharLogger.findView(R.id.ivDialogPickImage, rootView);
      if (ivDialogPickImage == null) {
        break missingId;
      }

      id = R.id.ivPickedImage;
      ImageView ivPickedImage = CharLogger.findView(R.id.ivPickedImage, rootView);
      if (ivPickedImage == null) {
        break missingId;
      }

      id = R.id.ivRemovePickedImage;
      ImageView ivRemovePickedImage = CharLogger.findView(R.id.ivRemovePickedImage, rootView);
      if (ivRemovePickedImage == null) {
        break missingId;
      }

      id = R.id.layoutPickedImage;
      FrameLayout layoutPickedImage = CharLogger.findView(R.id.layoutPickedImage, rootView);
      if (layoutPickedImage == null) {
        break missingId;
      }

      id = R.id.tvDialogSend;
      TextView tvDialogSend = CharLogger.findView(R.id.tvDialogSend, rootView);
      if (tvDialogSend == null) {
        break missingId;
      }

      id = R.id.tvEmojiToggle;
      TextView tvEmojiToggle = CharLogger.findView(R.id.tvEmojiToggle, rootView);
      if (tvEmojiToggle == null) {
        break missingId;
      }

      // Reached only when all eight lookups gave non-null views. The cast needs the root to be a
      // LinearLayout, or it throws ClassCastException.
      return new KDialogLiveCommentInputBinding((LinearLayout) rootView, emojiPickerView,
          etDialogComment, ivDialogPickImage, ivPickedImage, ivRemovePickedImage,
          layoutPickedImage, tvDialogSend, tvEmojiToggle);
    }
    // getResourceName gives the full name in package:type/entry form, so in the example above the
    // message ends in id/etDialogComment.
    String missingId = rootView.getResources().getResourceName(id);
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
