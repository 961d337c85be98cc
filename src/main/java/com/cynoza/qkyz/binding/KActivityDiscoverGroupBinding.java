/*
 * Inflates activity_discover_group, or binds a tree inflated elsewhere, and keeps its
 * ConstraintLayout root plus five child views: a back button, a PageRefreshLayout, a RecyclerView,
 * a TabLayout and a title bar. The inflate overloads funnel into bind. bind checks the five
 * lookups in order and either builds the binding or reports the id that came back null.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityDiscoverGroupBinding implements RootHolder {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final ImageView ivBack;

   @NonNull
   public final PageRefreshLayout page;

   @NonNull
   public final RecyclerView rvGroup;

   @NonNull
   public final TabLayout tabCategory;

   @NonNull
   public final ConstraintLayout titleLayout;

   /**
    * No validation here; bind, the only caller shown, passes only non-null views.
    */
   public KActivityDiscoverGroupBinding(@NonNull ConstraintLayout rootView,
       @NonNull ImageView ivBack, @NonNull PageRefreshLayout page, @NonNull RecyclerView rvGroup,
       @NonNull TabLayout tabCategory, @NonNull ConstraintLayout titleLayout) {
      this.rootView = rootView;
      this.ivBack = ivBack;
      this.page = page;
      this.rvGroup = rvGroup;
      this.tabCategory = tabCategory;
      this.titleLayout = titleLayout;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static KActivityDiscoverGroupBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static KActivityDiscoverGroupBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent supplies LayoutParams only; with false, inflate returns the new root that bind
      // expects.
      View root = inflater.inflate(R.layout.activity_discover_group, parent, false);
      if (attachToParent) {
        // Fails on a null parent, so attaching needs a parent.
        parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static KActivityDiscoverGroupBinding bind(@NonNull View rootView) {
      int id;
      // Each failed lookup breaks from this block. Because lookups stop at the first null, the
      // reported id is the earliest missing one in this order.
      missingId: {
        id = R.id.iv_back;
        ImageView ivBack = (ImageView) CharLogger.findRequiredView(id, rootView);
        if (ivBack == null) {
          break missingId;
        }

        id = R.id.page;
        // A view of another type under the page id throws ClassCastException here, before the null
        // check runs.
        PageRefreshLayout page = (PageRefreshLayout) CharLogger.findRequiredView(id, rootView);
        if (page == null) {
          break missingId;
        }

        id = R.id.rvGroup;
        RecyclerView rvGroup = (RecyclerView) CharLogger.findRequiredView(id, rootView);
        if (rvGroup == null) {
          break missingId;
        }

        id = R.id.tabCategory;
        TabLayout tabCategory = (TabLayout) CharLogger.findRequiredView(id, rootView);
        if (tabCategory == null) {
          break missingId;
        }

        id = R.id.titleLayout;
        ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(id, rootView);
        if (titleLayout == null) {
          break missingId;
        }

        // The root cast requires a ConstraintLayout at the top of the tree.
        return new KActivityDiscoverGroupBinding((ConstraintLayout) rootView, ivBack, page, rvGroup,
            tabCategory, titleLayout);
      }
      // Example: with iv_back and page found but rvGroup missing, id is R.id.rvGroup and its
      // resource name ends the message.
      ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      return null;
   }
}
