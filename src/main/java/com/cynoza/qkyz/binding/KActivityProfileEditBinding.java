/*
 * Builds the profile edit screen from layout activity_profile_edit. The screen has nickname and
 * intro EditTexts with their label and count TextViews, an AppCompatImageView avatar inside a
 * FrameLayout, the nickname ConstraintLayout, a back icon, a title bar and a save TextView.
 * inflate creates the tree and delegates to bind. bind looks up twelve views by id in field order
 * and builds the holder only when all of them exist. The first absent view stops the lookups, and
 * its resource name is passed on in a "Missing required view" message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * View binding for layout <code>activity_profile_edit.xml</code>.
 */
public final class KActivityProfileEditBinding implements RootHolder {
  /**
   * Root of the layout; bind casts the view it receives to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etIntro;

  @NonNull
  public final EditText etNick;

  /**
   * Typed as AppCompatImageView, so bind's cast needs that class or a subclass at ivAvatar; a
   * plain ImageView there throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final ConstraintLayout layoutNickname;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvIntroCount;

  @NonNull
  public final TextView tvIntroLabel;

  @NonNull
  public final TextView tvNickCount;

  @NonNull
  public final TextView tvNickLabel;

  @NonNull
  public final TextView tvSave;

  /**
   * Assigns the thirteen references as given; no checks run here.
   */
  public KActivityProfileEditBinding(@NonNull LinearLayout rootView, @NonNull EditText etIntro,
      @NonNull EditText etNick, @NonNull AppCompatImageView ivAvatar, @NonNull ImageView ivBack,
      @NonNull FrameLayout layoutAvatar, @NonNull ConstraintLayout layoutNickname,
      @NonNull ConstraintLayout titleLayout, @NonNull TextView tvIntroCount,
      @NonNull TextView tvIntroLabel, @NonNull TextView tvNickCount, @NonNull TextView tvNickLabel,
      @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.etIntro = etIntro;
    this.etNick = etNick;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.layoutAvatar = layoutAvatar;
    this.layoutNickname = layoutNickname;
    this.titleLayout = titleLayout;
    this.tvIntroCount = tvIntroCount;
    this.tvIntroLabel = tvIntroLabel;
    this.tvNickCount = tvNickCount;
    this.tvNickLabel = tvNickLabel;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate; the root receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns this layout's root, not the
    // parent, and bind gets the view it expects.
    View root = inflater.inflate(R.layout.activity_profile_edit, parent, false);
    // When this is true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KActivityProfileEditBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    // Labeled block: a null from any lookup breaks here to the error lines after the block and
    // skips construction.
    missingId: {
      id = R.id.etIntro;
      EditText etIntro = (EditText) CharLogger.findRequiredView(R.id.etIntro, rootView);
      if (etIntro == null) {
        break missingId;
      }

      id = R.id.etNick;
      EditText etNick = (EditText) CharLogger.findRequiredView(R.id.etNick, rootView);
      if (etNick == null) {
        break missingId;
      }

      // ivAvatar is cast to AppCompatImageView, unlike the back icon below, which only needs to be
      // an ImageView.
      id = R.id.ivAvatar;
      AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findRequiredView(R.id.ivAvatar, rootView);
      if (ivAvatar == null) {
        break missingId;
      }

      // Back icon uses the iv_back id, shared with most of the other screens' bindings.
      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CharLogger.findRequiredView(R.id.iv_back, rootView);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      FrameLayout layoutAvatar = (FrameLayout) CharLogger.findRequiredView(R.id.layoutAvatar, rootView);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutNickname;
      ConstraintLayout layoutNickname = (ConstraintLayout) CharLogger.findRequiredView(R.id.layoutNickname, rootView);
      if (layoutNickname == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findRequiredView(R.id.titleLayout, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvIntroCount;
      TextView tvIntroCount = (TextView) CharLogger.findRequiredView(R.id.tvIntroCount, rootView);
      if (tvIntroCount == null) {
        break missingId;
      }

      id = R.id.tvIntroLabel;
      TextView tvIntroLabel = (TextView) CharLogger.findRequiredView(R.id.tvIntroLabel, rootView);
      if (tvIntroLabel == null) {
        break missingId;
      }

      id = R.id.tvNickCount;
      TextView tvNickCount = (TextView) CharLogger.findRequiredView(R.id.tvNickCount, rootView);
      if (tvNickCount == null) {
        break missingId;
      }

      id = R.id.tvNickLabel;
      TextView tvNickLabel = (TextView) CharLogger.findRequiredView(R.id.tvNickLabel, rootView);
      if (tvNickLabel == null) {
        break missingId;
      }

      // Final lookup; passing this null check means all twelve child views were found.
      id = R.id.tvSave;
      TextView tvSave = (TextView) CharLogger.findRequiredView(R.id.tvSave, rootView);
      if (tvSave == null) {
        break missingId;
      }

      // Casts the root to LinearLayout and passes the views in constructor order.
      return new KActivityProfileEditBinding((LinearLayout) rootView, etIntro, etNick, ivAvatar,
          ivBack, layoutAvatar, layoutNickname, titleLayout, tvIntroCount, tvIntroLabel,
          tvNickCount, tvNickLabel, tvSave);
    }
    // getResourceName gives the package:type/entry form, e.g. a missing save view yields a name
    // ending in id/tvSave.
    String missingId = rootView.getResources().getResourceName(id);
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
