/*
 * Binds the views of the Material pop-menu layout to typed fields. inflate creates the layout's
 * root and passes it to bind, which looks up each required child by id and builds a holder with
 * final fields. The root itself serves as both rootView and boxRoot, so it must be a
 * DialogXBaseRelativeLayout.
 */
package com.kongzue.dialogx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kongzue.dialogx.R;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;
import com.kongzue.dialogx.util.views.MaxRelativeLayout;
import com.kongzue.dialogx.util.views.PopMenuListView;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class LayoutDialogxPopmenuMaterialBinding implements RootHolder {
  private final DialogXBaseRelativeLayout rootView;

  public final MaxRelativeLayout boxBody;

  public final RelativeLayout boxCustom;

  public final DialogXBaseRelativeLayout boxRoot;

  public final PopMenuListView listMenu;

  private LayoutDialogxPopmenuMaterialBinding(DialogXBaseRelativeLayout rootView,
                                              MaxRelativeLayout boxBody, RelativeLayout boxCustom,
                                              DialogXBaseRelativeLayout boxRoot,
                                              PopMenuListView listMenu) {
    this.rootView = rootView;
    this.boxBody = boxBody;
    this.boxCustom = boxCustom;
    this.boxRoot = boxRoot;
    this.listMenu = listMenu;
  }

  /**
   * Each id is stored in id before its lookup. If a lookup yields null, control breaks out of the
   * labeled block, and the message after it names the view that was absent. The root is cast
   * rather than looked up, so a root of another type fails with a ClassCastException.
   */
  public static LayoutDialogxPopmenuMaterialBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.box_body;
      MaxRelativeLayout boxBody = (MaxRelativeLayout) CharLogger.findChildView(id, rootView);
      if (boxBody == null) {
        break missingId;
      }

      id = R.id.box_custom;
      RelativeLayout boxCustom = (RelativeLayout) CharLogger.findChildView(id, rootView);
      if (boxCustom == null) {
        break missingId;
      }

      DialogXBaseRelativeLayout boxRoot = (DialogXBaseRelativeLayout) rootView;

      id = R.id.listMenu;
      PopMenuListView listMenu = (PopMenuListView) CharLogger.findChildView(id, rootView);
      if (listMenu == null) {
        break missingId;
      }

      return new LayoutDialogxPopmenuMaterialBinding((DialogXBaseRelativeLayout) rootView, boxBody,
          boxCustom, boxRoot, listMenu);
    }
    // Reached only through a break, with id holding the id of the failed lookup.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }

  public static LayoutDialogxPopmenuMaterialBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand, so parent must be non-null when
    // attachToParent is true. A given parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.layout_dialogx_popmenu_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutDialogxPopmenuMaterialBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @Override
  public DialogXBaseRelativeLayout getRoot() {
    return rootView;
  }
}
