/*
 * Inflates activity_chat_room, or takes an already inflated tree, and collects its
 * ConstraintLayout root and thirteen child views into final fields. These include the message box,
 * the chat list, a notice bar with its icon, close button and text, and an unread badge. Callers
 * go through either inflate overload, which ends in bind. bind looks the ids up one after another
 * and builds the binding only if none returns null; otherwise it reports the missing id.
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

public final class KActivityChatRoomBinding implements RootHolder {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final AppCompatEditText etMessage;

   @NonNull
   public final ImageView ivBack;

   @NonNull
   public final ImageView ivMore;

   @NonNull
   public final ImageView ivNoticeClose;

   @NonNull
   public final ImageView ivNoticeIcon;

   @NonNull
   public final ConstraintLayout layoutInput;

   @NonNull
   public final ConstraintLayout layoutNoticeBar;

   @NonNull
   public final RecyclerView rvChat;

   @NonNull
   public final ConstraintLayout titleLayout;

   @NonNull
   public final TextView tvNoticeContent;

   @NonNull
   public final TextView tvSubTitle;

   @NonNull
   public final TextView tvTitle;

   @NonNull
   public final TextView tvUnreadBadge;

   /**
    * Assigns each reference unchanged. Callers other than bind must supply views from one tree,
    * since nothing here checks it.
    */
   public KActivityChatRoomBinding(@NonNull ConstraintLayout rootView,
       @NonNull AppCompatEditText etMessage, @NonNull ImageView ivBack, @NonNull ImageView ivMore,
       @NonNull ImageView ivNoticeClose, @NonNull ImageView ivNoticeIcon,
       @NonNull ConstraintLayout layoutInput, @NonNull ConstraintLayout layoutNoticeBar,
       @NonNull RecyclerView rvChat, @NonNull ConstraintLayout titleLayout,
       @NonNull TextView tvNoticeContent, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
       @NonNull TextView tvUnreadBadge) {
      this.rootView = rootView;
      this.etMessage = etMessage;
      this.ivBack = ivBack;
      this.ivMore = ivMore;
      this.ivNoticeClose = ivNoticeClose;
      this.ivNoticeIcon = ivNoticeIcon;
      this.layoutInput = layoutInput;
      this.layoutNoticeBar = layoutNoticeBar;
      this.rvChat = rvChat;
      this.titleLayout = titleLayout;
      this.tvNoticeContent = tvNoticeContent;
      this.tvSubTitle = tvSubTitle;
      this.tvTitle = tvTitle;
      this.tvUnreadBadge = tvUnreadBadge;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates without a parent and leaves the result detached.
    */
   @NonNull
   public static KActivityChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KActivityChatRoomBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false keeps inflate returning the layout's own root instead of the parent, so bind
      // receives the activity_chat_room root.
      View root = inflater.inflate(R.layout.activity_chat_room, parent, false);
      // When true, parent must be non-null; the view is added after inflation with addView.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static KActivityChatRoomBinding bind(@NonNull View rootView) {
      // Records the id under lookup so the failure path can name it.
      int id;
      // A null result from any lookup leaves this block through break, so later lookups and the
      // constructor call are skipped.
      missingId: {
        id = R.id.etMessage;
        AppCompatEditText etMessage = (AppCompatEditText) CharLogger.findRequiredView(id, rootView);
        if (etMessage == null) {
          break missingId;
        }

        // ivBack is found under iv_back in this layout.
        id = R.id.iv_back;
        ImageView ivBack = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivBack == null) {
          break missingId;
        }

        id = R.id.ivMore;
        ImageView ivMore = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivMore == null) {
          break missingId;
        }

        id = R.id.ivNoticeClose;
        ImageView ivNoticeClose = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivNoticeClose == null) {
          break missingId;
        }

        id = R.id.ivNoticeIcon;
        ImageView ivNoticeIcon = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivNoticeIcon == null) {
          break missingId;
        }

        id = R.id.layoutInput;
        ConstraintLayout layoutInput = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (layoutInput == null) {
          break missingId;
        }

        // layoutNoticeBar, ivNoticeIcon, ivNoticeClose and tvNoticeContent are all required, so a
        // layout without the notice bar fails to bind.
        id = R.id.layoutNoticeBar;
        ConstraintLayout layoutNoticeBar = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (layoutNoticeBar == null) {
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

        id = R.id.tvNoticeContent;
        TextView tvNoticeContent = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvNoticeContent == null) {
          break missingId;
        }

        id = R.id.tvSubTitle;
        TextView tvSubTitle = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvSubTitle == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.tvUnreadBadge;
        TextView tvUnreadBadge = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvUnreadBadge == null) {
          break missingId;
        }

        // Fourteen arguments in field order. The root cast throws ClassCastException when rootView
        // is not a ConstraintLayout.
        return new KActivityChatRoomBinding((ConstraintLayout) rootView, etMessage, ivBack, ivMore,
            ivNoticeClose, ivNoticeIcon, layoutInput, layoutNoticeBar, rvChat, titleLayout,
            tvNoticeContent, tvSubTitle, tvTitle, tvUnreadBadge);
      }
      // If, say, every view through rvChat is found but titleLayout is not, id equals
      // R.id.titleLayout and the message names that resource.
      ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      // Reached only if throwNullPointer returns normally; the caller then gets null.
      return null;
   }
}
