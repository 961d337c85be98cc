/*
 * Inflates the activity_chat layout, or wraps a view tree inflated elsewhere, and keeps final
 * references to its ConstraintLayout root and ten child views so callers reach them without
 * further lookups. Both inflate overloads end in bind. bind looks up each id in a fixed order and
 * either passes all ten views to the constructor or falls through to one failure path that names
 * the first id not found.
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

public final class KActivityChatBinding implements RootHolder {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final AppCompatEditText etMessage;

   @NonNull
   public final ImageView ivBack;

   @NonNull
   public final ImageView ivMore;

   @NonNull
   public final ImageView ivPeerAvatar;

   @NonNull
   public final ImageView ivPickImage;

   @NonNull
   public final ConstraintLayout layoutInput;

   @NonNull
   public final RecyclerView rvChat;

   @NonNull
   public final ConstraintLayout titleLayout;

   @NonNull
   public final TextView tvHint;

   @NonNull
   public final TextView tvTitle;

   /**
    * Does no lookups or checks of its own; bind calls it only after every argument has come back
    * non-null.
    */
   public KActivityChatBinding(@NonNull ConstraintLayout rootView,
       @NonNull AppCompatEditText etMessage, @NonNull ImageView ivBack, @NonNull ImageView ivMore,
       @NonNull ImageView ivPeerAvatar, @NonNull ImageView ivPickImage,
       @NonNull ConstraintLayout layoutInput, @NonNull RecyclerView rvChat,
       @NonNull ConstraintLayout titleLayout, @NonNull TextView tvHint, @NonNull TextView tvTitle) {
      this.rootView = rootView;
      this.etMessage = etMessage;
      this.ivBack = ivBack;
      this.ivMore = ivMore;
      this.ivPeerAvatar = ivPeerAvatar;
      this.ivPickImage = ivPickImage;
      this.layoutInput = layoutInput;
      this.rvChat = rvChat;
      this.titleLayout = titleLayout;
      this.tvHint = tvHint;
      this.tvTitle = tvTitle;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates with no parent, so the root gets no LayoutParams from one, and nothing is attached.
    */
   @NonNull
   public static KActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KActivityChatBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent is passed only so LayoutInflater can build fitting LayoutParams. With
      // attachToRoot false the call returns the inflated root rather than the parent, which is
      // what bind needs.
      View root = inflater.inflate(R.layout.activity_chat, parent, false);
      // Attaching is done by hand afterwards, so a true flag requires a non-null parent.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static KActivityChatBinding bind(@NonNull View rootView) {
      // After an early break this still holds the id whose lookup returned null, and the failure
      // message reports it.
      int id;
      // Any null lookup breaks out of this labeled block, skipping the later lookups and the
      // return, so control reaches the failure code below.
      missingId: {
        id = R.id.etMessage;
        AppCompatEditText etMessage = (AppCompatEditText) CharLogger.findRequiredView(id, rootView);
        if (etMessage == null) {
          break missingId;
        }

        id = R.id.iv_back;
        // The ivBack field is bound from the iv_back id.
        ImageView ivBack = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivBack == null) {
          break missingId;
        }

        id = R.id.ivMore;
        ImageView ivMore = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivMore == null) {
          break missingId;
        }

        id = R.id.ivPeerAvatar;
        ImageView ivPeerAvatar = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivPeerAvatar == null) {
          break missingId;
        }

        id = R.id.ivPickImage;
        ImageView ivPickImage = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivPickImage == null) {
          break missingId;
        }

        id = R.id.layoutInput;
        ConstraintLayout layoutInput = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (layoutInput == null) {
          break missingId;
        }

        id = R.id.rvChat;
        RecyclerView rvChat = (RecyclerView) CharLogger.findRequiredView(id, rootView);
        if (rvChat == null) {
          break missingId;
        }

        id = R.id.titleLayout;
        ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (titleLayout == null) {
          break missingId;
        }

        id = R.id.tvHint;
        TextView tvHint = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvHint == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvTitle == null) {
          break missingId;
        }

        // The root cast requires rootView to be a ConstraintLayout; otherwise it throws
        // ClassCastException.
        return new KActivityChatBinding((ConstraintLayout) rootView, etMessage, ivBack, ivMore,
            ivPeerAvatar, ivPickImage, layoutInput, rvChat, titleLayout, tvHint, tvTitle);
      }
      // Example: if etMessage is found but the iv_back lookup returns null, id still equals
      // R.id.iv_back and the message ends with that id's full resource name.
      ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      // Reached only if throwNullPointer returns normally, in which case the caller receives null.
      return null;
   }
}
