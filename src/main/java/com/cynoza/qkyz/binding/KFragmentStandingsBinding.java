/*
 * Holds typed references to the views of the fragment_standings layout, including a RecyclerView,
 * a header row of column TextViews, a BracketView inside a ScrollView and a container inside a
 * HorizontalScrollView. inflate builds the tree and hands its root to bind. bind searches for each
 * child by id and builds the object only when all are present; otherwise it reports the first
 * missing id by resource name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.database.view.BracketView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentStandingsBinding implements RootHolder {
  public final LinearLayout rootView;

  public final LinearLayout basketballStageContainer;

  public final HorizontalScrollView basketballStageScroll;

  /**
   * A project view type from another package; this binding only stores it and calls none of its
   * methods.
   */
  public final BracketView bracketView;

  public final RecyclerView rvStandings;

  public final LinearLayout standingHeaderRow;

  public final ScrollView svBracket;

  public final TextView tvBracketEmpty;

  public final TextView tvColGoals;

  public final TextView tvColPlayed;

  public final TextView tvColPoints;

  public final TextView tvColWDL;

  /**
   * Stores the references as given without checks; bind passes only non-null ones.
   */
  public KFragmentStandingsBinding(LinearLayout rootView, LinearLayout basketballStageContainer,
      HorizontalScrollView basketballStageScroll, BracketView bracketView, RecyclerView rvStandings,
      LinearLayout standingHeaderRow, ScrollView svBracket, TextView tvBracketEmpty,
      TextView tvColGoals, TextView tvColPlayed, TextView tvColPoints, TextView tvColWDL) {
    this.rootView = rootView;
    this.basketballStageContainer = basketballStageContainer;
    this.basketballStageScroll = basketballStageScroll;
    this.bracketView = bracketView;
    this.rvStandings = rvStandings;
    this.standingHeaderRow = standingHeaderRow;
    this.svBracket = svBracket;
    this.tvBracketEmpty = tvBracketEmpty;
    this.tvColGoals = tvColGoals;
    this.tvColPlayed = tvColPlayed;
    this.tvColPoints = tvColPoints;
    this.tvColWDL = tvColWDL;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, the same as passing null and false to the overload below.
   */
  public static KFragmentStandingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KFragmentStandingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // Inflating against the real parent with attachToRoot false gives parent-based layout
    // parameters without adding the view twice; addView then attaches it only on request, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_standings, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in constructor order, and the first null result stops the search with id
   * holding that child's id for the message after the block. For example, a layout lacking
   * svBracket passes the first five searches and reports svBracket, and later views such as
   * tvBracketEmpty are never searched.
   */
  public static KFragmentStandingsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.basketballStageContainer;
      LinearLayout basketballStageContainer = (LinearLayout) CharLogger.findView(R.id.basketballStageContainer, rootView);
      if (basketballStageContainer == null) {
        break missingId;
      }

      id = R.id.basketballStageScroll;
      // The cast requires the layout to declare this id as a HorizontalScrollView or a subclass;
      // otherwise a ClassCastException is raised here.
      HorizontalScrollView basketballStageScroll = (HorizontalScrollView) CharLogger.findView(R.id.basketballStageScroll, rootView);
      if (basketballStageScroll == null) {
        break missingId;
      }

      id = R.id.bracketView;
      BracketView bracketView = (BracketView) CharLogger.findView(R.id.bracketView, rootView);
      if (bracketView == null) {
        break missingId;
      }

      id = R.id.rvStandings;
      RecyclerView rvStandings = (RecyclerView) CharLogger.findView(R.id.rvStandings, rootView);
      if (rvStandings == null) {
        break missingId;
      }

      id = R.id.standingHeaderRow;
      LinearLayout standingHeaderRow = (LinearLayout) CharLogger.findView(R.id.standingHeaderRow, rootView);
      if (standingHeaderRow == null) {
        break missingId;
      }

      id = R.id.svBracket;
      ScrollView svBracket = (ScrollView) CharLogger.findView(R.id.svBracket, rootView);
      if (svBracket == null) {
        break missingId;
      }

      id = R.id.tvBracketEmpty;
      TextView tvBracketEmpty = (TextView) CharLogger.findView(R.id.tvBracketEmpty, rootView);
      if (tvBracketEmpty == null) {
        break missingId;
      }

      id = R.id.tvColGoals;
      TextView tvColGoals = (TextView) CharLogger.findView(R.id.tvColGoals, rootView);
      if (tvColGoals == null) {
        break missingId;
      }

      id = R.id.tvColPlayed;
      TextView tvColPlayed = (TextView) CharLogger.findView(R.id.tvColPlayed, rootView);
      if (tvColPlayed == null) {
        break missingId;
      }

      id = R.id.tvColPoints;
      TextView tvColPoints = (TextView) CharLogger.findView(R.id.tvColPoints, rootView);
      if (tvColPoints == null) {
        break missingId;
      }

      id = R.id.tvColWDL;
      TextView tvColWDL = (TextView) CharLogger.findView(R.id.tvColWDL, rootView);
      if (tvColWDL == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new KFragmentStandingsBinding((LinearLayout) rootView, basketballStageContainer,
          basketballStageScroll, bracketView, rvStandings, standingHeaderRow, svBracket,
          tvBracketEmpty, tvColGoals, tvColPlayed, tvColPoints, tvColWDL);
    }
    // Turns the stored id into its full resource name; the following return null is reached only
    // if this call returns normally.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
