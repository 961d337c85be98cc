/*
 * Inflates the dialog layout that holds a WebView with a title bar, back button and progress bar,
 * and keeps those five views plus the LinearLayout root as final fields. Both inflate overloads
 * call bind, which resolves the children by ID in order and builds the object only if none is
 * null. The first missing ID is named in the message passed to ExceptionThrower.throwNullPointer.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KAuthsdkDialogLayoutBinding implements RootHolder {
  public final LinearLayout rootView;

  /**
   * The fields use camelCase names while bind resolves snake-case IDs such as authsdk_back_btn and
   * authsdk_progressBar.
   */
  public final ImageButton authsdkBackBtn;

  public final ProgressBar authsdkProgressBar;

  public final RelativeLayout authsdkTitleRl;

  public final TextView authsdkTitleTv;

  public final WebView authsdkWebview;

  public KAuthsdkDialogLayoutBinding(LinearLayout rootView,
      ImageButton authsdkBackBtn, ProgressBar authsdkProgressBar,
      RelativeLayout authsdkTitleRl, TextView authsdkTitleTv,
      WebView authsdkWebview) {
    this.rootView = rootView;
    this.authsdkBackBtn = authsdkBackBtn;
    this.authsdkProgressBar = authsdkProgressBar;
    this.authsdkTitleRl = authsdkTitleRl;
    this.authsdkTitleTv = authsdkTitleTv;
    this.authsdkWebview = authsdkWebview;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means the root's layout_* attributes produce no LayoutParams and the view is left
   * detached.
   */
  public static KAuthsdkDialogLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KAuthsdkDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root for bind; parent, when given, only shapes
    // its LayoutParams.
    View root = inflater.inflate(R.layout.authsdk_dialog_layout, parent, false);
    // Needs a non-null parent when true; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KAuthsdkDialogLayoutBinding bind(View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run in field order, so a missing back button is reported before a missing WebView.
    missingId: {
      id = R.id.authsdk_back_btn;
      ImageButton authsdkBackBtn = (ImageButton) CharLogger.findView(id, rootView);
      if (authsdkBackBtn == null) {
        break missingId;
      }

      id = R.id.authsdk_progressBar;
      ProgressBar authsdkProgressBar = (ProgressBar) CharLogger.findView(id, rootView);
      if (authsdkProgressBar == null) {
        break missingId;
      }

      id = R.id.authsdk_title_rl;
      RelativeLayout authsdkTitleRl = (RelativeLayout) CharLogger.findView(id, rootView);
      if (authsdkTitleRl == null) {
        break missingId;
      }

      id = R.id.authsdk_title_tv;
      TextView authsdkTitleTv = (TextView) CharLogger.findView(id, rootView);
      if (authsdkTitleTv == null) {
        break missingId;
      }

      id = R.id.authsdk_webview;
      WebView authsdkWebview = (WebView) CharLogger.findView(id, rootView);
      if (authsdkWebview == null) {
        break missingId;
      }

      // All five children were found; the LinearLayout cast of the root is the last check.
      return new KAuthsdkDialogLayoutBinding((LinearLayout) rootView, authsdkBackBtn,
          authsdkProgressBar, authsdkTitleRl, authsdkTitleTv, authsdkWebview);
    }
    // Uses the package:type/entry name of the ID held in id.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
    return null;
  }
}
