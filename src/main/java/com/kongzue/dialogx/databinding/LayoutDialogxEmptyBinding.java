package com.kongzue.dialogx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kongzue.dialogx.R;

import unnamed.RootHolder;
import unnamed.ExceptionThrower;

/**
 * Binding for layout_dialogx_empty: no child views are required, only a RelativeLayout root.
 */
public final class LayoutDialogxEmptyBinding implements RootHolder {
  @NonNull
  private final RelativeLayout rootView;

  private LayoutDialogxEmptyBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogxEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it directly.
   */
  @NonNull
  public static LayoutDialogxEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialogx_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogxEmptyBinding bind(@NonNull View rootView) {
    // With no ids to look up, a null root is the only failure this method checks.
    if (rootView == null) {
      ExceptionThrower.throwNullPointer("rootView");
      return null;
    }

    // Unchecked cast: a root of another type throws a ClassCastException.
    return new LayoutDialogxEmptyBinding((RelativeLayout) rootView);
  }
}
