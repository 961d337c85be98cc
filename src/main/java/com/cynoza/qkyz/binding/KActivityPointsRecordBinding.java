/*
 * Builds the points record screen from layout activity_points_record. The screen has a back icon,
 * a PageRefreshLayout from the BRV library and the rvPointsLog RecyclerView under a
 * ConstraintLayout root, plus a title bar. bind checks four ids in order and builds the holder
 * only if all are found; otherwise it reports the first missing id by resource name.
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

/**
 * View binding for layout <code>activity_points_record.xml</code>.
 */
public final class KActivityPointsRecordBinding implements RootHolder {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * PageRefreshLayout from com.drake.brv; bind casts the view at R.id.page to this type.
   */
  @NonNull
  public final PageRefreshLayout page;

  @NonNull
  public final RecyclerView rvPointsLog;

  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * Plain field assignment; the lookups and null checks live in bind.
   */
  public KActivityPointsRecordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull PageRefreshLayout page, @NonNull RecyclerView rvPointsLog,
      @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.page = page;
    this.rvPointsLog = rvPointsLog;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityPointsRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityPointsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives this layout's root; attaching, when requested,
    // is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_points_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityPointsRecordBinding bind(@NonNull View rootView) {
    // Records the id under lookup so the error path after the block names the failed view.
    int id;
    missingId: {
      // Uses R.id.ivBack, not the iv_back id the other bindings use, so the layout must give the
      // back icon exactly this id.
      id = R.id.ivBack;
      ImageView ivBack = (ImageView) CharLogger.findRequiredView(R.id.ivBack, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.page;
      PageRefreshLayout page = (PageRefreshLayout) CharLogger.findRequiredView(R.id.page, rootView);
      if (page == null) {
        break missingId;
      }

      id = R.id.rvPointsLog;
      RecyclerView rvPointsLog = (RecyclerView) CharLogger.findRequiredView(R.id.rvPointsLog, rootView);
      if (rvPointsLog == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a ConstraintLayout for this
      // cast.
      return new KActivityPointsRecordBinding((ConstraintLayout) rootView, ivBack, page, rvPointsLog,
          titleLayout);
    }
    // Builds the message from the resource name of the last id tried, which is the one that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
