/*
 * Inflates activity_feedback, or wraps an existing tree, and holds its LinearLayout root plus six
 * child views in final fields. The children are a text input, a back button, a records list, a
 * title bar, an empty-history label and a submit label. Both inflate overloads hand the inflated
 * root to bind. bind checks each lookup for null in order and builds the binding only if all six
 * are found.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityFeedbackBinding implements RootHolder {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final EditText etContent;

   @NonNull
   public final ImageView ivBack;

   @NonNull
   public final RecyclerView rvFeedbackRecords;

   @NonNull
   public final ConstraintLayout titleLayout;

   @NonNull
   public final TextView tvHistoryEmpty;

   @NonNull
   public final TextView tvSubmit;

   /**
    * Copies each argument into its final field unchanged. The root here is a LinearLayout, unlike
    * the ConstraintLayout roots of the chat screens.
    */
   public KActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull EditText etContent,
       @NonNull ImageView ivBack, @NonNull RecyclerView rvFeedbackRecords,
       @NonNull ConstraintLayout titleLayout, @NonNull TextView tvHistoryEmpty,
       @NonNull TextView tvSubmit) {
      this.rootView = rootView;
      this.etContent = etContent;
      this.ivBack = ivBack;
      this.rvFeedbackRecords = rvFeedbackRecords;
      this.titleLayout = titleLayout;
      this.tvHistoryEmpty = tvHistoryEmpty;
      this.tvSubmit = tvSubmit;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static KActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
      // Parentless, unattached inflation of the feedback layout.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Getting the root back instead of the parent depends on attachToRoot being false here.
      View root = inflater.inflate(R.layout.activity_feedback, parent, false);
      if (attachToParent) {
        // The caller must supply a non-null parent when asking to attach.
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static KActivityFeedbackBinding bind(@NonNull View rootView) {
      int id;
      // Any null result breaks out of this block to the failure path, leaving id at the id of the
      // view not found.
      missingId: {
        id = R.id.etContent;
        EditText etContent = (EditText) CharLogger.findRequiredView(id, rootView);
        if (etContent == null) {
          break missingId;
        }

        // ivBack is read from the iv_back id.
        id = R.id.iv_back;
        ImageView ivBack = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivBack == null) {
          break missingId;
        }

        id = R.id.rvFeedbackRecords;
        RecyclerView rvFeedbackRecords = (RecyclerView) CharLogger.findRequiredView(id, rootView);
        if (rvFeedbackRecords == null) {
          break missingId;
        }

        id = R.id.titleLayout;
        ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (titleLayout == null) {
          break missingId;
        }

        id = R.id.tvHistoryEmpty;
        TextView tvHistoryEmpty = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvHistoryEmpty == null) {
          break missingId;
        }

        id = R.id.tvSubmit;
        TextView tvSubmit = (TextView) CharLogger.findRequiredView(id, rootView);
        if (tvSubmit == null) {
          break missingId;
        }

        // The root cast requires the inflated or passed tree to start with a LinearLayout.
        return new KActivityFeedbackBinding((LinearLayout) rootView, etContent, ivBack,
            rvFeedbackRecords, titleLayout, tvHistoryEmpty, tvSubmit);
      }
      // Example: if only tvSubmit is missing, all earlier lookups succeed, id ends as
      // R.id.tvSubmit and the message names it.
      ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      // Reached only if throwNullPointer returns normally, leaving the caller with null.
      return null;
   }
}
