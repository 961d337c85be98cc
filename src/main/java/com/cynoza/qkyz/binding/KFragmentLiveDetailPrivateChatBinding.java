/*
 * Binds the fragment_live_detail_private_chat layout, rooted in a ConstraintLayout, exposing an
 * edit field, an ImageView, a nested ConstraintLayout, a RecyclerView and a TextView as final
 * fields. inflate produces the tree and calls bind, which looks up the five children by ID in the
 * order the constructor takes them. All five must be non-null; the first null stops the lookups
 * and ExceptionThrower.throwNullPointer gets a message naming that ID.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentLiveDetailPrivateChatBinding implements RootHolder {
  /**
   * Root of the layout, returned by getRoot; separate from layoutPrivateChatInput, which is a
   * child ConstraintLayout found by ID.
   */
  public final ConstraintLayout rootView;

  public final AppCompatEditText etPrivateChatMessage;

  public final ImageView ivPrivateChatPickImage;

  /**
   * Looked up by its own ID rather than taken from the root, so it is a distinct view inside the
   * tree.
   */
  public final ConstraintLayout layoutPrivateChatInput;

  public final RecyclerView rvPrivateChat;

  public final TextView tvPrivateChatSend;

  public KFragmentLiveDetailPrivateChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etPrivateChatMessage,
      @NonNull ImageView ivPrivateChatPickImage,
      @NonNull ConstraintLayout layoutPrivateChatInput, @NonNull RecyclerView rvPrivateChat,
      @NonNull TextView tvPrivateChatSend) {
    this.rootView = rootView;
    this.etPrivateChatMessage = etPrivateChatMessage;
    this.ivPrivateChatPickImage = ivPrivateChatPickImage;
    this.layoutPrivateChatInput = layoutPrivateChatInput;
    this.rvPrivateChat = rvPrivateChat;
    this.tvPrivateChatSend = tvPrivateChatSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentLiveDetailPrivateChatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentLiveDetailPrivateChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can generate layout params; the tree is attached by
    // addView below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_live_detail_private_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentLiveDetailPrivateChatBinding bind(@NonNull View rootView) {
    int id;
    // A break anywhere in this block skips the constructor and falls through to the error line.
    missingId: {
      id = R.id.etPrivateChatMessage;
      // The view with this ID must be an AppCompatEditText or a subclass, or ClassCastException is
      // thrown instead of the missing-view message; the same holds for the casts below.
      AppCompatEditText etPrivateChatMessage = (AppCompatEditText) CharLogger.findChildView(R.id.etPrivateChatMessage, rootView);
      if (etPrivateChatMessage == null) {
        break missingId;
      }

      id = R.id.ivPrivateChatPickImage;
      ImageView ivPrivateChatPickImage = (ImageView) CharLogger.findChildView(R.id.ivPrivateChatPickImage, rootView);
      if (ivPrivateChatPickImage == null) {
        break missingId;
      }

      id = R.id.layoutPrivateChatInput;
      ConstraintLayout layoutPrivateChatInput = (ConstraintLayout) CharLogger.findChildView(R.id.layoutPrivateChatInput, rootView);
      if (layoutPrivateChatInput == null) {
        break missingId;
      }

      id = R.id.rvPrivateChat;
      RecyclerView rvPrivateChat = (RecyclerView) CharLogger.findChildView(R.id.rvPrivateChat, rootView);
      if (rvPrivateChat == null) {
        break missingId;
      }

      id = R.id.tvPrivateChatSend;
      TextView tvPrivateChatSend = (TextView) CharLogger.findChildView(R.id.tvPrivateChatSend, rootView);
      if (tvPrivateChatSend == null) {
        break missingId;
      }

      return new KFragmentLiveDetailPrivateChatBinding((ConstraintLayout) rootView,
          etPrivateChatMessage, ivPrivateChatPickImage, layoutPrivateChatInput, rvPrivateChat,
          tvPrivateChatSend);
    }
    // id holds the last ID assigned, which is the first one whose lookup returned null.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
