/*
 * Inflates R.layout.fragment_player_ranking and exposes its lists and header texts as typed
 * fields. The layoutEmpty child is wrapped in its own KLayoutEmptyBinding. As in the other
 * bindings, inflate hands the root to bind, which checks each required id in order and builds the
 * binding only when all are present. Otherwise it reports the first missing id.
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

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KFragmentPlayerRankingBinding implements RootHolder {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A nested binding rather than a view: the child under R.id.layoutEmpty is passed to
   * KLayoutEmptyBinding.bind, and that result is stored.
   */
  @NonNull
  public final KLayoutEmptyBinding layoutEmpty;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvPlayers;

  @NonNull
  public final TextView tvHeaderMiddle;

  @NonNull
  public final TextView tvHeaderName;

  @NonNull
  public final TextView tvHeaderValue;

  public KFragmentPlayerRankingBinding(@NonNull LinearLayout rootView,
      @NonNull KLayoutEmptyBinding layoutEmpty, @NonNull RecyclerView rvCategories,
      @NonNull RecyclerView rvPlayers, @NonNull TextView tvHeaderMiddle,
      @NonNull TextView tvHeaderName, @NonNull TextView tvHeaderValue) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.rvCategories = rvCategories;
    this.rvPlayers = rvPlayers;
    this.tvHeaderMiddle = tvHeaderMiddle;
    this.tvHeaderName = tvHeaderName;
    this.tvHeaderValue = tvHeaderValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KFragmentPlayerRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentPlayerRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies parent only for the root's layout params, and the returned view is the layout root.
    // Attaching is explicit below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_player_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KFragmentPlayerRankingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up as a plain View because it is only passed on to KLayoutEmptyBinding.bind. That
      // nested bind runs before the remaining five lookups, so any failure inside it comes first.
      id = R.id.layoutEmpty;
      View layoutEmpty = CharLogger.findView(id, rootView);
      if (layoutEmpty == null) {
        break missingId;
      }
      KLayoutEmptyBinding binding_layoutEmpty = KLayoutEmptyBinding.bind(layoutEmpty);

      id = R.id.rvCategories;
      RecyclerView rvCategories = CharLogger.findView(id, rootView);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.rvPlayers;
      RecyclerView rvPlayers = CharLogger.findView(id, rootView);
      if (rvPlayers == null) {
        break missingId;
      }

      id = R.id.tvHeaderMiddle;
      TextView tvHeaderMiddle = CharLogger.findView(id, rootView);
      if (tvHeaderMiddle == null) {
        break missingId;
      }

      id = R.id.tvHeaderName;
      TextView tvHeaderName = CharLogger.findView(id, rootView);
      if (tvHeaderName == null) {
        break missingId;
      }

      id = R.id.tvHeaderValue;
      TextView tvHeaderValue = CharLogger.findView(id, rootView);
      if (tvHeaderValue == null) {
        break missingId;
      }

      // Reached only when all six children are found. The root must be a LinearLayout for this
      // cast to succeed.
      return new KFragmentPlayerRankingBinding((LinearLayout) rootView, binding_layoutEmpty,
          rvCategories, rvPlayers, tvHeaderMiddle, tvHeaderName, tvHeaderValue);
    }
    // Names the failing id by its resource name. For example, a missing rvPlayers leaves id as
    // R.id.rvPlayers.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
