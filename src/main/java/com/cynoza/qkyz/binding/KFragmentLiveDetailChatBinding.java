/*
 * Binds the fragment_live_detail_chat layout, whose root is a FrameLayout, to typed fields for a
 * RecyclerView and two TextViews. Both inflate overloads build the tree and delegate to bind,
 * which resolves the three children by ID in field order. The first null result skips construction
 * and sends a message naming that ID to ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentLiveDetailChatBinding implements RootHolder {
  /**
   * Root FrameLayout returned by getRoot; bind casts to it, so the layout's root element must be a
   * FrameLayout.
   */
  public final FrameLayout rootView;

  public final RecyclerView rvChat;

  public final TextView tvEntryHint;

  public final TextView tvNewMessages;

  public KFragmentLiveDetailChatBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvChat, @NonNull TextView tvEntryHint,
      @NonNull TextView tvNewMessages) {
    this.rootView = rootView;
    this.rvChat = rvChat;
    this.tvEntryHint = tvEntryHint;
    this.tvNewMessages = tvNewMessages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentLiveDetailChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentLiveDetailChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the manual addView below does, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_live_detail_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentLiveDetailChatBinding bind(@NonNull View rootView) {
    // id tracks which lookup is running, so that after a break it still names the missing view.
    int id;
    missingId: {
      id = R.id.rvChat;
      RecyclerView rvChat = (RecyclerView) CharLogger.findChildView(R.id.rvChat, rootView);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.tvEntryHint;
      TextView tvEntryHint = (TextView) CharLogger.findChildView(R.id.tvEntryHint, rootView);
      if (tvEntryHint == null) {
        break missingId;
      }

      id = R.id.tvNewMessages;
      TextView tvNewMessages = (TextView) CharLogger.findChildView(R.id.tvNewMessages, rootView);
      if (tvNewMessages == null) {
        break missingId;
      }

      return new KFragmentLiveDetailChatBinding((FrameLayout) rootView, rvChat, tvEntryHint,
          tvNewMessages);
    }
    // If rvChat and tvEntryHint are found but tvNewMessages is not, id equals R.id.tvNewMessages
    // and its resource name ends the message.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
