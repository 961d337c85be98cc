/*
 * Binds the dialog_live_end_review layout, whose root is a NestedScrollView, to 36 typed child
 * fields: one EditText, two GridLayouts, one ImageView, ten LinearLayouts and twenty-two
 * TextViews. inflate creates the tree and hands it to bind. bind looks up each child by id in a
 * fixed order and stops at the first one not found to report it. Otherwise it passes every view to
 * the constructor in field order. The fields are final and set once in the constructor, so a
 * binding never changes which views it points to.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinding for R.layout.dialog_live_end_review
 */
public final class KDialogLiveEndReviewBinding implements RootHolder {
  /**
   * Outer scroll container. bind casts its argument to NestedScrollView, so the layout root must
   * be one, or a ClassCastException follows once all children are found.
   */
  @NonNull
  public final NestedScrollView rootView;

  /**
   * The lone EditText, and it is looked up first. When it is missing, the message names it no
   * matter what else is absent.
   */
  @NonNull
  public final EditText etRemark;

  /**
   * One of two GridLayouts. bind looks up gridAnchorReasons before gridWatchReasons, which decides
   * which one is reported when both are missing.
   */
  @NonNull
  public final GridLayout gridAnchorReasons;

  @NonNull
  public final GridLayout gridWatchReasons;

  /**
   * The only ImageView in the layout. bind requires it to be present like every other child.
   */
  @NonNull
  public final ImageView ivSummaryAnchorAvatar;

  /**
   * layoutAnchorStars, layoutWatchStars, layoutSummaryAnchorStars and layoutSummaryWatchStars are
   * four distinct ids and fields. Mixing them up compiles fine, since all four are LinearLayouts.
   */
  @NonNull
  public final LinearLayout layoutAnchorStars;

  @NonNull
  public final LinearLayout layoutForm;

  @NonNull
  public final LinearLayout layoutPanel;

  @NonNull
  public final LinearLayout layoutSuccess;

  @NonNull
  public final LinearLayout layoutSuccessNextLive;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final LinearLayout layoutSummaryAnchorCard;

  @NonNull
  public final LinearLayout layoutSummaryAnchorStars;

  @NonNull
  public final LinearLayout layoutSummaryWatchStars;

  @NonNull
  public final LinearLayout layoutWatchStars;

  /**
   * First of twenty-two TextView fields. Because they all share one type, the compiler cannot
   * catch two of them passed to the constructor in swapped order.
   */
  @NonNull
  public final TextView tvActionText;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvCloseSummary;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvFormAnchorScoreText;

  @NonNull
  public final TextView tvFormWatchScoreText;

  @NonNull
  public final TextView tvLater;

  @NonNull
  public final TextView tvNextLiveSport;

  @NonNull
  public final TextView tvNextLiveTime;

  @NonNull
  public final TextView tvNextLiveTitle;

  @NonNull
  public final TextView tvRemarkCount;

  @NonNull
  public final TextView tvReserveNextLive;

  @NonNull
  public final TextView tvReturnLive;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvSuccessActionText;

  @NonNull
  public final TextView tvSummaryAnchorName;

  @NonNull
  public final TextView tvSummaryFollowers;

  @NonNull
  public final TextView tvSummaryGoReview;

  @NonNull
  public final TextView tvSummaryLater;

  @NonNull
  public final TextView tvSummarySessions;

  @NonNull
  public final TextView tvSummaryStatsDivider;

  /**
   * Last field. The constructor parameters, the assignments, the lookups in bind and the
   * constructor call all follow this same order and end here.
   */
  @NonNull
  public final TextView tvSummaryTagSport;

  /**
   * Copies each argument into the field of the same name, with no checks. Adding or removing a
   * view means changing the field, this parameter list, its assignment, the lookup and the call in
   * bind together.
   */
  public KDialogLiveEndReviewBinding(@NonNull NestedScrollView rootView, @NonNull EditText etRemark,
      @NonNull GridLayout gridAnchorReasons, @NonNull GridLayout gridWatchReasons,
      @NonNull ImageView ivSummaryAnchorAvatar, @NonNull LinearLayout layoutAnchorStars,
      @NonNull LinearLayout layoutForm, @NonNull LinearLayout layoutPanel,
      @NonNull LinearLayout layoutSuccess, @NonNull LinearLayout layoutSuccessNextLive,
      @NonNull LinearLayout layoutSummary, @NonNull LinearLayout layoutSummaryAnchorCard,
      @NonNull LinearLayout layoutSummaryAnchorStars, @NonNull LinearLayout layoutSummaryWatchStars,
      @NonNull LinearLayout layoutWatchStars, @NonNull TextView tvActionText,
      @NonNull TextView tvClose, @NonNull TextView tvCloseSummary, @NonNull TextView tvDone,
      @NonNull TextView tvFormAnchorScoreText, @NonNull TextView tvFormWatchScoreText,
      @NonNull TextView tvLater, @NonNull TextView tvNextLiveSport,
      @NonNull TextView tvNextLiveTime, @NonNull TextView tvNextLiveTitle,
      @NonNull TextView tvRemarkCount, @NonNull TextView tvReserveNextLive,
      @NonNull TextView tvReturnLive, @NonNull TextView tvSubmit,
      @NonNull TextView tvSuccessActionText, @NonNull TextView tvSummaryAnchorName,
      @NonNull TextView tvSummaryFollowers, @NonNull TextView tvSummaryGoReview,
      @NonNull TextView tvSummaryLater, @NonNull TextView tvSummarySessions,
      @NonNull TextView tvSummaryStatsDivider, @NonNull TextView tvSummaryTagSport) {
    this.rootView = rootView;
    this.etRemark = etRemark;
    this.gridAnchorReasons = gridAnchorReasons;
    this.gridWatchReasons = gridWatchReasons;
    this.ivSummaryAnchorAvatar = ivSummaryAnchorAvatar;
    this.layoutAnchorStars = layoutAnchorStars;
    this.layoutForm = layoutForm;
    this.layoutPanel = layoutPanel;
    this.layoutSuccess = layoutSuccess;
    this.layoutSuccessNextLive = layoutSuccessNextLive;
    this.layoutSummary = layoutSummary;
    this.layoutSummaryAnchorCard = layoutSummaryAnchorCard;
    this.layoutSummaryAnchorStars = layoutSummaryAnchorStars;
    this.layoutSummaryWatchStars = layoutSummaryWatchStars;
    this.layoutWatchStars = layoutWatchStars;
    this.tvActionText = tvActionText;
    this.tvClose = tvClose;
    this.tvCloseSummary = tvCloseSummary;
    this.tvDone = tvDone;
    this.tvFormAnchorScoreText = tvFormAnchorScoreText;
    this.tvFormWatchScoreText = tvFormWatchScoreText;
    this.tvLater = tvLater;
    this.tvNextLiveSport = tvNextLiveSport;
    this.tvNextLiveTime = tvNextLiveTime;
    this.tvNextLiveTitle = tvNextLiveTitle;
    this.tvRemarkCount = tvRemarkCount;
    this.tvReserveNextLive = tvReserveNextLive;
    this.tvReturnLive = tvReturnLive;
    this.tvSubmit = tvSubmit;
    this.tvSuccessActionText = tvSuccessActionText;
    this.tvSummaryAnchorName = tvSummaryAnchorName;
    this.tvSummaryFollowers = tvSummaryFollowers;
    this.tvSummaryGoReview = tvSummaryGoReview;
    this.tvSummaryLater = tvSummaryLater;
    this.tvSummarySessions = tvSummarySessions;
    this.tvSummaryStatsDivider = tvSummaryStatsDivider;
    this.tvSummaryTagSport = tvSummaryTagSport;
  }

  /**
   * Meets the RootHolder contract by returning rootView, typed as NestedScrollView.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static KDialogLiveEndReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the root is created without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KDialogLiveEndReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout root that bind
    // expects instead of the parent. When attaching is asked for, addView does it, and that throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.dialog_live_end_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KDialogLiveEndReviewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // Lookups run in the same order as the fields. id holds the id of the lookup in progress, so
      // the failure path below can name it.
      id = R.id.etRemark;
      EditText etRemark = CharLogger.findView(R.id.etRemark, rootView);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.gridAnchorReasons;
      GridLayout gridAnchorReasons = CharLogger.findView(R.id.gridAnchorReasons, rootView);
      if (gridAnchorReasons == null) {
        break missingId;
      }

      id = R.id.gridWatchReasons;
      GridLayout gridWatchReasons = CharLogger.findView(R.id.gridWatchReasons, rootView);
      if (gridWatchReasons == null) {
        break missingId;
      }

      id = R.id.ivSummaryAnchorAvatar;
      ImageView ivSummaryAnchorAvatar = CharLogger.findView(R.id.ivSummaryAnchorAvatar, rootView);
      if (ivSummaryAnchorAvatar == null) {
        break missingId;
      }

      // First of the four star-row lookups. A missing one stops the walk at the first of them in
      // field order.
      id = R.id.layoutAnchorStars;
      LinearLayout layoutAnchorStars = CharLogger.findView(R.id.layoutAnchorStars, rootView);
      if (layoutAnchorStars == null) {
        break missingId;
      }

      id = R.id.layoutForm;
      LinearLayout layoutForm = CharLogger.findView(R.id.layoutForm, rootView);
      if (layoutForm == null) {
        break missingId;
      }

      id = R.id.layoutPanel;
      LinearLayout layoutPanel = CharLogger.findView(R.id.layoutPanel, rootView);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.layoutSuccess;
      LinearLayout layoutSuccess = CharLogger.findView(R.id.layoutSuccess, rootView);
      if (layoutSuccess == null) {
        break missingId;
      }

      id = R.id.layoutSuccessNextLive;
      LinearLayout layoutSuccessNextLive = CharLogger.findView(R.id.layoutSuccessNextLive, rootView);
      if (layoutSuccessNextLive == null) {
        break missingId;
      }

      id = R.id.layoutSummary;
      LinearLayout layoutSummary = CharLogger.findView(R.id.layoutSummary, rootView);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.layoutSummaryAnchorCard;
      LinearLayout layoutSummaryAnchorCard = CharLogger.findView(R.id.layoutSummaryAnchorCard, rootView);
      if (layoutSummaryAnchorCard == null) {
        break missingId;
      }

      id = R.id.layoutSummaryAnchorStars;
      LinearLayout layoutSummaryAnchorStars = CharLogger.findView(R.id.layoutSummaryAnchorStars, rootView);
      if (layoutSummaryAnchorStars == null) {
        break missingId;
      }

      id = R.id.layoutSummaryWatchStars;
      LinearLayout layoutSummaryWatchStars = CharLogger.findView(R.id.layoutSummaryWatchStars, rootView);
      if (layoutSummaryWatchStars == null) {
        break missingId;
      }

      id = R.id.layoutWatchStars;
      LinearLayout layoutWatchStars = CharLogger.findView(R.id.layoutWatchStars, rootView);
      if (layoutWatchStars == null) {
        break missingId;
      }

      // From here on every child is a TextView. Example: if tvClose and tvDone are both absent, id
      // is left at R.id.tvClose, and only that view is named in the message.
      id = R.id.tvActionText;
      TextView tvActionText = CharLogger.findView(R.id.tvActionText, rootView);
      if (tvActionText == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = CharLogger.findView(R.id.tvClose, rootView);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvCloseSummary;
      TextView tvCloseSummary = CharLogger.findView(R.id.tvCloseSummary, rootView);
      if (tvCloseSummary == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = CharLogger.findView(R.id.tvDone, rootView);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvFormAnchorScoreText;
      TextView tvFormAnchorScoreText = CharLogger.findView(R.id.tvFormAnchorScoreText, rootView);
      if (tvFormAnchorScoreText == null) {
        break missingId;
      }

      id = R.id.tvFormWatchScoreText;
      TextView tvFormWatchScoreText = CharLogger.findView(R.id.tvFormWatchScoreText, rootView);
      if (tvFormWatchScoreText == null) {
        break missingId;
      }

      id = R.id.tvLater;
      TextView tvLater = CharLogger.findView(R.id.tvLater, rootView);
      if (tvLater == null) {
        break missingId;
      }

      id = R.id.tvNextLiveSport;
      TextView tvNextLiveSport = CharLogger.findView(R.id.tvNextLiveSport, rootView);
      if (tvNextLiveSport == null) {
        break missingId;
      }

      id = R.id.tvNextLiveTime;
      TextView tvNextLiveTime = CharLogger.findView(R.id.tvNextLiveTime, rootView);
      if (tvNextLiveTime == null) {
        break missingId;
      }

      id = R.id.tvNextLiveTitle;
      TextView tvNextLiveTitle = CharLogger.findView(R.id.tvNextLiveTitle, rootView);
      if (tvNextLiveTitle == null) {
        break missingId;
      }

      id = R.id.tvRemarkCount;
      TextView tvRemarkCount = CharLogger.findView(R.id.tvRemarkCount, rootView);
      if (tvRemarkCount == null) {
        break missingId;
      }

      id = R.id.tvReserveNextLive;
      TextView tvReserveNextLive = CharLogger.findView(R.id.tvReserveNextLive, rootView);
      if (tvReserveNextLive == null) {
        break missingId;
      }

      id = R.id.tvReturnLive;
      TextView tvReturnLive = CharLogger.findView(R.id.tvReturnLive, rootView);
      if (tvReturnLive == null) {
        break missingId;
      }

      // A failure this late still yields no binding: the 27 views already found are dropped,
      // because nothing is returned until the last check passes.
      id = R.id.tvSubmit;
      TextView tvSubmit = CharLogger.findView(R.id.tvSubmit, rootView);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvSuccessActionText;
      TextView tvSuccessActionText = CharLogger.findView(R.id.tvSuccessActionText, rootView);
      if (tvSuccessActionText == null) {
        break missingId;
      }

      id = R.id.tvSummaryAnchorName;
      TextView tvSummaryAnchorName = CharLogger.findView(R.id.tvSummaryAnchorName, rootView);
      if (tvSummaryAnchorName == null) {
        break missingId;
      }

      id = R.id.tvSummaryFollowers;
      TextView tvSummaryFollowers = CharLogger.findView(R.id.tvSummaryFollowers, rootView);
      if (tvSummaryFollowers == null) {
        break missingId;
      }

      id = R.id.tvSummaryGoReview;
      TextView tvSummaryGoReview = CharLogger.findView(R.id.tvSummaryGoReview, rootView);
      if (tvSummaryGoReview == null) {
        break missingId;
      }

      id = R.id.tvSummaryLater;
      TextView tvSummaryLater = CharLogger.findView(R.id.tvSummaryLater, rootView);
      if (tvSummaryLater == null) {
        break missingId;
      }

      id = R.id.tvSummarySessions;
      TextView tvSummarySessions = CharLogger.findView(R.id.tvSummarySessions, rootView);
      if (tvSummarySessions == null) {
        break missingId;
      }

      id = R.id.tvSummaryStatsDivider;
      TextView tvSummaryStatsDivider = CharLogger.findView(R.id.tvSummaryStatsDivider, rootView);
      if (tvSummaryStatsDivider == null) {
        break missingId;
      }

      // Last of the 36 checks. Passing it is the only way to reach the constructor call; every
      // failed check breaks out of the labelled block instead.
      id = R.id.tvSummaryTagSport;
      TextView tvSummaryTagSport = CharLogger.findView(R.id.tvSummaryTagSport, rootView);
      if (tvSummaryTagSport == null) {
        break missingId;
      }

      // Reached only when all 36 lookups returned non-null. The arguments follow the constructor's
      // parameter order exactly.
      return new KDialogLiveEndReviewBinding((NestedScrollView) rootView, etRemark,
          gridAnchorReasons, gridWatchReasons, ivSummaryAnchorAvatar, layoutAnchorStars, layoutForm,
          layoutPanel, layoutSuccess, layoutSuccessNextLive, layoutSummary, layoutSummaryAnchorCard,
          layoutSummaryAnchorStars, layoutSummaryWatchStars, layoutWatchStars, tvActionText, tvClose,
          tvCloseSummary, tvDone, tvFormAnchorScoreText, tvFormWatchScoreText, tvLater,
          tvNextLiveSport, tvNextLiveTime, tvNextLiveTitle, tvRemarkCount, tvReserveNextLive,
          tvReturnLive, tvSubmit, tvSuccessActionText, tvSummaryAnchorName, tvSummaryFollowers,
          tvSummaryGoReview, tvSummaryLater, tvSummarySessions, tvSummaryStatsDivider,
          tvSummaryTagSport);
    }
    // Resolves the recorded id to its package:type/entry resource name and builds the error
    // message from it. In the example above, the name ends in id/tvClose.
    String missingId = rootView.getResources().getResourceName(id);
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
