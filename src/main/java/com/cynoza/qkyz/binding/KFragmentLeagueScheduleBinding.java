/*
 * Binds the fragment_league_schedule layout: inflate creates a LinearLayout-rooted tree, and bind
 * looks up the RecyclerView and the TextView by ID, returning a binding only if both exist and
 * otherwise reporting the first missing ID through ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentLeagueScheduleBinding implements RootHolder {
  public final LinearLayout rootView;

  public final RecyclerView rvMatches;

  public final TextView tvEmpty;

  public KFragmentLeagueScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMatches, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvMatches = rvMatches;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentLeagueScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentLeagueScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the inflater never attaches, and with
    // attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_league_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentLeagueScheduleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in order rvMatches then tvEmpty, and id is updated before each so the message
      // below reports the one that failed.
      id = R.id.rvMatches;
      RecyclerView rvMatches = (RecyclerView) CharLogger.findChildView(R.id.rvMatches, rootView);
      if (rvMatches == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = (TextView) CharLogger.findChildView(R.id.tvEmpty, rootView);
      if (tvEmpty == null) {
        break missingId;
      }

      // Casting requires the inflated root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new KFragmentLeagueScheduleBinding((LinearLayout) rootView, rvMatches, tvEmpty);
    }
    // Reached only through a break; the message carries the full resource name of the missing ID.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
