/*
 * Binds the fragment_live_list layout, whose root is a PageRefreshLayout, and exposes it both as
 * rootView and as page together with the RecyclerView found by ID. bind needs only the one child
 * lookup; a null result sends a message naming R.id.rvLive to ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentLiveListBinding implements RootHolder {
  public final PageRefreshLayout rootView;

  /**
   * Same object as rootView, since bind passes the cast root for both arguments.
   */
  public final PageRefreshLayout page;

  public final RecyclerView rvLive;

  public KFragmentLiveListBinding(@NonNull PageRefreshLayout rootView,
      @NonNull PageRefreshLayout page, @NonNull RecyclerView rvLive) {
    this.rootView = rootView;
    this.page = page;
    this.rvLive = rvLive;
  }

  @Override
  @NonNull
  public PageRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_live_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentLiveListBinding bind(@NonNull View rootView) {
    // The root view itself is the page refresh layout.
    PageRefreshLayout page = (PageRefreshLayout) rootView;

    // The cast above happens before any lookup, so a root of another type fails with
    // ClassCastException rather than the missing-view message.
    int id;
    missingId: {
      id = R.id.rvLive;
      RecyclerView rvLive = (RecyclerView) CharLogger.findChildView(R.id.rvLive, rootView);
      if (rvLive == null) {
        break missingId;
      }

      return new KFragmentLiveListBinding((PageRefreshLayout) rootView, page, rvLive);
    }
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
