package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemEventHeroCardBinding implements RootHolder {
  public final ConstraintLayout rootView;

  public final TextView tvHeroAction;

  public final TextView tvHeroMeta;

  public final TextView tvHeroSubtitle;

  public final TextView tvHeroTag;

  public final TextView tvHeroTitle;

  public KItemEventHeroCardBinding(ConstraintLayout rootView,
      TextView tvHeroAction, TextView tvHeroMeta,
      TextView tvHeroSubtitle, TextView tvHeroTag,
      TextView tvHeroTitle) {
    this.rootView = rootView;
    this.tvHeroAction = tvHeroAction;
    this.tvHeroMeta = tvHeroMeta;
    this.tvHeroSubtitle = tvHeroSubtitle;
    this.tvHeroTag = tvHeroTag;
    this.tvHeroTitle = tvHeroTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KItemEventHeroCardBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent, and because attachToParent is
    // false it is never added to one.
    return inflate(inflater, null, false);
  }

  public static KItemEventHeroCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on. Inflating with attach set to true would return the parent
    // rather than the card root, and bind needs the card root to cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.item_event_hero_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemEventHeroCardBinding bind(View rootView) {
    int id;
    // Lookups run in alphabetical ID order, which is also the order of the fields. id always holds
    // the ID being searched.
    missingId: {
      id = R.id.tvHeroAction;
      TextView tvHeroAction = (TextView) CharLogger.findView(id, rootView);
      if (tvHeroAction == null) {
        break missingId;
      }

      id = R.id.tvHeroMeta;
      TextView tvHeroMeta = (TextView) CharLogger.findView(id, rootView);
      if (tvHeroMeta == null) {
        break missingId;
      }

      id = R.id.tvHeroSubtitle;
      TextView tvHeroSubtitle = (TextView) CharLogger.findView(id, rootView);
      if (tvHeroSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHeroTag;
      TextView tvHeroTag = (TextView) CharLogger.findView(id, rootView);
      if (tvHeroTag == null) {
        break missingId;
      }

      id = R.id.tvHeroTitle;
      TextView tvHeroTitle = (TextView) CharLogger.findView(id, rootView);
      if (tvHeroTitle == null) {
        break missingId;
      }

      return new KItemEventHeroCardBinding((ConstraintLayout) rootView, tvHeroAction, tvHeroMeta,
          tvHeroSubtitle, tvHeroTag, tvHeroTitle);
    }
    // Builds the message from the resource name of the ID that failed. For example, it names
    // tvHeroMeta when tvHeroAction was found but tvHeroMeta was not.
    ExceptionThrower.throwNullPointer(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
