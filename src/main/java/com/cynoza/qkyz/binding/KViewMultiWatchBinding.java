/*
 * Wraps the layout view_multi_watch, a LinearLayout root with one RecyclerView and three
 * TextViews, in a holder with one typed field per view. The inflate overloads build the tree and
 * pass it to bind. bind looks the four children up in a fixed order and builds the holder only
 * when every lookup returns non-null.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KViewMultiWatchBinding implements RootHolder {
   public final LinearLayout rootView;
   public final RecyclerView rvMultiWatch;
   public final TextView tvMultiWatchCollapse;
   public final TextView tvMultiWatchManage;
   public final TextView tvMultiWatchStatus;

   public KViewMultiWatchBinding(LinearLayout rootView, RecyclerView rvMultiWatch, TextView tvMultiWatchCollapse, TextView tvMultiWatchManage, TextView tvMultiWatchStatus) {
      this.rootView = rootView;
      this.rvMultiWatch = rvMultiWatch;
      this.tvMultiWatchCollapse = tvMultiWatchCollapse;
      this.tvMultiWatchManage = tvMultiWatchManage;
      this.tvMultiWatchStatus = tvMultiWatchStatus;
   }

   public static KViewMultiWatchBinding bind(View view) {
      // id moves forward before each lookup, so on a failure it names the first missing child. For
      // example, if rvMultiWatch and tvMultiWatchCollapse are found but tvMultiWatchManage is not,
      // the message is built from R.id.tvMultiWatchManage and tvMultiWatchStatus is never looked
      // up.
      int id = R.id.rvMultiWatch;
      RecyclerView recyclerView = (RecyclerView)CharLogger.findChildViewById(R.id.rvMultiWatch, view);
      if (recyclerView != null) {
         id = R.id.tvMultiWatchCollapse;
         TextView collapseView = (TextView)CharLogger.findChildViewById(R.id.tvMultiWatchCollapse, view);
         if (collapseView != null) {
            id = R.id.tvMultiWatchManage;
            TextView manageView = (TextView)CharLogger.findChildViewById(R.id.tvMultiWatchManage, view);
            if (manageView != null) {
               id = R.id.tvMultiWatchStatus;
               TextView statusView = (TextView)CharLogger.findChildViewById(R.id.tvMultiWatchStatus, view);
               if (statusView != null) {
                  return new KViewMultiWatchBinding((LinearLayout)view, recyclerView, collapseView, manageView, statusView);
               }
            }
         }
      }

      ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
      return null;
   }

   public static KViewMultiWatchBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KViewMultiWatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.view_multi_watch, parent, false);
      // Passing parent to inflate with attach false still gives the root layout params from it.
      // The view joins parent only through this addView, which needs a non-null parent.
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
