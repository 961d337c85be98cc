/*
 * Binds the fragment_team_matches layout, a FrameLayout holding a RecyclerView and a TextView, and
 * exposes both as typed fields. inflate builds the tree, and bind checks that both children exist
 * before the constructor runs.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentTeamMatchesBinding implements RootHolder {
  public final FrameLayout rootView;

  public final RecyclerView rvMatches;

  public final TextView tvMatchesEmpty;

  public KFragmentTeamMatchesBinding(FrameLayout rootView, RecyclerView rvMatches,
      TextView tvMatchesEmpty) {
    this.rootView = rootView;
    this.rvMatches = rvMatches;
    this.tvMatchesEmpty = tvMatchesEmpty;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static KFragmentTeamMatchesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KFragmentTeamMatchesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // The parent here only shapes the layout parameters; attaching happens below and needs a
    // non-null parent when attachToRoot is true.
    View root = inflater.inflate(R.layout.fragment_team_matches, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If rvMatches is missing, id stays at rvMatches and tvMatchesEmpty is never searched; if only
   * tvMatchesEmpty is missing, id has already moved on to it, so the message names the first
   * absent child.
   */
  public static KFragmentTeamMatchesBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rvMatches;
      RecyclerView rvMatches = (RecyclerView) CharLogger.findView(R.id.rvMatches, rootView);
      if (rvMatches == null) {
        break missingId;
      }

      id = R.id.tvMatchesEmpty;
      TextView tvMatchesEmpty = (TextView) CharLogger.findView(R.id.tvMatchesEmpty, rootView);
      if (tvMatchesEmpty == null) {
        break missingId;
      }

      return new KFragmentTeamMatchesBinding((FrameLayout) rootView, rvMatches, tvMatchesEmpty);
    }
    // The return null after this call is reached only if the call returns normally.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
