package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemFeedbackRecordBinding implements RootHolder {
  public final LinearLayout rootView;

  /**
   * Held as a LinearLayout. bind casts the found view to this type, so a view of another type
   * under this ID throws ClassCastException.
   */
  public final LinearLayout layoutReply;

  public final TextView tvContent;

  public final TextView tvReplyContent;

  public final TextView tvStatus;

  public final TextView tvTime;

  public KItemFeedbackRecordBinding(LinearLayout rootView,
      LinearLayout layoutReply, TextView tvContent,
      TextView tvReplyContent, TextView tvStatus, TextView tvTime) {
    this.rootView = rootView;
    this.layoutReply = layoutReply;
    this.tvContent = tvContent;
    this.tvReplyContent = tvReplyContent;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static KItemFeedbackRecordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KItemFeedbackRecordBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Adding the root to the parent happens after
    // inflation, so bind gets the LinearLayout root itself.
    View root = inflater.inflate(R.layout.item_feedback_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KItemFeedbackRecordBinding bind(View rootView) {
    int id;
    // Each step records the ID before searching, which lets the shared error path below name
    // exactly which view was absent.
    missingId: {
      id = R.id.layoutReply;
      LinearLayout layoutReply = (LinearLayout) CharLogger.findView(id, rootView);
      if (layoutReply == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = (TextView) CharLogger.findView(id, rootView);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvReplyContent;
      TextView tvReplyContent = (TextView) CharLogger.findView(id, rootView);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = (TextView) CharLogger.findView(id, rootView);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) CharLogger.findView(id, rootView);
      if (tvTime == null) {
        break missingId;
      }

      // The root cast to LinearLayout throws ClassCastException if bind is given a view of another
      // type.
      return new KItemFeedbackRecordBinding((LinearLayout) rootView, layoutReply, tvContent,
          tvReplyContent, tvStatus, tvTime);
    }
    ExceptionThrower.throwNullPointer(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
