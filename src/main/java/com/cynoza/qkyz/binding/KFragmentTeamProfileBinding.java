/*
 * Gives typed access to the fragment_team_profile layout, whose root is a NestedScrollView holding
 * three LinearLayout containers, several TextViews and a plain View. inflate builds the tree from
 * the layout resource, then bind searches for each required child by id. bind builds the object
 * once every child is found and otherwise reports the first missing id by resource name. Fields
 * are final and set once, so the references stay fixed for the binding's lifetime.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentTeamProfileBinding implements RootHolder {
  public final NestedScrollView rootView;

  public final LinearLayout layoutHonors;

  public final LinearLayout layoutProfileContent;

  public final LinearLayout layoutTeamBasicProfile;

  public final TextView tvCountryValue;

  public final TextView tvFoundedValue;

  public final TextView tvFullNameValue;

  public final TextView tvHonorsEmpty;

  public final TextView tvHonorsTitle;

  public final TextView tvProfileTip;

  public final TextView tvStadiumValue;

  public final TextView tvWebsiteValue;

  /**
   * Typed only as View, so bind needs no cast for it and accepts any view type the layout declares
   * under this id.
   */
  public final View viewTeamProfileDivider;

  /**
   * Assigns each reference unchanged, with no checks.
   */
  public KFragmentTeamProfileBinding(NestedScrollView rootView, LinearLayout layoutHonors,
      LinearLayout layoutProfileContent, LinearLayout layoutTeamBasicProfile,
      TextView tvCountryValue, TextView tvFoundedValue, TextView tvFullNameValue,
      TextView tvHonorsEmpty, TextView tvHonorsTitle, TextView tvProfileTip, TextView tvStadiumValue,
      TextView tvWebsiteValue, View viewTeamProfileDivider) {
    this.rootView = rootView;
    this.layoutHonors = layoutHonors;
    this.layoutProfileContent = layoutProfileContent;
    this.layoutTeamBasicProfile = layoutTeamBasicProfile;
    this.tvCountryValue = tvCountryValue;
    this.tvFoundedValue = tvFoundedValue;
    this.tvFullNameValue = tvFullNameValue;
    this.tvHonorsEmpty = tvHonorsEmpty;
    this.tvHonorsTitle = tvHonorsTitle;
    this.tvProfileTip = tvProfileTip;
    this.tvStadiumValue = tvStadiumValue;
    this.tvWebsiteValue = tvWebsiteValue;
    this.viewTeamProfileDivider = viewTeamProfileDivider;
  }

  /**
   * Returns the root typed as NestedScrollView, so callers need no cast.
   */
  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree, so the caller must add getRoot to a parent itself.
   */
  public static KFragmentTeamProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KFragmentTeamProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // attachToRoot stays false here even when the caller asks to attach, so the view is added
    // once, by the addView below, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_team_profile, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches run in field order with id updated before each one. Example: if layoutHonors and
   * layoutProfileContent are present but layoutTeamBasicProfile is absent, the third check breaks
   * out, the message names layoutTeamBasicProfile, and the nine later views are never searched.
   */
  public static KFragmentTeamProfileBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layoutHonors;
      LinearLayout layoutHonors = (LinearLayout) CharLogger.findView(R.id.layoutHonors, rootView);
      if (layoutHonors == null) {
        break missingId;
      }

      id = R.id.layoutProfileContent;
      LinearLayout layoutProfileContent = (LinearLayout) CharLogger.findView(R.id.layoutProfileContent, rootView);
      if (layoutProfileContent == null) {
        break missingId;
      }

      id = R.id.layoutTeamBasicProfile;
      LinearLayout layoutTeamBasicProfile = (LinearLayout) CharLogger.findView(R.id.layoutTeamBasicProfile, rootView);
      if (layoutTeamBasicProfile == null) {
        break missingId;
      }

      id = R.id.tvCountryValue;
      TextView tvCountryValue = (TextView) CharLogger.findView(R.id.tvCountryValue, rootView);
      if (tvCountryValue == null) {
        break missingId;
      }

      id = R.id.tvFoundedValue;
      TextView tvFoundedValue = (TextView) CharLogger.findView(R.id.tvFoundedValue, rootView);
      if (tvFoundedValue == null) {
        break missingId;
      }

      id = R.id.tvFullNameValue;
      TextView tvFullNameValue = (TextView) CharLogger.findView(R.id.tvFullNameValue, rootView);
      if (tvFullNameValue == null) {
        break missingId;
      }

      id = R.id.tvHonorsEmpty;
      TextView tvHonorsEmpty = (TextView) CharLogger.findView(R.id.tvHonorsEmpty, rootView);
      if (tvHonorsEmpty == null) {
        break missingId;
      }

      id = R.id.tvHonorsTitle;
      TextView tvHonorsTitle = (TextView) CharLogger.findView(R.id.tvHonorsTitle, rootView);
      if (tvHonorsTitle == null) {
        break missingId;
      }

      id = R.id.tvProfileTip;
      TextView tvProfileTip = (TextView) CharLogger.findView(R.id.tvProfileTip, rootView);
      if (tvProfileTip == null) {
        break missingId;
      }

      id = R.id.tvStadiumValue;
      TextView tvStadiumValue = (TextView) CharLogger.findView(R.id.tvStadiumValue, rootView);
      if (tvStadiumValue == null) {
        break missingId;
      }

      id = R.id.tvWebsiteValue;
      TextView tvWebsiteValue = (TextView) CharLogger.findView(R.id.tvWebsiteValue, rootView);
      if (tvWebsiteValue == null) {
        break missingId;
      }

      id = R.id.viewTeamProfileDivider;
      // Unlike the other searches there is no cast, since the field is a plain View.
      View viewTeamProfileDivider = CharLogger.findView(R.id.viewTeamProfileDivider, rootView);
      if (viewTeamProfileDivider == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; any other root type fails this cast even after every
      // child was found.
      return new KFragmentTeamProfileBinding((NestedScrollView) rootView, layoutHonors,
          layoutProfileContent, layoutTeamBasicProfile, tvCountryValue, tvFoundedValue,
          tvFullNameValue, tvHonorsEmpty, tvHonorsTitle, tvProfileTip, tvStadiumValue,
          tvWebsiteValue, viewTeamProfileDivider);
    }
    // Reached only through a break; it builds the message from the resource name of the id that
    // failed.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
