/*
 * Wraps an inflated fragment_league_content layout and holds typed references to its root
 * LinearLayout and five child views, so callers read fields instead of looking views up. Either
 * inflate overload creates the view tree and hands it to bind, which finds each required child by
 * ID in a fixed order and builds the instance only when all five are present. If a lookup returns
 * null, bind stops at that ID and passes a message naming it to ExceptionThrower.throwNullPointer.
 * Fields are final and set once in the constructor.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentLeagueContentBinding implements RootHolder {
  /**
   * Root of the layout, returned by getRoot; bind casts the passed view to LinearLayout, so a root
   * of any other type fails with ClassCastException.
   */
  public final LinearLayout rootView;

  public final FrameLayout flContent;

  public final LinearLayout seasonSelector;

  public final LinearLayout tabFunctionRow;

  public final TextView tvSeason;

  public final TextView tvSeasonStatus;

  public KFragmentLeagueContentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContent, @NonNull LinearLayout seasonSelector,
      @NonNull LinearLayout tabFunctionRow, @NonNull TextView tvSeason,
      @NonNull TextView tvSeasonStatus) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.seasonSelector = seasonSelector;
    this.tabFunctionRow = tabFunctionRow;
    this.tvSeason = tvSeason;
    this.tvSeasonStatus = tvSeasonStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentLeagueContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentLeagueContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the inflater build layout params from parent
    // without adding the view; attaching is done by hand below, and when attachToParent is true
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.fragment_league_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentLeagueContentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the error path after the labeled block can name
    // the view that was missing.
    int id;
    // Any null lookup breaks out of this block, skipping the constructor call and landing on the
    // error message below.
    missingId: {
      id = R.id.flContent;
      FrameLayout flContent = (FrameLayout) CharLogger.findChildView(R.id.flContent, rootView);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.seasonSelector;
      LinearLayout seasonSelector = (LinearLayout) CharLogger.findChildView(R.id.seasonSelector, rootView);
      if (seasonSelector == null) {
        break missingId;
      }

      id = R.id.tabFunctionRow;
      LinearLayout tabFunctionRow = (LinearLayout) CharLogger.findChildView(R.id.tabFunctionRow, rootView);
      if (tabFunctionRow == null) {
        break missingId;
      }

      id = R.id.tvSeason;
      TextView tvSeason = (TextView) CharLogger.findChildView(R.id.tvSeason, rootView);
      if (tvSeason == null) {
        break missingId;
      }

      id = R.id.tvSeasonStatus;
      TextView tvSeasonStatus = (TextView) CharLogger.findChildView(R.id.tvSeasonStatus, rootView);
      if (tvSeasonStatus == null) {
        break missingId;
      }

      return new KFragmentLeagueContentBinding((LinearLayout) rootView, flContent, seasonSelector,
          tabFunctionRow, tvSeason, tvSeasonStatus);
    }
    // Example: if flContent, seasonSelector and tabFunctionRow are found but tvSeason is not, id
    // still holds R.id.tvSeason and the message ends with its full resource name from
    // getResourceName.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
