/*
 * Binds the activity_my_groups layout's four child views, a back icon, a PageRefreshLayout, a
 * RecyclerView and a title layout, to final fields under a ConstraintLayout root. inflate builds
 * the tree and calls bind, which resolves each id in order. It builds the holder only when all
 * four are found, else it reports the first missing id.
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
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityMyGroupsBinding implements RootHolder {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PageRefreshLayout page;

  @NonNull
  public final RecyclerView rvGroups;

  @NonNull
  public final ConstraintLayout titleLayout;

  public KActivityMyGroupsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull PageRefreshLayout page, @NonNull RecyclerView rvGroups,
      @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.page = page;
    this.rvGroups = rvGroups;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityMyGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityMyGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_my_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityMyGroupsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out before the constructor runs. If ivBack and page resolve but
    // rvGroups does not, id is R.id.rvGroups when control leaves the block, and that name goes
    // into the message.
    missingId: {
      id = R.id.ivBack;
      // This layout uses the id ivBack, while the reservation layout uses iv_back for the same
      // field.
      ImageView ivBack = (ImageView) CharLogger.findChildView(R.id.ivBack, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.page;
      PageRefreshLayout page = (PageRefreshLayout) CharLogger.findChildView(R.id.page, rootView);
      if (page == null) {
        break missingId;
      }

      id = R.id.rvGroups;
      RecyclerView rvGroups = (RecyclerView) CharLogger.findChildView(R.id.rvGroups, rootView);
      if (rvGroups == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root must be a ConstraintLayout for the
      // cast.
      return new KActivityMyGroupsBinding((ConstraintLayout) rootView, ivBack, page, rvGroups,
          titleLayout);
    }
    // getResourceName gives the full package:id/entry name of the id that failed.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
