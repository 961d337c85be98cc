/*
 * Builds a holder for the chat detail screen by inflating activity_chat_detail, or by accepting a
 * tree inflated elsewhere. It looks up eleven child views by id under a ConstraintLayout root and
 * stores them in final fields. The inflate overloads delegate to bind, which checks each lookup
 * for null in order and constructs the binding only when all eleven are present. Otherwise it
 * reports the first missing id through ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityChatDetailBinding implements RootHolder {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final AppCompatImageView ivAvatar;

   @NonNull
   public final ImageView ivBack;

   @NonNull
   public final LinearLayout layoutPeer;

   @NonNull
   public final ConstraintLayout layoutReport;

   @NonNull
   public final LinearLayout layoutSettings;

   @NonNull
   public final SwitchCompat switchMute;

   @NonNull
   public final SwitchCompat switchPin;

   @NonNull
   public final ConstraintLayout titleLayout;

   @NonNull
   public final TextView tvClearChat;

   @NonNull
   public final TextView tvName;

   @NonNull
   public final TextView tvUnfollow;

   /**
    * Stores the given references as they are. Argument order must match the field list, because
    * several parameters share a type, such as the two SwitchCompat and three TextView views, and
    * swapping them would still compile.
    */
   public KActivityChatDetailBinding(@NonNull ConstraintLayout rootView,
       @NonNull AppCompatImageView ivAvatar, @NonNull ImageView ivBack,
       @NonNull LinearLayout layoutPeer, @NonNull ConstraintLayout layoutReport,
       @NonNull LinearLayout layoutSettings, @NonNull SwitchCompat switchMute,
       @NonNull SwitchCompat switchPin, @NonNull ConstraintLayout titleLayout,
       @NonNull TextView tvClearChat, @NonNull TextView tvName, @NonNull TextView tvUnfollow) {
      this.rootView = rootView;
      this.ivAvatar = ivAvatar;
      this.ivBack = ivBack;
      this.layoutPeer = layoutPeer;
      this.layoutReport = layoutReport;
      this.layoutSettings = layoutSettings;
      this.switchMute = switchMute;
      this.switchPin = switchPin;
      this.titleLayout = titleLayout;
      this.tvClearChat = tvClearChat;
      this.tvName = tvName;
      this.tvUnfollow = tvUnfollow;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static KActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
      // Equivalent to inflate(inflater, null, false): no LayoutParams from a parent and no
      // attaching.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // The attach flag is false here even when the caller wants attaching, so the inflater
      // returns the new root view and not the parent; the parent only supplies LayoutParams.
      View root = inflater.inflate(R.layout.activity_chat_detail, parent, false);
      if (attachToParent) {
        // Needs a non-null parent; passing attachToParent true with a null parent fails here.
        parent.addView(root);
      }
      return bind(root);
   }

   /**
    * The passed view must be a ConstraintLayout that contains all eleven ids, since it is searched
    * and then cast below.
    */
   @NonNull
   public static KActivityChatDetailBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.ivAvatar;
        // Each cast is applied before the null check. Casting null is allowed, but a view of
        // another type under this id throws ClassCastException instead of reaching the failure
        // path.
        AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findRequiredView(id, rootView);
        if (ivAvatar == null) {
          break missingId;
        }

        // Here the back button id is ivBack, not iv_back.
        id = R.id.ivBack;
        ImageView ivBack = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivBack == null) {
          break missingId;
        }

        id = R.id.layoutPeer;
        LinearLayout layoutPeer = (LinearLayout) CharLogger.findRequiredView(id, rootView);
        if (layoutPeer == null) {
          break missingId;
        }

        id = R.id.layoutReport;
        ConstraintLayout layoutReport = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (layoutReport == null) {
          break missingId;
        }

        id = R.id.layoutSettings;
        LinearLayout layoutSettings = (LinearLayout) CharLogger.findRequiredView(id, rootView);
        if (layoutSettings == null) {
          break missingId;
        }

        id = R.id.switchMute;
        SwitchCompat switchMute = (SwitchCompat) CharLogger.findRequiredView(id, rootView);
        if (switchMute == null) {
          break missingId;
        }

        id = R.id.switchPin;
        SwitchCompat switchPin = (SwitchCompat) CharLogger.findRequiredView(id, rootView);
        if (switchPin == null) {
          break missingId;
        }

        id = R.id.titleLayout;
        ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (titleLayout == null) {
          break missingId;
        }

        id = R.id.tvClearChat;
        TextView tvClearChat = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvClearChat == null) {
          break missingId;
        }

        id = R.id.tvName;
        TextView tvName = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvName == null) {
          break missingId;
        }

        id = R.id.tvUnfollow;
        TextView tvUnfollow = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvUnfollow == null) {
          break missingId;
        }

        // Reached only when every lookup above returned non-null.
        return new KActivityChatDetailBinding((ConstraintLayout) rootView, ivAvatar, ivBack,
            layoutPeer, layoutReport, layoutSettings, switchMute, switchPin, titleLayout,
            tvClearChat, tvName, tvUnfollow);
      }
      // id still holds the lookup that failed. For example, if switchMute is found but switchPin
      // is not, the message names R.id.switchPin's resource name.
      ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      // Reached only if throwNullPointer returns normally, in which case the caller receives null.
      return null;
   }
}
