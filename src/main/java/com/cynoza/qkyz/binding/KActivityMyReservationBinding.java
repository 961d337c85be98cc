/*
 * Binds the activity_my_reservation layout's four child views, a back icon, a PageRefreshLayout, a
 * RecyclerView and a title layout, to final fields under a ConstraintLayout root. inflate creates
 * the tree and hands it to bind. bind resolves the ids in order and constructs the holder only if
 * every view is present, else it reports the first missing id.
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

public final class KActivityMyReservationBinding implements RootHolder {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PageRefreshLayout page;

  @NonNull
  public final RecyclerView rvReservationList;

  @NonNull
  public final ConstraintLayout titleLayout;

  public KActivityMyReservationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull PageRefreshLayout page,
      @NonNull RecyclerView rvReservationList, @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.page = page;
    this.rvReservationList = rvReservationList;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityMyReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityMyReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned; the manual addView below requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_my_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityMyReservationBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out before the constructor. If the back icon is found but page is
    // not, id holds R.id.page on exit, so only page is named even if rvReservationList is missing
    // too.
    missingId: {
      // The field is ivBack but the id is iv_back; the groups layout uses ivBack, so ids cannot be
      // copied between these two bindings unchanged.
      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findChildView(R.id.iv_back, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.page;
      PageRefreshLayout page = (PageRefreshLayout) CharLogger.findChildView(R.id.page, rootView);
      if (page == null) {
        break missingId;
      }

      id = R.id.rvReservationList;
      RecyclerView rvReservationList = (RecyclerView) CharLogger.findChildView(R.id.rvReservationList, rootView);
      if (rvReservationList == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      // Only reached when all four lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new KActivityMyReservationBinding((ConstraintLayout) rootView, ivBack, page,
          rvReservationList, titleLayout);
    }
    // The message carries the full package:id/entry name of the id that failed, from
    // getResourceName.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
