/*
 * Inflates the avatar-picker dialog layout and keeps its LinearLayout root, a RecyclerView and a
 * TextView as final fields. Both inflate overloads call bind, which resolves the two children by
 * ID, rvAvatars first, and builds the object only if both are found. Otherwise it names the
 * missing ID in the message passed to ExceptionThrower.throwNullPointer.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KDialogAvatarPickerBinding implements RootHolder {
  public final LinearLayout rootView;

  public final RecyclerView rvAvatars;

  public final TextView tvConfirm;

  public KDialogAvatarPickerBinding(LinearLayout rootView,
      RecyclerView rvAvatars, TextView tvConfirm) {
    this.rootView = rootView;
    this.rvAvatars = rvAvatars;
    this.tvConfirm = tvConfirm;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KDialogAvatarPickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KDialogAvatarPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root; a true flag with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.dialog_avatar_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KDialogAvatarPickerBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // If both views are absent, only rvAvatars is reported, since it is checked first.
      id = R.id.rvAvatars;
      RecyclerView rvAvatars = (RecyclerView) CharLogger.findView(id, rootView);
      if (rvAvatars == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = (TextView) CharLogger.findView(id, rootView);
      if (tvConfirm == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException.
      return new KDialogAvatarPickerBinding((LinearLayout) rootView, rvAvatars, tvConfirm);
    }
    // Names the missing ID in package:type/entry form, for example one ending in id/tvConfirm.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
    return null;
  }
}
