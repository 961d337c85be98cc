/*
 * Inflates activity_database_center, or binds an existing tree, and holds four views in final
 * fields: its FrameLayout root, an overlay FrameLayout, a FragmentContainerView and a back
 * ImageView. bind looks the three child ids up in order and constructs the binding only when all
 * are found; otherwise it reports the first missing id.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityDatabaseCenterBinding implements RootHolder {
   @NonNull
   public final FrameLayout rootView;

   @NonNull
   public final FrameLayout backOverlay;

   @NonNull
   public final FragmentContainerView fragmentContainer;

   @NonNull
   public final ImageView ivBack;

   public KActivityDatabaseCenterBinding(@NonNull FrameLayout rootView,
       @NonNull FrameLayout backOverlay, @NonNull FragmentContainerView fragmentContainer,
       @NonNull ImageView ivBack) {
      this.rootView = rootView;
      this.backOverlay = backOverlay;
      this.fragmentContainer = fragmentContainer;
      this.ivBack = ivBack;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static KActivityDatabaseCenterBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KActivityDatabaseCenterBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot stays false, so the inflated root and not the parent is handed to bind; the
      // parent only shapes LayoutParams.
      View root = inflater.inflate(R.layout.activity_database_center, parent, false);
      if (attachToParent) {
        // Requires parent to be non-null whenever attachToParent is true.
        parent.addView(root);
      }
      return bind(root);
   }

   /**
    * rootView must be a FrameLayout, because it is cast at construction.
    */
   @NonNull
   public static KActivityDatabaseCenterBinding bind(@NonNull View rootView) {
      int id;
      // A null lookup breaks out of this block and skips straight to the failure message.
      missingId: {
        id = R.id.backOverlay;
        FrameLayout backOverlay = (FrameLayout) CharLogger.findRequiredView(id, rootView);
        if (backOverlay == null) {
          break missingId;
        }

        id = R.id.fragmentContainer;
        FragmentContainerView fragmentContainer = (FragmentContainerView) CharLogger.findRequiredView(id, rootView);
        if (fragmentContainer == null) {
          break missingId;
        }

        // This layout uses the ivBack id rather than iv_back.
        id = R.id.ivBack;
        ImageView ivBack = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivBack == null) {
          break missingId;
        }

        return new KActivityDatabaseCenterBinding((FrameLayout) rootView, backOverlay,
            fragmentContainer, ivBack);
      }
      // For example, a missing fragmentContainer leaves id equal to R.id.fragmentContainer, which
      // getResourceName turns into the full name that is reported.
      ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      return null;
    }
}
