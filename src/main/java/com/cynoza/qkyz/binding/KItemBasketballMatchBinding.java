/*
 * Holds typed references to the children of the item_basketball_match layout so callers can reach
 * each one without repeated lookups. Either inflate overload builds the view tree from that layout
 * and passes its root to bind. bind looks up thirty-three children by R.id in a fixed order and
 * passes them to the constructor only when every one is found. A gap stops the lookup at the first
 * missing child and reports that id by resource name. The finished object keeps every reference in
 * a public final field, and getRoot returns the root passed to bind as a LinearLayout.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * inflate and bind are the paths that guarantee every field is non-null; the public constructor
 * alone does not.
 */
public final class KItemBasketballMatchBinding implements RootHolder {
  /**
   * Whatever view bind receives is cast to LinearLayout, so a root of another type fails with
   * ClassCastException and no binding is made.
   */
  public final LinearLayout rootView;

  /**
   * bind looks the children below up in this same declaration order, so that order decides which
   * id is named when several are absent.
   */
  public final ImageView ivWatchIcon;

  public final LinearLayout layoutAnchorAvatarStack;

  public final LinearLayout layoutAnchorLiveStrip;

  public final LinearLayout layoutBasketCard;

  public final LinearLayout layoutBasketContent;

  public final LinearLayout layoutBasketQuarters;

  public final LinearLayout layoutMatchMeta;

  public final LinearLayout layoutWatchCount;

  public final TextView tvBasketAwayTag;

  public final TextView tvBasketAwayTeam;

  public final TextView tvBasketAwayTotal;

  public final TextView tvBasketExtra;

  public final TextView tvBasketFollow;

  public final TextView tvBasketHomeTag;

  public final TextView tvBasketHomeTeam;

  public final TextView tvBasketHomeTotal;

  public final TextView tvBasketHot;

  public final TextView tvBasketLeague;

  public final TextView tvBasketLiveDot;

  public final TextView tvBasketStatus;

  public final TextView tvBasketTime;

  /**
   * Eight cells named Q1 to Q4, each with an Away and a Home TextView. bind checks Away before
   * Home within each pair.
   */
  public final TextView tvQ1Away;

  public final TextView tvQ1Home;

  public final TextView tvQ2Away;

  public final TextView tvQ2Home;

  public final TextView tvQ3Away;

  public final TextView tvQ3Home;

  public final TextView tvQ4Away;

  public final TextView tvQ4Home;

  public final TextView tvSectionHeader;

  public final TextView tvWatchCount;

  /**
   * The last two children are typed as plain View, so bind stores them without a cast and accepts
   * any view class under those ids.
   */
  public final View vBasketExtraDivider;

  public final View vBasketLeagueBar;

  /**
   * Stores each argument in the field of the same name with no null or type checks. bind passes
   * views in exactly this parameter order, so adding or removing a view means changing the
   * signature and that call together.
   */
  public KItemBasketballMatchBinding(LinearLayout rootView,
      ImageView ivWatchIcon, LinearLayout layoutAnchorAvatarStack,
      LinearLayout layoutAnchorLiveStrip, LinearLayout layoutBasketCard,
      LinearLayout layoutBasketContent, LinearLayout layoutBasketQuarters,
      LinearLayout layoutMatchMeta, LinearLayout layoutWatchCount,
      TextView tvBasketAwayTag, TextView tvBasketAwayTeam,
      TextView tvBasketAwayTotal, TextView tvBasketExtra,
      TextView tvBasketFollow, TextView tvBasketHomeTag,
      TextView tvBasketHomeTeam, TextView tvBasketHomeTotal,
      TextView tvBasketHot, TextView tvBasketLeague,
      TextView tvBasketLiveDot, TextView tvBasketStatus,
      TextView tvBasketTime, TextView tvQ1Away, TextView tvQ1Home,
      TextView tvQ2Away, TextView tvQ2Home, TextView tvQ3Away,
      TextView tvQ3Home, TextView tvQ4Away, TextView tvQ4Home,
      TextView tvSectionHeader, TextView tvWatchCount,
      View vBasketExtraDivider, View vBasketLeagueBar) {
    this.rootView = rootView;
    this.ivWatchIcon = ivWatchIcon;
    this.layoutAnchorAvatarStack = layoutAnchorAvatarStack;
    this.layoutAnchorLiveStrip = layoutAnchorLiveStrip;
    this.layoutBasketCard = layoutBasketCard;
    this.layoutBasketContent = layoutBasketContent;
    this.layoutBasketQuarters = layoutBasketQuarters;
    this.layoutMatchMeta = layoutMatchMeta;
    this.layoutWatchCount = layoutWatchCount;
    this.tvBasketAwayTag = tvBasketAwayTag;
    this.tvBasketAwayTeam = tvBasketAwayTeam;
    this.tvBasketAwayTotal = tvBasketAwayTotal;
    this.tvBasketExtra = tvBasketExtra;
    this.tvBasketFollow = tvBasketFollow;
    this.tvBasketHomeTag = tvBasketHomeTag;
    this.tvBasketHomeTeam = tvBasketHomeTeam;
    this.tvBasketHomeTotal = tvBasketHomeTotal;
    this.tvBasketHot = tvBasketHot;
    this.tvBasketLeague = tvBasketLeague;
    this.tvBasketLiveDot = tvBasketLiveDot;
    this.tvBasketStatus = tvBasketStatus;
    this.tvBasketTime = tvBasketTime;
    this.tvQ1Away = tvQ1Away;
    this.tvQ1Home = tvQ1Home;
    this.tvQ2Away = tvQ2Away;
    this.tvQ2Home = tvQ2Home;
    this.tvQ3Away = tvQ3Away;
    this.tvQ3Home = tvQ3Home;
    this.tvQ4Away = tvQ4Away;
    this.tvQ4Home = tvQ4Home;
    this.tvSectionHeader = tvSectionHeader;
    this.tvWatchCount = tvWatchCount;
    this.vBasketExtraDivider = vBasketExtraDivider;
    this.vBasketLeagueBar = vBasketLeagueBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KItemBasketballMatchBinding inflate(LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the addView branch never runs and
    // the root's XML layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  public static KItemBasketballMatchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater uses parent only to build LayoutParams and
    // returns the layout's own root rather than parent. The attach is then done by hand, and
    // parent must be non-null whenever attachToParent is true or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_basketball_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child is reported only after the root has already
    // been added to parent.
    return bind(root);
  }

  public static KItemBasketballMatchBinding bind(View rootView) {
    // Declared outside the labeled block so that its last value survives a break and can name the
    // missing view in the message.
    int id;
    // Each step stores the next R.id in id before its lookup, and a null result leaves the block
    // at once. For example, if ivWatchIcon is found but layoutAnchorAvatarStack is not, control
    // exits with id equal to R.id.layoutAnchorAvatarStack and no later lookups run.
    missingId: {
      id = R.id.ivWatchIcon;
      // Lookups are relative to rootView. Casting null succeeds, so only a present view of the
      // wrong class fails here, with ClassCastException rather than a missing-view report.
      ImageView ivWatchIcon = (ImageView) CharLogger.findChildViewById(id, rootView);
      if (ivWatchIcon == null) {
        break missingId;
      }

      id = R.id.layoutAnchorAvatarStack;
      LinearLayout layoutAnchorAvatarStack = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutAnchorAvatarStack == null) {
        break missingId;
      }

      id = R.id.layoutAnchorLiveStrip;
      LinearLayout layoutAnchorLiveStrip = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutAnchorLiveStrip == null) {
        break missingId;
      }

      id = R.id.layoutBasketCard;
      LinearLayout layoutBasketCard = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutBasketCard == null) {
        break missingId;
      }

      id = R.id.layoutBasketContent;
      LinearLayout layoutBasketContent = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutBasketContent == null) {
        break missingId;
      }

      id = R.id.layoutBasketQuarters;
      LinearLayout layoutBasketQuarters = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutBasketQuarters == null) {
        break missingId;
      }

      id = R.id.layoutMatchMeta;
      LinearLayout layoutMatchMeta = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutMatchMeta == null) {
        break missingId;
      }

      id = R.id.layoutWatchCount;
      LinearLayout layoutWatchCount = (LinearLayout) CharLogger.findChildViewById(id, rootView);
      if (layoutWatchCount == null) {
        break missingId;
      }

      id = R.id.tvBasketAwayTag;
      TextView tvBasketAwayTag = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketAwayTag == null) {
        break missingId;
      }

      id = R.id.tvBasketAwayTeam;
      TextView tvBasketAwayTeam = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketAwayTeam == null) {
        break missingId;
      }

      id = R.id.tvBasketAwayTotal;
      TextView tvBasketAwayTotal = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketAwayTotal == null) {
        break missingId;
      }

      id = R.id.tvBasketExtra;
      TextView tvBasketExtra = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketExtra == null) {
        break missingId;
      }

      id = R.id.tvBasketFollow;
      TextView tvBasketFollow = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketFollow == null) {
        break missingId;
      }

      id = R.id.tvBasketHomeTag;
      TextView tvBasketHomeTag = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketHomeTag == null) {
        break missingId;
      }

      id = R.id.tvBasketHomeTeam;
      TextView tvBasketHomeTeam = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketHomeTeam == null) {
        break missingId;
      }

      id = R.id.tvBasketHomeTotal;
      TextView tvBasketHomeTotal = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketHomeTotal == null) {
        break missingId;
      }

      id = R.id.tvBasketHot;
      TextView tvBasketHot = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketHot == null) {
        break missingId;
      }

      id = R.id.tvBasketLeague;
      TextView tvBasketLeague = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketLeague == null) {
        break missingId;
      }

      id = R.id.tvBasketLiveDot;
      TextView tvBasketLiveDot = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketLiveDot == null) {
        break missingId;
      }

      id = R.id.tvBasketStatus;
      TextView tvBasketStatus = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketStatus == null) {
        break missingId;
      }

      id = R.id.tvBasketTime;
      TextView tvBasketTime = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvBasketTime == null) {
        break missingId;
      }

      id = R.id.tvQ1Away;
      TextView tvQ1Away = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ1Away == null) {
        break missingId;
      }

      id = R.id.tvQ1Home;
      TextView tvQ1Home = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ1Home == null) {
        break missingId;
      }

      id = R.id.tvQ2Away;
      TextView tvQ2Away = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ2Away == null) {
        break missingId;
      }

      id = R.id.tvQ2Home;
      TextView tvQ2Home = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ2Home == null) {
        break missingId;
      }

      id = R.id.tvQ3Away;
      TextView tvQ3Away = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ3Away == null) {
        break missingId;
      }

      id = R.id.tvQ3Home;
      TextView tvQ3Home = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ3Home == null) {
        break missingId;
      }

      id = R.id.tvQ4Away;
      TextView tvQ4Away = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ4Away == null) {
        break missingId;
      }

      id = R.id.tvQ4Home;
      TextView tvQ4Home = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvQ4Home == null) {
        break missingId;
      }

      id = R.id.tvSectionHeader;
      TextView tvSectionHeader = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvSectionHeader == null) {
        break missingId;
      }

      id = R.id.tvWatchCount;
      TextView tvWatchCount = (TextView) CharLogger.findChildViewById(id, rootView);
      if (tvWatchCount == null) {
        break missingId;
      }

      id = R.id.vBasketExtraDivider;
      View vBasketExtraDivider = CharLogger.findChildViewById(id, rootView);
      if (vBasketExtraDivider == null) {
        break missingId;
      }

      id = R.id.vBasketLeagueBar;
      View vBasketLeagueBar = CharLogger.findChildViewById(id, rootView);
      if (vBasketLeagueBar == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups succeeded. The root is cast after every child
      // check, so a missing child is reported before a wrong root type would be.
      return new KItemBasketballMatchBinding((LinearLayout) rootView, ivWatchIcon,
          layoutAnchorAvatarStack, layoutAnchorLiveStrip, layoutBasketCard, layoutBasketContent,
          layoutBasketQuarters, layoutMatchMeta, layoutWatchCount, tvBasketAwayTag, tvBasketAwayTeam,
          tvBasketAwayTotal, tvBasketExtra, tvBasketFollow, tvBasketHomeTag, tvBasketHomeTeam,
          tvBasketHomeTotal, tvBasketHot, tvBasketLeague, tvBasketLiveDot, tvBasketStatus,
          tvBasketTime, tvQ1Away, tvQ1Home, tvQ2Away, tvQ2Home, tvQ3Away, tvQ3Home, tvQ4Away,
          tvQ4Home, tvSectionHeader, tvWatchCount, vBasketExtraDivider, vBasketLeagueBar);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the message names
    // the view. If ExceptionThrower.throwNullPointer returns at all, bind yields null, so a partly
    // filled binding is never built.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
