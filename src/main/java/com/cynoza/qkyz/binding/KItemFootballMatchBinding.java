package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.event.view.MatchProgressBar;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemFootballMatchBinding implements RootHolder {
  /**
   * This is the same object getRoot returns. Every other field is looked up with it as the search
   * root.
   */
  public final LinearLayout rootView;

  public final ImageView ivWatchIcon;

  public final LinearLayout layoutAnchorAvatarStack;

  public final LinearLayout layoutAnchorLiveStrip;

  public final LinearLayout layoutAwayBadges;

  public final LinearLayout layoutHomeBadges;

  public final LinearLayout layoutMatchCard;

  public final LinearLayout layoutMatchMeta;

  public final LinearLayout layoutMatchStats;

  /**
   * The only child held as a ConstraintLayout; the other eight layout fields are LinearLayouts.
   * bind casts each one to the type declared here.
   */
  public final ConstraintLayout layoutScoreCenter;

  public final LinearLayout layoutWatchCount;

  /**
   * A MatchProgressBar from the event view package, not a platform widget. bind casts the found
   * view to it, so the view under this ID must be of that class.
   */
  public final MatchProgressBar progressBar;

  public final TextView tvAwayRedBadge;

  public final TextView tvAwayTeam;

  public final TextView tvAwayYellowBadge;

  public final TextView tvCenterStatus;

  public final TextView tvCorner;

  public final TextView tvFollow;

  public final TextView tvHalfTime;

  public final TextView tvHomeRedBadge;

  public final TextView tvHomeTeam;

  public final TextView tvHomeYellowBadge;

  public final TextView tvHotFire;

  public final TextView tvHotTop;

  public final TextView tvLeague;

  public final TextView tvLineupTag;

  public final TextView tvLiveDot;

  public final TextView tvScore;

  public final TextView tvSectionHeader;

  public final TextView tvTime;

  public final TextView tvWatchCount;

  /**
   * Takes 31 views in field order and stores them without checks. Because 19 of the arguments are
   * TextViews, a call that swaps two of them is still valid Java. bind's argument list must
   * therefore keep this exact order.
   */
  public KItemFootballMatchBinding(LinearLayout rootView,
      ImageView ivWatchIcon, LinearLayout layoutAnchorAvatarStack,
      LinearLayout layoutAnchorLiveStrip, LinearLayout layoutAwayBadges,
      LinearLayout layoutHomeBadges, LinearLayout layoutMatchCard,
      LinearLayout layoutMatchMeta, LinearLayout layoutMatchStats,
      ConstraintLayout layoutScoreCenter, LinearLayout layoutWatchCount,
      MatchProgressBar progressBar, TextView tvAwayRedBadge,
      TextView tvAwayTeam, TextView tvAwayYellowBadge,
      TextView tvCenterStatus, TextView tvCorner, TextView tvFollow,
      TextView tvHalfTime, TextView tvHomeRedBadge, TextView tvHomeTeam,
      TextView tvHomeYellowBadge, TextView tvHotFire, TextView tvHotTop,
      TextView tvLeague, TextView tvLineupTag, TextView tvLiveDot,
      TextView tvScore, TextView tvSectionHeader, TextView tvTime,
      TextView tvWatchCount) {
    this.rootView = rootView;
    this.ivWatchIcon = ivWatchIcon;
    this.layoutAnchorAvatarStack = layoutAnchorAvatarStack;
    this.layoutAnchorLiveStrip = layoutAnchorLiveStrip;
    this.layoutAwayBadges = layoutAwayBadges;
    this.layoutHomeBadges = layoutHomeBadges;
    this.layoutMatchCard = layoutMatchCard;
    this.layoutMatchMeta = layoutMatchMeta;
    this.layoutMatchStats = layoutMatchStats;
    this.layoutScoreCenter = layoutScoreCenter;
    this.layoutWatchCount = layoutWatchCount;
    this.progressBar = progressBar;
    this.tvAwayRedBadge = tvAwayRedBadge;
    this.tvAwayTeam = tvAwayTeam;
    this.tvAwayYellowBadge = tvAwayYellowBadge;
    this.tvCenterStatus = tvCenterStatus;
    this.tvCorner = tvCorner;
    this.tvFollow = tvFollow;
    this.tvHalfTime = tvHalfTime;
    this.tvHomeRedBadge = tvHomeRedBadge;
    this.tvHomeTeam = tvHomeTeam;
    this.tvHomeYellowBadge = tvHomeYellowBadge;
    this.tvHotFire = tvHotFire;
    this.tvHotTop = tvHotTop;
    this.tvLeague = tvLeague;
    this.tvLineupTag = tvLineupTag;
    this.tvLiveDot = tvLiveDot;
    this.tvScore = tvScore;
    this.tvSectionHeader = tvSectionHeader;
    this.tvTime = tvTime;
    this.tvWatchCount = tvWatchCount;
  }

  /**
   * Returns the LinearLayout type rather than a plain View, so callers get the root's concrete
   * type without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is null and attach is false, so the root is created with no parent layout params
   * and parent.addView is never reached.
   */
  public static KItemFootballMatchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemFootballMatchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the LinearLayout root that bind expects. If a
    // parent is given, it only supplies layout params until attachToParent adds the root below.
    View root = inflater.inflate(R.layout.item_football_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be used on a root from any source, not only from inflate, as long as the tree has all 30
   * IDs with matching view types.
   */
  public static KItemFootballMatchBinding bind(View rootView) {
    int id;
    // One labeled block covers all 30 lookups, and any null breaks out to the shared error path.
    // id is written before each search, so it always names the view that failed.
    missingId: {
      id = R.id.ivWatchIcon;
      // The result of each lookup is cast before its null check. A view of the wrong type throws
      // ClassCastException here rather than reaching the error message below.
      ImageView ivWatchIcon = (ImageView) CharLogger.findView(id, rootView);
      if (ivWatchIcon == null) {
        break missingId;
      }

      id = R.id.layoutAnchorAvatarStack;
      LinearLayout layoutAnchorAvatarStack = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutAnchorAvatarStack == null) {
        break missingId;
      }

      id = R.id.layoutAnchorLiveStrip;
      LinearLayout layoutAnchorLiveStrip = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutAnchorLiveStrip == null) {
        break missingId;
      }

      id = R.id.layoutAwayBadges;
      LinearLayout layoutAwayBadges = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutAwayBadges == null) {
        break missingId;
      }

      id = R.id.layoutHomeBadges;
      LinearLayout layoutHomeBadges = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutHomeBadges == null) {
        break missingId;
      }

      id = R.id.layoutMatchCard;
      LinearLayout layoutMatchCard = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutMatchCard == null) {
        break missingId;
      }

      id = R.id.layoutMatchMeta;
      LinearLayout layoutMatchMeta = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutMatchMeta == null) {
        break missingId;
      }

      id = R.id.layoutMatchStats;
      LinearLayout layoutMatchStats = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutMatchStats == null) {
        break missingId;
      }

      id = R.id.layoutScoreCenter;
      // Cast to ConstraintLayout, unlike the LinearLayout casts around it.
      ConstraintLayout layoutScoreCenter = (ConstraintLayout) CharLogger.findView(id, rootView);
      if (layoutScoreCenter == null) {
        break missingId;
      }

      id = R.id.layoutWatchCount;
      LinearLayout layoutWatchCount = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutWatchCount == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A view with this ID must be a MatchProgressBar or a subclass of it for the cast to
      // succeed.
      MatchProgressBar progressBar = (MatchProgressBar) CharLogger.findView(id, rootView);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAwayRedBadge;
      // From here to tvWatchCount every lookup is a TextView, checked in the same alphabetical
      // sequence as the fields.
      TextView tvAwayRedBadge = (TextView) CharLogger.findView(id, rootView);
      if (tvAwayRedBadge == null) {
        break missingId;
      }

      id = R.id.tvAwayTeam;
      TextView tvAwayTeam = (TextView) CharLogger.findView(id, rootView);
      if (tvAwayTeam == null) {
        break missingId;
      }

      id = R.id.tvAwayYellowBadge;
      TextView tvAwayYellowBadge = (TextView) CharLogger.findView(id, rootView);
      if (tvAwayYellowBadge == null) {
        break missingId;
      }

      id = R.id.tvCenterStatus;
      TextView tvCenterStatus = (TextView) CharLogger.findView(id, rootView);
      if (tvCenterStatus == null) {
        break missingId;
      }

      id = R.id.tvCorner;
      TextView tvCorner = (TextView) CharLogger.findView(id, rootView);
      if (tvCorner == null) {
        break missingId;
      }

      id = R.id.tvFollow;
      TextView tvFollow = (TextView) CharLogger.findView(id, rootView);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tvHalfTime;
      TextView tvHalfTime = (TextView) CharLogger.findView(id, rootView);
      if (tvHalfTime == null) {
        break missingId;
      }

      id = R.id.tvHomeRedBadge;
      TextView tvHomeRedBadge = (TextView) CharLogger.findView(id, rootView);
      if (tvHomeRedBadge == null) {
        break missingId;
      }

      id = R.id.tvHomeTeam;
      TextView tvHomeTeam = (TextView) CharLogger.findView(id, rootView);
      if (tvHomeTeam == null) {
        break missingId;
      }

      id = R.id.tvHomeYellowBadge;
      TextView tvHomeYellowBadge = (TextView) CharLogger.findView(id, rootView);
      if (tvHomeYellowBadge == null) {
        break missingId;
      }

      id = R.id.tvHotFire;
      TextView tvHotFire = (TextView) CharLogger.findView(id, rootView);
      if (tvHotFire == null) {
        break missingId;
      }

      id = R.id.tvHotTop;
      TextView tvHotTop = (TextView) CharLogger.findView(id, rootView);
      if (tvHotTop == null) {
        break missingId;
      }

      id = R.id.tvLeague;
      TextView tvLeague = (TextView) CharLogger.findView(id, rootView);
      if (tvLeague == null) {
        break missingId;
      }

      id = R.id.tvLineupTag;
      TextView tvLineupTag = (TextView) CharLogger.findView(id, rootView);
      if (tvLineupTag == null) {
        break missingId;
      }

      id = R.id.tvLiveDot;
      TextView tvLiveDot = (TextView) CharLogger.findView(id, rootView);
      if (tvLiveDot == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = (TextView) CharLogger.findView(id, rootView);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tvSectionHeader;
      TextView tvSectionHeader = (TextView) CharLogger.findView(id, rootView);
      if (tvSectionHeader == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) CharLogger.findView(id, rootView);
      if (tvTime == null) {
        break missingId;
      }

      // Last of the 30 checks. Reaching the return below means every required child was found.
      id = R.id.tvWatchCount;
      TextView tvWatchCount = (TextView) CharLogger.findView(id, rootView);
      if (tvWatchCount == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root cast throws
      // ClassCastException if bind was handed a view that is not a LinearLayout.
      return new KItemFootballMatchBinding((LinearLayout) rootView, ivWatchIcon,
          layoutAnchorAvatarStack, layoutAnchorLiveStrip, layoutAwayBadges, layoutHomeBadges,
          layoutMatchCard, layoutMatchMeta, layoutMatchStats, layoutScoreCenter, layoutWatchCount,
          progressBar, tvAwayRedBadge, tvAwayTeam, tvAwayYellowBadge, tvCenterStatus, tvCorner,
          tvFollow, tvHalfTime, tvHomeRedBadge, tvHomeTeam, tvHomeYellowBadge, tvHotFire, tvHotTop,
          tvLeague, tvLineupTag, tvLiveDot, tvScore, tvSectionHeader, tvTime, tvWatchCount);
    }
    // Example: if all views up to tvCorner are found and tvFollow is missing, id is R.id.tvFollow.
    // The lookups from tvHalfTime on never run, and the message ends with tvFollow's full resource
    // name.
    ExceptionThrower.throwNullPointer(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    // Reached only if the call above returns normally, in which case the caller gets null instead
    // of a binding.
    return null;
  }
}
