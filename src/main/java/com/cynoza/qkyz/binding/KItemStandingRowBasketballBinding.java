/*
 * Holds typed references to the seven child views of one basketball standings row from
 * item_standing_row_basketball. The one-argument inflate delegates with a null parent and no
 * attaching. Both inflate overloads end in bind, which can also be called on a view inflated
 * elsewhere; it checks the children one by one and constructs the holder only after all seven are
 * found.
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

public final class KItemStandingRowBasketballBinding implements RootHolder {
  public final LinearLayout rootView;

  public final ImageView ivTeamLogo;

  public final TextView tvGamesBehind;

  public final TextView tvRank;

  public final TextView tvStreak;

  public final TextView tvTeamName;

  public final TextView tvWinLoss;

  public final TextView tvWinRate;

  /**
   * Stores the views without checking them; only bind guarantees that none is null.
   */
  public KItemStandingRowBasketballBinding(LinearLayout rootView,
      ImageView ivTeamLogo, TextView tvGamesBehind, TextView tvRank,
      TextView tvStreak, TextView tvTeamName, TextView tvWinLoss,
      TextView tvWinRate) {
    this.rootView = rootView;
    this.ivTeamLogo = ivTeamLogo;
    this.tvGamesBehind = tvGamesBehind;
    this.tvRank = tvRank;
    this.tvStreak = tvStreak;
    this.tvTeamName = tvTeamName;
    this.tvWinLoss = tvWinLoss;
    this.tvWinRate = tvWinRate;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KItemStandingRowBasketballBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container, and this overload never
    // attaches it.
    return inflate(inflater, null, false);
  }

  public static KItemStandingRowBasketballBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while the actual add is left to the check below, so
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.item_standing_row_basketball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemStandingRowBasketballBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block straight to the error line and skips the
    // constructor. id then holds the last ID tried: for example, R.id.tvStreak when rank was found
    // but streak was not.
    missingId: {
      id = R.id.ivTeamLogo;
      ImageView ivTeamLogo = (ImageView) CharLogger.findViewById(R.id.ivTeamLogo, rootView);
      if (ivTeamLogo == null) {
        break missingId;
      }

      id = R.id.tvGamesBehind;
      TextView tvGamesBehind = (TextView) CharLogger.findViewById(R.id.tvGamesBehind, rootView);
      if (tvGamesBehind == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = (TextView) CharLogger.findViewById(R.id.tvRank, rootView);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvStreak;
      TextView tvStreak = (TextView) CharLogger.findViewById(R.id.tvStreak, rootView);
      if (tvStreak == null) {
        break missingId;
      }

      id = R.id.tvTeamName;
      TextView tvTeamName = (TextView) CharLogger.findViewById(R.id.tvTeamName, rootView);
      if (tvTeamName == null) {
        break missingId;
      }

      id = R.id.tvWinLoss;
      TextView tvWinLoss = (TextView) CharLogger.findViewById(R.id.tvWinLoss, rootView);
      if (tvWinLoss == null) {
        break missingId;
      }

      id = R.id.tvWinRate;
      TextView tvWinRate = (TextView) CharLogger.findViewById(R.id.tvWinRate, rootView);
      if (tvWinRate == null) {
        break missingId;
      }

      return new KItemStandingRowBasketballBinding((LinearLayout) rootView, ivTeamLogo, tvGamesBehind,
          tvRank, tvStreak, tvTeamName, tvWinLoss, tvWinRate);
    }
    // The message appends the resource name of the missing ID. The return null after it is needed
    // to compile, since the compiler treats this call as one that may return.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
