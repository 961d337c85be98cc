/*
 * Binds the fragment_live_page layout, a FrameLayout root holding a ViewPager2 found by ID;
 * inflate builds the tree and bind returns the binding only if that pager is present, otherwise
 * reporting R.id.vpLiveMode through ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentLivePageBinding implements RootHolder {
  public final FrameLayout rootView;

  public final ViewPager2 vpLiveMode;

  public KFragmentLivePageBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 vpLiveMode) {
    this.rootView = rootView;
    this.vpLiveMode = vpLiveMode;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentLivePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentLivePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_live_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentLivePageBinding bind(@NonNull View rootView) {
    // There is only one lookup, so on the error path id can only name vpLiveMode.
    int id;
    missingId: {
      id = R.id.vpLiveMode;
      ViewPager2 vpLiveMode = (ViewPager2) CharLogger.findChildView(R.id.vpLiveMode, rootView);
      if (vpLiveMode == null) {
        break missingId;
      }

      // Needs the root to be a FrameLayout; another type throws ClassCastException.
      return new KFragmentLivePageBinding((FrameLayout) rootView, vpLiveMode);
    }
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
